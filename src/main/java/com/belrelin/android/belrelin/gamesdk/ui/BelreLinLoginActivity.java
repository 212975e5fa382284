/*
 * Signs the player in with a phone number and a texted code, or with a try-play request when no
 * uuid has been saved yet. onCreate runs findViews, initViews and setListeners in that order:
 * initViews picks one of two layouts and looks up the inputs inside it, and setListeners needs
 * those views. A successful get-code reply starts a one-second countdown that disables the
 * get-code button. A successful login copies the returned session data into the shared user info
 * and preferences, may start the toolbar service, and finishes the activity. onDestroy removes any
 * pending countdown.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinUserInfo;
import com.belrelin.android.belrelin.gamesdk.http.MDLoadingHandler;
import com.belrelin.android.belrelin.gamesdk.http.api.MDMobileBindOrLoginMethod;
import com.belrelin.android.belrelin.gamesdk.http.api.MDMobileSendMethod;
import com.belrelin.android.belrelin.gamesdk.http.api.MDUserPlayMethod;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDCommonUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDSharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BelreLinLoginActivity extends BelreLinBaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Starts true and becomes false in initViews once a uuid is saved in preferences; it decides
	 * which layout is shown and whether a try-play button is looked up at all.
	 */
	private boolean canTryPaly = true;
	private LinearLayout layout_login_tryplay;
	private LinearLayout layout_login_notryplay;
	private EditText et_phonenum;
	private EditText et_passwd;
	private Button btn_getpasswd;
	private Button btn_tryplay;
	private Button btn_login;
	private ImageView btn_delphonenum;
	private ImageView btn_close;
	private ImageView btn_back;
	private LinearLayout layout_titlebar;
	private TextView tv_title;
	private TextView tv_agreement;

	/**
	 * Seconds left on the get-code countdown; reset to 60 when it ends.
	 */
	private int recLen = 60;
	private Handler handler = new Handler();
	/**
	 * Each run decrements recLen and reposts itself one second later. Starting from 60, the button
	 * shows (59) down to (1). The run after (1) sees recLen 1, restores the original text and
	 * colour, enables the button and resets recLen to 60, about 60 seconds after the first post.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen > 1) {
				recLen--;
				Resources resource = getBaseContext().getResources();
				// The colour is a resource looked up by name; if no list is returned, the text
				// colour is left as it was.
				ColorStateList csl = resource.getColorStateList(MDResourceUtil.getColor(mContext, "md_reget_code"));
				if (csl != null) {
					btn_getpasswd.setTextColor(csl);
				}
				btn_getpasswd.setText(getResources().getString(MDResourceUtil.getString(mContext, "change_phone_reget_code")) + "(" + recLen + ")");
				btn_getpasswd.setEnabled(false);
				handler.postDelayed(this, 1000);
			} else {
				Resources resource = getBaseContext().getResources();
				ColorStateList csl = resource.getColorStateList(MDResourceUtil.getColor(mContext, "md_get_code"));
				if (csl != null) {
					btn_getpasswd.setTextColor(csl);
				}
				btn_getpasswd.setText(getResources().getString(MDResourceUtil.getString(mContext, "getpassword")));
				btn_getpasswd.setEnabled(true);
				recLen = 60;
				handler.removeCallbacks(runnable);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MDResourceUtil.getLayout(this, "md_user_login"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Order matters: initViews uses the layouts and title bar found here, and setListeners
		// uses the buttons that initViews finds.
		findViews();
		initViews();
		setListeners();
	}
	
	private void findViews() {
		mContext = this;
		layout_login_tryplay = (LinearLayout) findViewById(MDResourceUtil.getId(this, "layout_login_tryplay"));
		layout_login_notryplay = (LinearLayout) findViewById(MDResourceUtil.getId(this, "layout_login_notryplay"));
		layout_titlebar = (LinearLayout) findViewById(MDResourceUtil.getId(this, "md_titlebar"));
		// The title is looked up inside the title bar, not the whole window.
		tv_title = (TextView) layout_titlebar.findViewById(MDResourceUtil.getId(this, "md_title"));
		btn_close = (ImageView) findViewById(MDResourceUtil.getId(this, "md_close_btn"));
		btn_back=(ImageView)findViewById(MDResourceUtil.getId(this,
				"md_back_btn"));
		tv_agreement=(TextView)findViewById(MDResourceUtil.getId(this,
				"md_tv_agreement"));
	}

	private void setListeners() {
		// btn_tryplay is only looked up in the try-play layout, so it stays null when canTryPaly
		// is false.
		if (btn_tryplay != null) {
			btn_tryplay.setOnClickListener(this);
		}
		btn_login.setOnClickListener(this);
		btn_getpasswd.setOnClickListener(this);
		btn_delphonenum.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		if(BelreLinCommplatform.getInstance(this).getMdGameSdkSettings().getScreenOrientation()==BelreLinConstants.SCREEN_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	private void initViews() {
		// Both title-bar buttons are hidden but keep their space, since INVISIBLE is used rather
		// than GONE.
		btn_close.setVisibility(View.INVISIBLE);
		btn_back.setVisibility(View.INVISIBLE);
		// parseLoginData saves uuid after a successful login; once a non-empty uuid is present,
		// the layout without try-play is shown instead.
		String uuid = (String) MDSharedPreferencesUtil.getParam(this, "uuid", "");
		if (!TextUtils.isEmpty(uuid)) {
			canTryPaly = false;
		}
		if (canTryPaly) {
			layout_login_tryplay.setVisibility(View.VISIBLE);
			layout_login_notryplay.setVisibility(View.GONE);
			// Each layout holds its own inputs and buttons, so the lookups are made inside the
			// visible layout only, and later code uses whichever set was found here.
			et_phonenum = (EditText) layout_login_tryplay.findViewById(MDResourceUtil.getId(this, "et_phonenum"));
			et_passwd = (EditText) layout_login_tryplay.findViewById(MDResourceUtil.getId(this, "et_passwd"));
			btn_getpasswd = (Button) layout_login_tryplay.findViewById(MDResourceUtil.getId(this, "btn_getpasswd"));
			btn_delphonenum = (ImageView) layout_login_tryplay.findViewById(MDResourceUtil.getId(this, "btn_del_phonenum"));
			btn_tryplay = (Button) layout_login_tryplay.findViewById(MDResourceUtil.getId(this, "btn_tryplay"));
			btn_login = (Button) layout_login_tryplay.findViewById(MDResourceUtil.getId(this, "btn_login"));
			et_phonenum.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_passwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			layout_login_tryplay.setVisibility(View.GONE);
			layout_login_notryplay.setVisibility(View.VISIBLE);
			// This branch uses the single-argument getId and finds no try-play button.
			et_phonenum = (EditText) layout_login_notryplay.findViewById(MDResourceUtil.getId("et_phonenum"));
			et_passwd = (EditText) layout_login_notryplay.findViewById(MDResourceUtil.getId("et_passwd"));
			btn_getpasswd = (Button) layout_login_notryplay.findViewById(MDResourceUtil.getId("btn_getpasswd"));
			btn_delphonenum = (ImageView) layout_login_notryplay.findViewById(MDResourceUtil.getId("btn_del_phonenum"));
			btn_login = (Button) layout_login_notryplay.findViewById(MDResourceUtil.getId("btn_login"));
			et_phonenum.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_passwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		tv_title.setText(MDResourceUtil.getString("maodou_gamecenter"));
		// Pre-fills the number saved on the last login attempt.
		String phoneNum = (String) MDSharedPreferencesUtil.getParam(mContext, "phoneNumber", "");
		if (!TextUtils.isEmpty(phoneNum)) {
			et_phonenum.setText(phoneNum);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// isFastDoubleClick guards each request branch, so a quick second tap does not start a
		// duplicate request.
		if (id == btn_login.getId()) {
			if (!MDCommonUtil.isFastDoubleClick()) {
				String mobile = et_phonenum.getText().toString().trim();
				String password = et_passwd.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(this, getResources().getString(MDResourceUtil.getString(this, "mobile_cantempty_tips")), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, getResources().getString(MDResourceUtil.getString(this, "password_cantempty_tips")), Toast.LENGTH_SHORT).show();
				} else {
					MDMobileBindOrLoginMethod m = new MDMobileBindOrLoginMethod();
					m.code = password;
					m.mobile = mobile;
					// The number is saved before the request is sent, so it is pre-filled next
					// time even if the login fails.
					MDSharedPreferencesUtil.setParam(mContext, "phoneNumber", mobile);
					m.get(new MDLoadingHandler(this) {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							parseLoginData(content);
						}
						@Override
						public void onFailure(Throwable error) {
							Toast.makeText(mContext, getResources().getString(MDResourceUtil.getString(mContext, "network_cannot_connect")), Toast.LENGTH_SHORT).show();
							super.onFailure(error);
						}
					});
				}
			}

		} else if (id == MDResourceUtil.getId("btn_tryplay")) {
			// This branch matches the resource id instead of btn_tryplay.getId(), because the
			// field is null when the try-play layout is hidden.
			if (!MDCommonUtil.isFastDoubleClick()) {
				// Try-play sends no fields, and its reply is parsed the same way as a phone login.
				MDUserPlayMethod m = new MDUserPlayMethod();
				m.get(new MDLoadingHandler(this) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						parseLoginData(content);
					}
					@Override
					public void onFailure(Throwable error) {
						Toast.makeText(mContext, getResources().getString(MDResourceUtil.getString(mContext, "network_cannot_connect")), Toast.LENGTH_SHORT).show();
						super.onFailure(error);
					}
				});
			}
		} else if (id == btn_getpasswd.getId()) {
			if (!MDCommonUtil.isFastDoubleClick()) {
				String mobile = et_phonenum.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(this, getResources().getString(MDResourceUtil.getString(this, "mobile_cantempty_tips")), Toast.LENGTH_SHORT).show();
				} else {
					MDMobileSendMethod m = new MDMobileSendMethod();
					m.mobile = mobile;
					m.get(new MDLoadingHandler(this) {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							parseGetCodeData(content);
						}

						@Override
						public void onFailure(Throwable error) {
							Toast.makeText(mContext, getResources().getString(MDResourceUtil.getString(
									mContext, "network_cannot_connect")),
									Toast.LENGTH_SHORT).show();
							super.onFailure(error);
						}
					});
				}
			}
		} else if (id == btn_delphonenum.getId()) {
			et_phonenum.setText("");
		}else if(id==tv_agreement.getId()){
			// Opens the tips dialog activity with the agreement action.
			Intent i=new Intent();
			i.setClass(this, BelreLinTipsDialog.class);
			i.putExtra("action", BelreLinConstants.ACTION_AGREEMENT);
			startActivity(i);
		}
	}

	/**
	 * Unparseable JSON leaves jo null and the reply is ignored. Both code branches toast the
	 * server's msg, but only a 200 reply with a data object updates state and finishes.
	 */
	private void parseLoginData(String content) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			int code = jo.optInt("code");
			if (code != 200) {
				Toast.makeText(this, jo.optString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, jo.optString("msg"), Toast.LENGTH_SHORT).show();
				JSONObject joData = jo.optJSONObject("data");
				if (joData != null) {
					String uuid = joData.optString("uuid");
					String ssid = joData.optString("ssid");
					long expireTime = joData.optLong("expireTime");
					// hasMobile defaults to 0 when absent, and only the value 1 marks the user as
					// having a mobile.
					int hasMobile = joData.optInt("hasMobile", 0);
					String userName = joData.optString("userName");
					BelreLinUserInfo userInfo = BelreLinCommplatform.getInstance(this).getUserInfo();
					userInfo.setExpireTime(expireTime);
					userInfo.setHasMobile(hasMobile == 1);
					userInfo.setUserName(userName);
					userInfo.setSsid(ssid);
					userInfo.setUuid(uuid);
					userInfo.setLogin(true);
					// The shared user info object is updated and stored back, then uuid and ssid
					// are written to preferences; the saved uuid later hides try-play in
					// initViews.
					BelreLinCommplatform.getInstance(this).setUserInfo(userInfo);
					MDSharedPreferencesUtil.setParam(this, "uuid", uuid);
					MDSharedPreferencesUtil.setParam(this, "ssid", ssid);
					BelreLinCommplatform.getInstance(getApplicationContext()).refreshUserInfo();
					// The toolbar service starts only when the SDK settings ask for it.
					if(BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).getMdGameSdkSettings().isNeedToolbar()){//如果配置了需要工具栏
						BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).startToolbarService();
					}
					// The activity finishes only when data is present; a 200 reply without data
					// leaves the screen open.
					finish();
				}
			}
		}
	}

	private void parseGetCodeData(String content) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			int code = jo.optInt("code");
			if (code != 200) {
				Toast.makeText(this, jo.optString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				// One countdown at a time, even after a second tap.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
                //输出验证码发送成功提示消息
				Toast.makeText(this, MDResourceUtil.getString(
						"sendcode_success"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending countdown keeps it from running again after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
