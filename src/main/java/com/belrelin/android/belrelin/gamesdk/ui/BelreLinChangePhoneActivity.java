/*
 * First step of changing the bound phone number: it checks the current number by SMS code, then
 * hands over to BelreLinBindPhoneActivity. The number is read once from the cached user info,
 * shown, and used for both requests. Get-code sends a code to that number and, on a 200 reply,
 * runs the same 60-second countdown as the binding screen. Next sends the number with the typed
 * code, and on a 200 reply starts the binding screen with Flag "change_phone_number" and closes
 * this one.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpResponseHandler;
import com.belrelin.android.belrelin.gamesdk.http.api.MDMobileBindOrLoginMethod;
import com.belrelin.android.belrelin.gamesdk.http.api.MDMobileSendMethod;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDCommonUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BelreLinChangePhoneActivity extends BelreLinBaseActivity {

	private Context mContext;
	private ImageView close_btn, back_btn;
	private TextView title_tv, phone_tv;
	private EditText code_et;
	private Button get_code_btn, next_btn;
	/**
	 * Overwritten in initViews with the bound number; nothing on this screen edits it.
	 */
	private String phoneNumber = "";
	private String code = "";
	/**
	 * Seconds left in the resend countdown, reset to 60 when it ends.
	 */
	private int recLen = 60;
	/**
	 * Created on the main thread with the activity, so the countdown runs there and may update the
	 * button.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MDResourceUtil.getLayout(this,
				"md_change_phone_activity"));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
	}

	@Override
	public void onResume() {
		// SCREEN_PORTRAIT requests portrait, and any other value requests landscape.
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
		// Read once at creation; a later change to the cached user info does not reach this
		// screen.
		phoneNumber = BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication())
				.getUserInfo().getBindPhoneNum();
		title_tv = (TextView) findViewById(MDResourceUtil.getId(mContext,
				"md_title"));
		back_btn = (ImageView) findViewById(MDResourceUtil.getId(mContext,
				"md_back_btn"));
		close_btn = (ImageView) findViewById(MDResourceUtil.getId(mContext,
				"md_close_btn"));
		phone_tv = (TextView) findViewById(MDResourceUtil.getId(mContext,
				"current_phone"));
		code_et = (EditText) findViewById(MDResourceUtil.getId(mContext,
				"code_et"));
		get_code_btn = (Button) findViewById(MDResourceUtil.getId(mContext,
				"get_code_btn"));
		next_btn = (Button) findViewById(MDResourceUtil.getId(mContext,
				"next_btn"));
		code_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		title_tv.setText(mContext.getResources().getString(
				MDResourceUtil.getString(mContext, "user_center_change_phone")));
		phone_tv.setText(phoneNumber);
		// Hidden and given no listener here, so leaving goes through the close button or the back
		// key.
		back_btn.setVisibility(View.GONE);
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		get_code_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止用户快速点击
				if (!MDCommonUtil.isFastDoubleClick()) {
					// No format check here: the number comes from the account, not from typing.
					getCodeHttpTask();
				}
			}
		});
		next_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止用户快速点击
				if (!MDCommonUtil.isFastDoubleClick()) {
					code = code_et.getText().toString().trim();
					// Only an empty code is caught locally; whether the code is right is decided
					// by the server reply.
					if (TextUtils.isEmpty(code)) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										MDResourceUtil.getString(mContext,
												"change_phone_code")),
								Toast.LENGTH_LONG).show();
					} else {
						checkPhoneHttpTask();
					}
				}
			}
		});
	}

	// 获取验证码
	private void getCodeHttpTask() {
		MDMobileSendMethod mobileSendMethod = new MDMobileSendMethod();
		// Always the bound number read in initViews, never user input.
		mobileSendMethod.mobile = phoneNumber;
		mobileSendMethod.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				MDLogger.d("http", "\u93c7\u5b58\u5d32\u93b5\u5b2b\u6e80\u9359\u75af\u5e4f\u9359\u682d\u7359\u7487\u4f7a\u721c\u6769\u65bf\u6d16\u951b\ufffd" + content);
				parserGetCodeJson(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(
						mContext,
						BelreLinChangePhoneActivity.this.getResources().getString(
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null only when the reply is not valid JSON, in which case nothing is shown.
		if (jsonObject != null) {
			// A missing code field reads as 0 and counts as failure, showing the server's msg.
			if (jsonObject.optInt("code") != 200) {
				Toast.makeText(mContext, jsonObject.optString("msg"),
						Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts only on code 200. Its first tick is one second later.
				// One countdown at a time, even after a second tap.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
				Toast.makeText(
						mContext,
						MDResourceUtil.getString("sendcode_success"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 验证手机号
	private void checkPhoneHttpTask() {
		MDMobileBindOrLoginMethod mobileBindMethod = new MDMobileBindOrLoginMethod();
		// Only mobile and code are set; unlike the binding screen, no uuid or confirm value is
		// filled in.
		mobileBindMethod.mobile = phoneNumber;
		mobileBindMethod.code = code;
		mobileBindMethod.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				MDLogger.d("http", "\u6960\u5c83\u7609\u93b5\u5b2b\u6e80\u9359\u75af\u7e51\u9365\u70c7\u7d30" + content);
				parsercheckPhoneJson(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(
						mContext,
						BelreLinChangePhoneActivity.this.getResources().getString(
								MDResourceUtil.getString(mContext,
										"network_cannot_connect")),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error);
			}
		});
	}

	// 验证手机号Json
	private void parsercheckPhoneJson(String strJson) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// A failed check keeps the user here so they can retry with another code.
			if (jsonObject.optInt("code") != 200) {
				Toast.makeText(mContext, jsonObject.optString("msg"),
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// This Flag value makes the binding screen show the change-number title and intro.
				intent.putExtra("Flag", "change_phone_number");
				intent.setClass(mContext, BelreLinBindPhoneActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				// Finishing here drops this screen once the binding screen starts; onDestroy then
				// stops any running countdown.
				close();
			}
		}
	}

	/**
	 * Same countdown as on the binding screen: from 60, ticks one second apart show 59 down to 1.
	 * The 60th tick, 60 seconds after the 200 reply, restores the label and color, re-enables the
	 * button and resets recLen.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen > 1) {
				recLen--;
				// 倒计时期间的验证码按钮颜色
				Resources resource = BelreLinChangePhoneActivity.this
						.getBaseContext().getResources();
				ColorStateList csl = resource
						.getColorStateList(MDResourceUtil.getColor(mContext,
								"md_reget_code"));
				if (csl != null) {
					get_code_btn.setTextColor(csl);
				}
				get_code_btn.setText(BelreLinChangePhoneActivity.this
						.getResources().getString(
								MDResourceUtil.getString(mContext,
										"change_phone_reget_code"))
						+ "(" + recLen + ")");
				// Disabled through the whole countdown, so a new code can only be requested once
				// it ends.
				get_code_btn.setEnabled(false);
				handler.postDelayed(this, 1000);
			} else {
				// 重新获取验证码颜色，恢复初始值
				Resources resource = BelreLinChangePhoneActivity.this
						.getBaseContext().getResources();
				ColorStateList csl = resource
						.getColorStateList(MDResourceUtil.getColor(mContext,
								"md_get_code"));
				if (csl != null) {
					get_code_btn.setTextColor(csl);
				}
				get_code_btn.setText(BelreLinChangePhoneActivity.this.getResources()
						.getString(MDResourceUtil.getString(mContext,
								"change_phone_get_code")));
				get_code_btn.setEnabled(true);
				recLen = 60;
				// Nothing is reposted in this branch; this only drops any run still queued.
				handler.removeCallbacks(runnable);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancels pending ticks before teardown so none touch views after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
