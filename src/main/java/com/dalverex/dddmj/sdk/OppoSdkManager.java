/*
 * Connects the game's SDK calls to GameCenterSDK through a singleton that needs setActivity first.
 * Login is a chain: after doLogin succeeds, doGetUserInfo fires get_user_info_callback, which
 * reads the access token and reports "login" JSON, and doShowSprite shows a floating button. That
 * button's change_user_callback fetches user info again through
 * switch_passport_get_user_info_callback, which reports "switchPassport". pay submits a fixed
 * payment in cents, and submitExtendData sends server, role and level as a query string. Each
 * callback is a field created once per instance and shared by every call; failures are only logged
 * or ignored.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.util.Log;

import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.FixedPayInfo;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.oauth.model.UserInfo;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoSdkManager extends SdkBase {

	private Activity _activity;
	private static final String TAG = "dddmj oppo";
		
	private static class SingletonHolder
	{
		static final OppoSdkManager INSTANCE = new OppoSdkManager();
	}
	
	public static OppoSdkManager getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	@Override
	public void setActivity(Activity activity)
	{
		this._activity = activity;
	}
	
	
	ApiCallback submit_userinfo_callback = new ApiCallback() {

		@Override
		public void onSuccess(String content, int code) {
			Log.d(TAG, "submit user info success!");
		}

		@Override
		public void onFailure(String content, int code) {
			Log.d(TAG, "submit user info failed!");
		}
		
	};
	
	/**
	 * Payment results only go to the log; the game is not told from here.
	 */
	ApiCallback pay_callback = new ApiCallback() {

		@Override
		public void onSuccess(String content, int code) {
			Log.d(TAG, "buy success!");
		}

		@Override
		public void onFailure(String content, int code) {
			Log.d(TAG, "buy failed!");
		}
		
	};
	
	/**
	 * Fired from the floating button shown after login and on every resume; on success it fetches
	 * user info again so the new account can be reported as "switchPassport".
	 */
	ApiCallback change_user_callback = new ApiCallback() {

		@Override
		public void onSuccess(String content, int code) {
			GameCenterSDK.getInstance().doGetUserInfo(switch_passport_get_user_info_callback,
					_activity);
		}

		@Override
		public void onFailure(String content, int code) {
		}
		
	};
	
	ApiCallback switch_passport_get_user_info_callback = new ApiCallback() {
        //获取用户信息成功，content为用户信息
		@Override
		public void onSuccess(String content, int code) {
			
			UserInfo user_info = new UserInfo(content);
		    String token       = GameCenterSDK.getInstance().doGetAccessToken();
		    // The token is split as key=value&key=value: "a=K&b=S" gives token_key "K" and
		    // token_secret "S", later joined as "K|S". A token without both parts throws
		    // ArrayIndexOutOfBoundsException inside this callback.
		    String token_key   = token.split("&")[0].split("=")[1];
		    String token_secret= token.split("&")[1].split("=")[1];
		    String token_name  = user_info.nickname;
		    
		    // User id goes out as token, "key|secret" as ssid and nickname as name, the same
		    // layout get_user_info_callback uses; only the event name differs.
		    String json_str = makeLoginJson(user_info.id,
		    		token_key+"|"+token_secret,
		    		token_name);
		    
		    Log.d(TAG,"OppoSdkManager  switch_passport_get_user_info_callback");			
			
			SdkCallbackManager.callback("switchPassport", json_str);			
		}

		@Override
		public void onFailure(String content, int code) {
		}	
		
	};
	
	ApiCallback get_user_info_callback = new ApiCallback() {
        //获取用户信息成功，content为用户信息
		@Override
		public void onSuccess(String content, int code) {
			
			UserInfo user_info = new UserInfo(content);
		    String token       = GameCenterSDK.getInstance().doGetAccessToken();
		    String token_key   = token.split("&")[0].split("=")[1];
		    String token_secret= token.split("&")[1].split("=")[1];
		    String token_name  = user_info.nickname;
		    
		    String json_str = makeLoginJson(user_info.id,
		    		token_key+"|"+token_secret,
		    		token_name);
		    
		    // Reached only from the success path of doLogin.
		    SdkCallbackManager.callback("login", json_str);
			
		}

		@Override
		public void onFailure(String content, int code) {

		}		
	};
	
	@Override  void exitSdk() {
	}

	@Override  void pay(String extra) {
		String EXTEND_DATA;          // 透传CP信息，用于返回给服务端   
        String PRODUCT_PRICE;        // 支付金额  
        String PASSPORT_TOKEN;
        String USER_NAME;
        String PAY_CALLBACK_URL;
        String PAY_ITEM;
        
        float price;
        String extern;
        String callbackurl;
        String payitem;
        
        try {
			JSONObject json = new JSONObject(extra);
			PRODUCT_PRICE = json.getString("PRODUCT_PRICE");
			// Turned into cents further down with Math.round(price * 100): "6.5" gives 650, and
			// "1.999" gives 199.9, which rounds to 200.
			price = Float.parseFloat(PRODUCT_PRICE);
            PASSPORT_TOKEN = json.getString("PASSPORT_TOKEN");
            USER_NAME = json.getString("USER_NAME");
			EXTEND_DATA = json.getString("EXTEND_DATA");
            PAY_CALLBACK_URL = json.getString("PAY_CALLBACK_URL");
            PAY_ITEM = json.getString("PAY_ITEM");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
        
	    extern = EXTEND_DATA;

	    callbackurl = PAY_CALLBACK_URL;
	    payitem     = PAY_ITEM;
	    
	    UUID uuid = UUID.randomUUID();
	    // 金额单位为分
	    FixedPayInfo payInfo = new FixedPayInfo(uuid.toString(), extern, Math.round(price * 100));
	    payInfo.setProductDesc(payitem);
	    payInfo.setProductName("钻石");

        // PAY_ITEM serves both as the description text and, parsed as an int, as the goods count,
        // so it must be an integer string such as "60"; anything else makes parseInt throw out of
        // pay.
        payInfo.setGoodsCount(Integer.parseInt(payitem));
	    payInfo.setCallbackUrl(callbackurl);
	    GameCenterSDK.getInstance().doFixedKebiPayment(pay_callback, payInfo, _activity);		
	}

	@Override  void switchPassport(String extra) {
		return;
	}

	@Override  void login(String extra) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				GameCenterSDK.getInstance().doLogin(new ApiCallback() {

					@Override
					public void onSuccess(String content, int code) {
						// 获取用户信息
						GameCenterSDK.getInstance().doGetUserInfo(get_user_info_callback,
								_activity);

						// 获得切换账号按钮
						GameCenterSDK.getInstance().doShowSprite(change_user_callback,
								_activity);
					}

					@Override
					public void onFailure(String content, int code) {
					}
				}, _activity);			
			}
		});
	}

	@Override  void logout(String extra) {
		return;
	}

    private String makeLoginJson(String token,String session,String name)
    {        
        JSONObject json = new JSONObject();
        
        try {            
        	json.put("token", token);
        	json.put("ssid", session);
        	json.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	return json.toString();
    }
	
	@Override  void showExit(String extra) {
		return;
	}

	/**
	 * Any missing key makes getString throw, and nothing is submitted. SERVER_ID "3", USER_NAME
	 * "Hero" and ROLE_LEVEL "10" produce "gameId=…&service=3&role=Hero&grade=10".
	 */
	@Override  void submitExtendData(String extra) {
		String SERVER_ID; // 服务器id
		String USER_NAME; // 角色名
		String ROLE_LEVEL; // 角色等级
		
		String sid;
		String role;
		String grade;
		
		Log.d("Unity","submitExtendData json = " + extra);	
		
        try {
			JSONObject json = new JSONObject(extra);
			SERVER_ID = json.getString("SERVER_ID");
			USER_NAME = json.getString("USER_NAME");
			ROLE_LEVEL = json.getString("ROLE_LEVEL");			
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
        
		sid = SERVER_ID;
		role = USER_NAME;
		grade = ROLE_LEVEL;
		
		String extendInfo = "gameId=" + "YOUR_OPPO_GAME_ID" // 游戏id(OPPO分配的)
		  + "&service=" + sid // 服务器
		  + "&role=" + role // 角色名称
		  + "&grade=" + grade; // 角色等级
		// 调用提交数据接口
		GameCenterSDK.getInstance().doSubmitExtendInfo(submit_userinfo_callback, extendInfo, _activity);			
	}

	/**
	 * The callback overrides do nothing. The debug and orientation static flags are assigned
	 * before init, and proInnerSwitcher only after it.
	 */
	@Override  void initSdk() {
		GameCenterSettings gameCenterSettings = new GameCenterSettings("YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET") {
			
			@Override
			public void onForceReLogin() {
			}
			
			@Override
			public void onForceUpgradeCancel() {
			}
		};
		  //设置sdk调试模式
		  GameCenterSettings.isDebugModel = true;

		  //设置中心屏幕方向
		  GameCenterSettings.isOritationPort = false;

		  GameCenterSDK.init(gameCenterSettings, _activity);
		  GameCenterSettings.proInnerSwitcher = true;
		  return;
	}
	
	/**
	 * Each resume shows the floating button and each pause hides it, matching the doShowSprite
	 * call made after login.
	 */
	@Override  void onResume() {
		GameCenterSDK.getInstance().doShowSprite(change_user_callback, _activity);		
	}

	@Override  void onPause() {
		GameCenterSDK.getInstance().doDismissSprite(_activity);
		
	}

	@Override  void onDestroy() {
		return;
	}

	@Override  void queryAddiction(String extra) {
		return;
	}

	@Override  void registerRealName(String extra) {
		return;
	}

}
