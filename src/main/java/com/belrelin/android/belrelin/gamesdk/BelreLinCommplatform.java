/*
 * Acts as the SDK's single entry point: a lazily created singleton that keeps the first context it
 * was given, the settings passed to initSdk, the current user, version info and the game's
 * listeners. initSdk must run before the update, login and exit flows, because they read the
 * settings without a null check. On login, goLogin either opens the login screen or auto-logs in
 * with the stored uuid and ssid. A successful login stores the returned session, then
 * refreshUserInfo fetches mobile, name and balance and fires the login-done listener. The other
 * methods open SDK screens, build the exit dialog from login state, assemble the pay URL and
 * report app status while the toolbar runs.
 */
package com.belrelin.android.belrelin.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.api.OnExitAppListener;
import com.belrelin.android.belrelin.gamesdk.api.OnLoginDoneListener;
import com.belrelin.android.belrelin.gamesdk.api.OnStartGameListener;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinOrderInfo;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinUserInfo;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinVersionInfo;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpResponseHandler;
import com.belrelin.android.belrelin.gamesdk.http.MDLoadingHandler;
import com.belrelin.android.belrelin.gamesdk.http.api.MDAppStatusMethod;
import com.belrelin.android.belrelin.gamesdk.http.api.MDUserInfoMethod;
import com.belrelin.android.belrelin.gamesdk.http.api.MDUserLoginMethod;
import com.belrelin.android.belrelin.gamesdk.service.BelreLinToolbarService;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinBindPhoneActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinChangePhoneActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinFeedbackActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinLoginActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinPayWeb;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinTipsDialog;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinUserCenterActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinVersionUpdateActivity;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDActivityManager;
import com.belrelin.android.belrelin.gamesdk.util.MDHttpUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDSharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BelreLinCommplatform {
	
	/**
	 * Read by checkUpdate and checkUpdateAndLogin. A null value is handled like an update being
	 * required, unless updates are ignored.
	 */
	private BelreLinVersionInfo versionInfo;
	
	/**
	 * Holds the activity passed to checkUpdateAndLogin. Other code reads it back through
	 * getLoginLoadingDialogBackground.
	 */
	private Activity loginLoadingDialogBackground;
	
	/**
	 * Static and empty until the first constructor run sets it to the class name. It is used as
	 * the log tag in pay.
	 */
	private static String TAG = "";
	
	public OnLoginDoneListener getLoginDoneListener() {
		return loginDoneListener;
	}

	/**
	 * Replaces any earlier listener. parseUserInfoData calls it with the current user after a
	 * successful info refresh.
	 */
	public void loginDone(OnLoginDoneListener loginDoneListener) {
		this.loginDoneListener = loginDoneListener;
	}

	/**
	 * This is the context from the first getInstance call. It is used to read preferences and to
	 * start activities, hence the NEW_TASK flags.
	 */
	public Context context = null;

	/**
	 * 游戏初始化时的配置信息，见 BelreLinAppInfo 类
	 */
	private BelreLinAppInfo mdGameSdkSettings = null;

	/**
	 * 单例标识
	 */
	private static BelreLinCommplatform instance = null;

	/**
	 * 当前用户信息
	 */
	private BelreLinUserInfo userInfo;

	/**
	 * Sdk版本号
	 */
	private final static String sdkVersion = "1";

	/**
	 * The user starts as a fresh BelreLinUserInfo. goLogin and parseUserInfoData fill it in later.
	 */
	BelreLinCommplatform(Context context) {
		this.context = context;
		userInfo = new BelreLinUserInfo();
		TAG = getClass().getName();
	}

	/**
	 * 同步获取sdk对象单例
	 * 
	 * @param context
	 */
	public static BelreLinCommplatform getInstance(Context context) {

		// Only the first caller's context is stored. Later calls return the same instance and
		// ignore their argument.
		if (instance == null) {

			instance = new BelreLinCommplatform(context);
		}

		return instance;
	}

	public void initSdk(BelreLinAppInfo mdGameSdkSettings) {

		// Must be called before checkUpdate, checkUpdateAndLogin, a successful goLogin or the exit
		// dialog buttons, since each dereferences these settings directly.
		this.mdGameSdkSettings = mdGameSdkSettings;
	}

	private OnStartGameListener startGameListener;
	private OnLoginDoneListener loginDoneListener;

	public void startGame(OnStartGameListener listener) {
		this.startGameListener = listener;
	}

	public OnStartGameListener getStartGameListener() {
		return startGameListener;
	}

	public BelreLinAppInfo getMdGameSdkSettings() {
		return mdGameSdkSettings;
	}

	/**
	 * Uses the application context so the service does not depend on any activity. goLogin calls
	 * this after a successful login when isNeedToolbar is true.
	 */
	public void startToolbarService() {

		Intent toolbarIntent = new Intent(
				BelreLinGameSdkApplication.getApplication()
						.getApplicationContext(), BelreLinToolbarService.class);
		BelreLinGameSdkApplication.getApplication().getApplicationContext()
				.startService(toolbarIntent);
	}
	/**
	 * 显示工具栏
	 */
	public void showToolbar() {
		// This does nothing until BelreLinToolbarService has set its handler. hideToolbar sends
		// HIDE_TOOLBAR the same way.
		if (BelreLinToolbarService.toolbarHandler != null)
			BelreLinToolbarService.toolbarHandler.sendEmptyMessage(BelreLinConstants.SHOW_TOOLBAR);
	}

	/**
	 * 隐藏工具栏
	 */
	public void hideToolbar() {

		if (BelreLinToolbarService.toolbarHandler != null)
			BelreLinToolbarService.toolbarHandler.sendEmptyMessage(BelreLinConstants.HIDE_TOOLBAR);
	}

	/**
	 * 打开用户中心
	 */
	public void openUserCenter() {

		// The singleton lookup returns this same instance. The user center therefore opens only
		// while the current user is marked logged in.
		if (BelreLinCommplatform.getInstance(
				BelreLinGameSdkApplication.getApplication()).getUserInfo()
				.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(context, BelreLinUserCenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开意见反馈界面
	 */
	public void openFeedback() {
		Intent intent = new Intent();
		intent.setClass(context, BelreLinFeedbackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 更换绑定手机
	 */
	public void changePhone() {

		// Requires a non-empty bound number. parseUserInfoData sets that number from the "mobile"
		// field of the info response.
		if (!TextUtils.isEmpty(BelreLinCommplatform
				.getInstance(BelreLinGameSdkApplication.getApplication())
				.getUserInfo().getBindPhoneNum())) {
			Intent intent = new Intent();
			intent.setClass(context, BelreLinChangePhoneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}
	}

	/**
	 * 绑定手机号，只在未绑定手机时使用
	 */
	public void bindPhone() {

		// Unlike changePhone, this opens the bind screen without checking whether a number is
		// already bound.
		Intent intent = new Intent();
		intent.putExtra("Flag", "bind_phone_number");
		intent.setClass(context, BelreLinBindPhoneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 显示退出对话框
	 * 
	 * @param mContext
	 *            activity上下文
	 */
	public void exitApp(final Context mContext,
			final OnExitAppListener listener) {

		// Built up front so the logout and exit handlers can both stop the same toolbar service.
		final Intent toolbarIntent = new Intent(mContext,
				BelreLinToolbarService.class);
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(MDResourceUtil.getLayout("md_exit_dialog"));

		TextView title = (TextView) window.findViewById(MDResourceUtil
				.getId("md_title"));
		ImageView back_btn = (ImageView) window.findViewById(MDResourceUtil
				.getId("md_back_btn"));
		ImageView close_btn = (ImageView) window.findViewById(MDResourceUtil
				.getId("md_close_btn"));

		TextView info = (TextView) window.findViewById(MDResourceUtil
				.getId("exit_app_tv"));
		Button bind_btn = (Button) window.findViewById(MDResourceUtil
				.getId("exit_bind_phone_btn"));
		Button logout_btn = (Button) window.findViewById(MDResourceUtil
				.getId("exit_logout_btn"));
		Button exit_btn = (Button) window.findViewById(MDResourceUtil
				.getId("exit_btn"));

		title.setText(mContext.getResources().getString(
				MDResourceUtil.getString("exit_app_title")));
		back_btn.setVisibility(View.GONE);

		// Three states, with the exit button always visible. Not logged in shows the info text.
		// Logged in without a mobile shows the bind button. Logged in with a mobile shows the
		// logout button.
		if (!BelreLinCommplatform
				.getInstance(BelreLinGameSdkApplication.getApplication())
				.getUserInfo().isLogin()) {
			info.setVisibility(View.VISIBLE);
			bind_btn.setVisibility(View.GONE);
			logout_btn.setVisibility(View.GONE);
			exit_btn.setVisibility(View.VISIBLE);
		}

		else {

			if (!BelreLinCommplatform
					.getInstance(BelreLinGameSdkApplication.getApplication())
					.getUserInfo().isHasMobile()) {
				info.setVisibility(View.GONE);
				bind_btn.setVisibility(View.VISIBLE);
				logout_btn.setVisibility(View.GONE);
				exit_btn.setVisibility(View.VISIBLE);
			} else {
				info.setVisibility(View.GONE);
				bind_btn.setVisibility(View.GONE);
				logout_btn.setVisibility(View.VISIBLE);
				exit_btn.setVisibility(View.VISIBLE);
			}

		}
		

		// Closing only dismisses the dialog. The listener is not called and nothing is stopped.
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.cancel();

			}
		});
		bind_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the bind screen and closes the dialog without exiting, so exitAppCallBack
				// is not called on this path.
				bindPhone();
				dlg.cancel();
				
			}
		});
		logout_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.cancel();
				// Removing the stored uuid makes the next goLogin open the login screen. The user
				// is replaced with a fresh object, but the stored ssid is left in place.
				MDSharedPreferencesUtil.removeParam(mContext, "uuid");
				BelreLinCommplatform.getInstance(
						BelreLinGameSdkApplication.getApplication()).setUserInfo(
						new BelreLinUserInfo());
				if (BelreLinCommplatform
						.getInstance(
								BelreLinGameSdkApplication
										.getApplication()).getMdGameSdkSettings().isNeedToolbar())
					mContext.stopService(toolbarIntent);
				// Finishes every activity tracked by MDActivityManager, then notifies the game.
				// listener must be non-null here.
				MDActivityManager.getAppManager().finishAllActivity();
				listener.exitAppCallBack();

			}
		});
		exit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.cancel();
				if (BelreLinCommplatform
						.getInstance(
								BelreLinGameSdkApplication
										.getApplication()).getMdGameSdkSettings().isNeedToolbar())
					mContext.stopService(toolbarIntent);
				MDActivityManager.getAppManager().finishAllActivity();
				listener.exitAppCallBack();
			}
		});
	}

	/**
	 * Adds NEW_TASK so callers may pass a non-Activity context such as the application.
	 */
	private void goPage(Context mContext, Class<?> cls) {
		Intent i = new Intent();
		i.setClass(mContext, cls);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * 跳转登陆界面
	 * @param mContext
	 */
	public void goLoginPage(Context mContext){
		goPage(mContext, BelreLinLoginActivity.class);
	}
	
	/**
	 * 跳转更新界面
	 * @param mContext
	 */
	public void goUpdatePage(Context mContext){
		goPage(mContext, BelreLinVersionUpdateActivity.class);
	}
	
	/**
	 * 检查更新
	 */
	public void checkUpdate(final Activity activity){
		
		// forceUpdate 0 does nothing. Values 1 or 2 open the update page unless isIgnoreUpdate is
		// set. Any other value does nothing. With no version info, the update page opens unless
		// updates are ignored.
		BelreLinVersionInfo versionInfo = getInstance(context).getVersionInfo();
		if (versionInfo != null) {
			int force = versionInfo.getForceUpdate();
			switch (force) {
			case 0:
				break;
			case 1:
			case 2:
				if(!getMdGameSdkSettings().isIgnoreUpdate())
					goUpdatePage(context);
				
				break;
			default:
				break;
			}
			
			
		}else{
			if(!getInstance(context).getMdGameSdkSettings().isIgnoreUpdate())
				goUpdatePage(context);
		}	
		
	}
	
	/**
	 * 检查更新并登陆
	 */
	public void checkUpdateAndLogin(final Activity activity){
		BelreLinVersionInfo versionInfo = getInstance(context).getVersionInfo();
		// Stored before any branch, so it is recorded even when the update page opens instead of
		// login.
		setLoginLoadingDialogBackground(activity);
		// Uses the same cases as checkUpdate, but falls through to goLogin whenever no update page
		// is shown. For example, forceUpdate 2 with isIgnoreUpdate true logs in, while forceUpdate
		// 3 does neither.
		if (versionInfo != null) {
			int force = versionInfo.getForceUpdate();
			switch (force) {
			case 0:
				goLogin(activity);
				break;
			case 1:
			case 2:
				if(!getMdGameSdkSettings().isIgnoreUpdate())
					goUpdatePage(context);
				else
					goLogin(activity);
				break;
			default:
				break;
			}
			
			
		}else{
			if(!getInstance(context).getMdGameSdkSettings().isIgnoreUpdate())
				goUpdatePage(context);
			else
				goLogin(activity);
		}
		
	}

	public void goLogin(final Activity act) {

		// An empty or missing stored uuid means no saved session, so the login screen opens.
		// Otherwise an auto-login request is sent with the stored uuid and ssid.
		String uuid = (String) MDSharedPreferencesUtil.getParam(context,
				"uuid", "");
		if (TextUtils.isEmpty(uuid))
			{
			 Intent i = new Intent();
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 i.setClass(
			 context,BelreLinLoginActivity.class); 
			 context.startActivity(i);
			
			}
			
		else {
			MDUserLoginMethod m = new MDUserLoginMethod();
			m.uuid = uuid;
			m.ssid = (String) MDSharedPreferencesUtil
					.getParam(context, "ssid", "");
			m.get(new MDLoadingHandler(act) {
				@Override
				public void onSuccess(String content) {
					Log.i("temp", "login response received");
					super.onSuccess(content);
					JSONObject jo = null;
					try {
						jo = new JSONObject(content);

					} catch (JSONException e) {
						e.printStackTrace();
						// An unparseable response is handled as a failed request.
						onFailure(e);
						return;
					}
					if (jo != null) {
						// optInt yields 0 when "code" is absent, so a response without a code
						// takes the failure branch.
						int code = jo.optInt("code");

						// Any code other than 200 shows the server message and falls back to the
						// login page.
						if (code != 200) {
							Toast.makeText(BelreLinCommplatform.this.context, jo.optString("msg"), Toast.LENGTH_SHORT)
									.show();
							Intent i = new Intent();
							i.setClass(BelreLinCommplatform.this.context, BelreLinLoginActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							BelreLinCommplatform.this.context.startActivity(i);
						} else {
							Toast.makeText(BelreLinCommplatform.this.context, jo.optString("msg"), Toast.LENGTH_SHORT)
									.show();

							JSONObject joData = jo.optJSONObject("data");
							// If "data" is absent, nothing is stored, userInfo is not touched and
							// no refresh or toolbar start happens.
							if (joData != null) {
								String uuid = joData.optString("uuid");
								String ssid = joData.optString("ssid");
								long expireTime = joData
										.optLong("expireTime");
								// Only hasMobile 1 counts as having a mobile. A missing field or
								// any other number gives false.
								int hasMobile = joData.optInt("hasMobile", 0);
								String userName = joData.optString("userName");

								userInfo.setExpireTime(expireTime);
								userInfo.setHasMobile(hasMobile==1);
								userInfo.setUserName(userName);
								userInfo.setSsid(ssid);
								userInfo.setUuid(uuid);
								userInfo.setLogin(true);
								
								// Saving the server's uuid and ssid over the stored ones lets the
								// next goLogin auto-login with the fresh session.
								MDSharedPreferencesUtil.setParam(BelreLinCommplatform.this.context,
										"uuid", uuid);
								MDSharedPreferencesUtil.setParam(BelreLinCommplatform.this.context,
										"ssid", ssid);
								
								// Must come after setUuid, because refreshUserInfo sends
								// userInfo's uuid. The login-done listener fires from that
								// refresh, not from here.
								refreshUserInfo();
								if (BelreLinCommplatform
										.getInstance(
												BelreLinGameSdkApplication
														.getApplication()).getMdGameSdkSettings().isNeedToolbar()){
									
									MDLogger.d("temp", "\u5bee\ufffd\u935a\u75adervice");
									BelreLinCommplatform
									.getInstance(
											BelreLinGameSdkApplication
													.getApplication()).startToolbarService();
								}
								
							}	
						}
					}

				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					Log.i("temp", "error");
					Intent tipsIntent = new Intent();
					tipsIntent.setClass(BelreLinGameSdkApplication.getApplication(),
							BelreLinTipsDialog.class);
					// This shows BelreLinTipsDialog with ACTION_LOGIN_FAILED on a network failure. The
					// application context is used, so NEW_TASK is required.
					tipsIntent.putExtra("action", BelreLinConstants.ACTION_LOGIN_FAILED);
					tipsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BelreLinGameSdkApplication.getApplication().startActivity(tipsIntent);

					
				}

			});

		}
	}

	public BelreLinUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(BelreLinUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Sends only the current uuid. No failure override is given, so on a failed request userInfo
	 * is unchanged and the login-done listener is not called.
	 */
	public void refreshUserInfo() {

		MDUserInfoMethod m = new MDUserInfoMethod();
		m.uuid = userInfo.getUuid();
		m.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i("temp", "refresh info");
				super.onSuccess(content);

				parseUserInfoData(content);
			}
		});
	}

	/**
	 * An unparseable body leaves jo null, and nothing happens. A code other than 200 shows the
	 * server message. Code 200 with "data" updates phone, name and coin, with balance defaulting
	 * to 0, then notifies the listener.
	 */
	private void parseUserInfoData(String content) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(content);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			int code = jo.optInt("code");

			if (code != 200) {
				Toast.makeText(BelreLinGameSdkApplication.getApplication(),
						jo.optString("msg"), Toast.LENGTH_SHORT).show();

			} else {
				JSONObject joData = jo.optJSONObject("data");
				if (joData != null) {
					String mobile = joData.optString("mobile");
					String userName = joData.optString("userName");
					int coin = joData.optInt("balance", 0);
					userInfo.setBindPhoneNum(mobile);
					userInfo.setUserName(userName);
					userInfo.setCoin(coin);

					// The singleton lookup returns this instance, so this checks and calls the
					// listener set through loginDone.
					if (BelreLinCommplatform
							.getInstance(
									BelreLinGameSdkApplication.getApplication())
							.getLoginDoneListener() != null) {
						BelreLinCommplatform
								.getInstance(
										BelreLinGameSdkApplication
												.getApplication())
								.getLoginDoneListener()
								.LoginDoneCallBack(userInfo);
					}
				}
			}
		}
	}

	public void pay(Context activity, BelreLinOrderInfo orderInfo) {
		// The base host comes from the system property belrelin.pay.host when set, with a fixed
		// fallback, and the order path is appended to it.
		String url = System.getProperty("belrelin.pay.host", "https://api.sdk-provider.example/")
				+ "/order/order/genorder?";

		// Users without a bound mobile cannot pay. They get BelreLinTipsDialog with ACTION_PAY
		// instead of the payment page.
		if (!getUserInfo().isHasMobile()) {
			Intent tipsIntent = new Intent();
			tipsIntent.setClass(BelreLinGameSdkApplication.getApplication(),
					BelreLinTipsDialog.class);
			tipsIntent.putExtra("action", BelreLinConstants.ACTION_PAY);
			tipsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			BelreLinGameSdkApplication.getApplication().startActivity(
					tipsIntent);
		} else {

			if (orderInfo != null) {
				// The order's data and the "game_secret" entry from the application's params map
				// are turned into the query string appended to the URL.
				url += MDHttpUtil.makeRquest(orderInfo.getData(),
						BelreLinGameSdkApplication.getParamsMap().get(
								"game_secret"));
			} else {
				MDLogger.w(TAG, "\u7481\u3220\u5d1f\u6dc7\u2103\u4f05\u6d93\u8679\u2516");
				// A null order is logged and an empty map is sent instead, so the pay page still
				// opens.
				url += MDHttpUtil.makeRquest(new HashMap<>(),
						BelreLinGameSdkApplication.getParamsMap().get(
								"game_secret"));
			}

			if (!TextUtils.isEmpty(url)) {
				Intent i = new Intent();
				// The full URL is handed to BelreLinPayWeb in the "url" extra, and NEW_TASK lets a
				// non-Activity context start it.
				i.setClass(activity, BelreLinPayWeb.class);
				i.putExtra("url", url);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
			}
		}
	}
	
	public void collectInfo(String status) {

		 Log.d("temp","caijixinxi");
		// Status is reported only once the toolbar service has set its handler. Before that, the
		// call returns without sending anything.
		if (BelreLinToolbarService.toolbarHandler != null) {
			
			Log.d("temp","service qidong");
			String uuid = (String) MDSharedPreferencesUtil.getParam(context,
					"uuid", "");
			String ssid = (String) MDSharedPreferencesUtil
					.getParam(context, "ssid", "");
			// Uses the uuid and ssid stored in preferences rather than userInfo. The plain handler
			// ignores the response.
			MDAppStatusMethod m = new MDAppStatusMethod();
			m.uuid = uuid;
			m.ssid = ssid;
			m.setStatusArgs(status);
			m.get(new MDAsyncHttpResponseHandler());

		}
	}

	/**
	 * 打电话功能
	 * @param activity
	 * @param phonenum 
	 */
	public void phoneCall(final Context activity,final String phonenum) {
		// The positive button starts ACTION_DIAL, which opens the dialer with the number filled in
		// rather than placing the call. The negative button only lets the dialog close.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:// "确认"按钮拨号
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phonenum));
					activity.startActivity(intent);
					break;
				case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
					break;
				default:
					break;
				}
			}
		};

		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(activity.getText(MDResourceUtil
				.getString("phonecall_tips1")));
		// The message is the phonecall_tips2 text followed directly by the number.
		alertDialog.setMessage(new StringBuilder(activity.getString(MDResourceUtil
				.getString("phonecall_tips2"))).append(phonenum).toString());
		alertDialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				BelreLinGameSdkApplication.getApplication().getString(
						MDResourceUtil.getString("confirm")), listener);
		alertDialog.setButton(
				DialogInterface.BUTTON_NEGATIVE,
				BelreLinGameSdkApplication.getApplication().getString(
						MDResourceUtil.getString("cancle")), listener);
		alertDialog.show();

	}
	public static String getSdkversion() {
		return sdkVersion;
	}
	/**
	 * Set from outside through setVersionInfo and read by the two update checks.
	 */
	public BelreLinVersionInfo getVersionInfo() {
		return versionInfo;
	}
	public void setVersionInfo(BelreLinVersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public Activity getLoginLoadingDialogBackground() {
		return loginLoadingDialogBackground;
	}

	/**
	 * Private, so checkUpdateAndLogin is the only place that sets this value.
	 */
	private void setLoginLoadingDialogBackground(
			Activity loginLoadingDialogBackground) {
		this.loginLoadingDialogBackground = loginLoadingDialogBackground;
	}


}
