/*
 * Binds a phone number to the signed-in account through an SMS code, and also serves as the second
 * step of changing the number; the "Flag" extra only picks the title and intro text. Tapping
 * get-code validates the typed number and requests a code. A 200 reply starts a 60-second
 * countdown on the shared handler, and when the reply marks the number as already bound, a dialog
 * asks the user to confirm. Submit sends the number, the account uuid, the code and that
 * confirmation; a 200 reply updates the cached user info and closes the screen.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinUserInfo;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpResponseHandler;
import com.belrelin.android.belrelin.gamesdk.http.api.MDMobileBindOrLoginMethod;
import com.belrelin.android.belrelin.gamesdk.http.api.MDMobileSendMethod;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDCommonUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BelreLinBindPhoneActivity extends BelreLinBaseActivity {

	private Context mContext;
	private ImageView back_btn, close_btn, btn_delphonenum;
	private TextView bind_phone_intro, title_tv;
	private EditText phone_et, code_et;
	private Button get_code_btn, submit_btn;
	/**
	 * Holds the "Flag" extra, or null when none was passed; the literal-first equals checks below
	 * treat null as neither case.
	 */
	private String flag = "";
	/**
	 * phoneNumber is assigned only when get-code is tapped, so submit sends the number from the
	 * last get-code tap, not the current field text; code is read on submit.
	 */
	private String phoneNumber, code;
	/**
	 * Seconds left in the resend countdown; the runnable counts it down and puts it back to 60
	 * when the countdown ends.
	 */
	private int recLen = 60;
	/**
	 * Created with the activity on the main thread, so posted runnables run there and may touch
	 * views.
	 */
	private Handler handler = new Handler();
	/**
	 * True when the last send-code reply had data.isBind equal to 1; decides whether the confirm
	 * dialog opens.
	 */
	private boolean isBind = false;
	/**
	 * Sent as the bind request's confirm value: "0" by default, "1" once the user accepts the
	 * dialog, and back to "0" if they cancel it.
	 */
	private String confirm = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MDResourceUtil.getLayout(this,
				"md_bind_phone_activity"));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
	}

	@Override
	public void onResume() {
		// mContext is set in initViews() during onCreate(), which always runs before onResume(). A
		// value of SCREEN_PORTRAIT requests portrait, and any other value requests landscape.
		if (BelreLinCommplatform.getInstance(mContext).getMdGameSdkSettings()
				.getScreenOrientation() == BelreLinConstants.SCREEN_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews() {
		mContext = this;
		Intent intent = getIntent();
		flag = intent.getStringExtra("Flag");
		title_tv = (TextView) findViewById(MDResourceUtil.getId(mContext,
				"md_title"));
		back_btn = (ImageView) findViewById(MDResourceUtil.getId(mContext,
				"md_back_btn"));
		close_btn = (ImageView) findViewById(MDResourceUtil.getId(mContext,
				"md_close_btn"));
		bind_phone_intro = (TextView) findViewById(MDResourceUtil.getId(
				mContext, "bind_phone_intro"));
		phone_et = (EditText) findViewById(MDResourceUtil.getId(mContext,
				"phone_et"));
		code_et = (EditText) findViewById(MDResourceUtil.getId(mContext,
				"code_et"));
		get_code_btn = (Button) findViewById(MDResourceUtil.getId(mContext,
				"get_code_btn"));
		submit_btn = (Button) findViewById(MDResourceUtil.getId(mContext,
				"submit_btn"));
		btn_delphonenum = (ImageView) findViewById(MDResourceUtil.getId(
				mContext, "btn_del_phonenum"));
		phone_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		code_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		// With any other Flag value, or none, the intro and title keep the text from the layout.
		if ("bind_phone_number".equals(flag)) {
			bind_phone_intro.setText(mContext.getResources().getString(
					MDResourceUtil.getString(mContext, "bind_phone_intro")));
			title_tv.setText(mContext.getResources().getString(
					MDResourceUtil.getString(mContext, "exit_app_bind_phone")));
		}
		if ("change_phone_number".equals(flag)) {
			bind_phone_intro.setText(mContext.getResources().getString(
					MDResourceUtil.getString(mContext, "change_phone_intro")));
			title_tv.setText(mContext.getResources().getString(
					MDResourceUtil.getString(mContext,
							"user_center_change_phone")));
		}

		// Hidden, so only the close button or the back key leaves this screen, both through
		// close().
		back_btn.setVisibility(View.GONE);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		btn_delphonenum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone_et.setText("");
			}
		});
		get_code_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止用户快速点击
				if (!MDCommonUtil.isFastDoubleClick()) {
					// Stored in the field first because judgePhoneNumber and both requests read it
					// from there.
					phoneNumber = phone_et.getText().toString().trim();
					if (judgePhoneNumber()) {
						getCodeHttpTask();
					}

				}
			}
		});
		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止用户快速点击
				if (!MDCommonUtil.isFastDoubleClick()) {
					code = code_et.getText().toString().trim();
					// Only the code is checked here; the number sent is whatever the last get-code
					// tap stored.
					if (TextUtils.isEmpty(code)) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										MDResourceUtil.getString(mContext,
												"change_phone_code")),
								Toast.LENGTH_LONG).show();
					} else {
						bindHttpTask();
					}
				}
			}
		});
	}

	// 判断手机号码
	private boolean judgePhoneNumber() {
		// Whole-string match: 11 digits, starting with 1, with a second digit of 3, 4, 5, 7 or 8.
		// "13812345678" passes, "16812345678" fails on the second digit, and "1381234567" fails on
		// length.
		String regex = "[1][34578]\\d{9}";
		boolean issuccess = true;
		// isEmpty also covers null, so matches is never called on a null string.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(regex)) {
			issuccess = true;
		} else {
			issuccess = false;
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							MDResourceUtil.getString(mContext,
									"bind_phone_phonenumber_error")),
					Toast.LENGTH_LONG).show();
		}
		return issuccess;
	}

	// 获取验证码
	private void getCodeHttpTask() {
		MDMobileSendMethod mobileSendMethod = new MDMobileSendMethod();
		mobileSendMethod.mobile = phoneNumber;
		mobileSendMethod.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				MDLogger.d("http", "\u7f01\u621d\u757e\u93b5\u5b2b\u6e80\u947e\u5cf0\u5f47\u6960\u5c83\u7609\u942e\u4f7d\u7e51\u9365\u70c7\u7d30" + content);
				// The reply body is handed to the parser before the base handler's own onSuccess
				// runs.
				parserGetCodeJson(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(
						mContext,
						BelreLinBindPhoneActivity.this.getResources().getString(
								MDResourceUtil.getString(mContext,
										"network_cannot_connect")),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error);
			}
		});
	}

	// 请求短信验证返回Json
	private void parserGetCodeJson(String strJson) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(strJson);
			// "data" is read as a string and parsed again. If it is missing, the empty string
			// makes this parse throw and the catch swallows it. isBind then keeps its earlier
			// value, while the already parsed top-level object is still used below.
			JSONObject data_json = new JSONObject(jsonObject
					.optString("data"));
			// This local shadows the flag field; a missing isBind reads as 0, so isBind becomes
			// false.
			int flag = data_json.optInt("isBind");
			isBind = (flag == 1) ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null only when the whole reply failed to parse, in which case the user sees nothing.
		if (jsonObject != null) {
			// A missing code reads as 0 and counts as failure; the server's msg is shown, or an
			// empty toast if msg is missing too.
			if (jsonObject.optInt("code") != 200) {
				Toast.makeText(mContext, jsonObject.optString("msg"),
						Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts only on code 200. Its first tick is one second later.
				// One countdown at a time, even after a second tap.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
				// The dialog opens on top of the running countdown; the code has already been sent
				// either way.
				if (isBind) {
					this.showDialog();
				}
				Toast.makeText(
						mContext,
						MDResourceUtil.getString("sendcode_success"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 绑定手机号
	private void bindHttpTask() {
		MDMobileBindOrLoginMethod mobileBindMethod = new MDMobileBindOrLoginMethod();
		mobileBindMethod.mobile = phoneNumber;
		// The uuid comes from the user info held by the platform singleton, which parserBindJson
		// later updates.
		mobileBindMethod.uuid = BelreLinCommplatform.getInstance(
				BelreLinGameSdkApplication.getApplication()).getUserInfo().getUuid();
		mobileBindMethod.code = code;
		// Stays "0" unless the confirm dialog was shown and accepted.
		mobileBindMethod.confirm = confirm;
		mobileBindMethod.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				MDLogger.d("http", "\u7f01\u621d\u757e\u93b5\u5b2b\u6e80\u6769\u65bf\u6d16\u951b\ufffd" + content);
				parserBindJson(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(
						mContext,
						BelreLinBindPhoneActivity.this.getResources().getString(
								MDResourceUtil.getString(mContext,
										"network_cannot_connect")),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error);
			}
		});
	}

	// 绑定手机号返回Json
	private void parserBindJson(String strJson) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			if (jsonObject.optInt("code") != 200) {
				Toast.makeText(mContext, jsonObject.optString("msg"),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								MDResourceUtil.getString(mContext,
										"bind_phone_success")),
						Toast.LENGTH_SHORT).show();
				// On success the bound number also becomes the user name, and the object is stored
				// back through setUserInfo.
				BelreLinUserInfo userInfo = BelreLinCommplatform.getInstance(
						BelreLinGameSdkApplication.getApplication()).getUserInfo();
				userInfo.setUserName(phoneNumber);
				userInfo.setBindPhoneNum(phoneNumber);
				userInfo.setHasMobile(true);
				BelreLinCommplatform.getInstance(
						BelreLinGameSdkApplication.getApplication()).setUserInfo(userInfo);
				// Finishing here also runs onDestroy, which stops any countdown still running.
				close();
			}
		}
	}

	/**
	 * Each run shows the remaining seconds and reposts itself one second later until recLen
	 * reaches 1. From 60, the first tick (one second after a 200 reply) shows 59 and the 59th
	 * shows 1. The 60th tick, at 60 seconds, restores the label and color, re-enables the button
	 * and resets recLen to 60.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen > 1) {
				recLen--;
				// 倒计时期间的验证码按钮颜色
				Resources resource = BelreLinBindPhoneActivity.this
						.getBaseContext().getResources();
				ColorStateList csl = resource
						.getColorStateList(MDResourceUtil.getColor(mContext,
								"md_reget_code"));
				if (csl != null) {
					get_code_btn.setTextColor(csl);
				}
				get_code_btn.setText(BelreLinBindPhoneActivity.this
						.getResources().getString(
								MDResourceUtil.getString(mContext,
										"change_phone_reget_code"))
						+ "(" + recLen + ")");
				// The button stays disabled for the whole countdown, so no second code can be
				// requested; during the first second, before the first tick, it is still enabled.
				get_code_btn.setEnabled(false);
				handler.postDelayed(this, 1000);
			} else {
				// 重新获取验证码颜色，恢复初始值
				Resources resource = BelreLinBindPhoneActivity.this
						.getBaseContext().getResources();
				ColorStateList csl = resource
						.getColorStateList(MDResourceUtil.getColor(mContext,
								"md_get_code"));
				if (csl != null) {
					get_code_btn.setTextColor(csl);
				}
				get_code_btn.setText(BelreLinBindPhoneActivity.this.getResources()
						.getString(MDResourceUtil.getString(mContext,
								"change_phone_get_code")));
				get_code_btn.setEnabled(true);
				recLen = 60;
				// Nothing was reposted in this branch, so this only drops any run still queued.
				handler.removeCallbacks(runnable);
			}
		}
	};

	// 弹出确认框
	private void showDialog() {
		// The custom layout is set on the window after show(), replacing the dialog's default
		// content; both buttons are then looked up in that window.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		// Together with the outside-touch setting, this leaves the two buttons as the only way to
		// dismiss the dialog.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(MDResourceUtil.getLayout("md_dialog"));
		Button next_btn = (Button) window.findViewById(MDResourceUtil
				.getId("next_btn"));
		Button cancel_btn = (Button) window.findViewById(MDResourceUtil
				.getId("cancel_btn"));
		next_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the user on the screen to type the code; the next submit carries confirm
				// "1".
				confirm = "1";
				dlg.cancel();
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm = "0";
				dlg.cancel();
				// Declining also leaves the binding screen.
				close();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removing pending runs before teardown keeps a late tick from touching this activity's
		// views.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
