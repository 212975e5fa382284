/*
 * Connects the game's channel layer to the game-center SDK. Each request arrives as a JSON string
 * and is read with StringDef keys. It is then packed into a Bundle with a function_code and sent
 * through Matrix to ContainerActivity, and the SDK answers with a JSON string in an
 * IDispatcherCallback. Login and account switching both end in procGotTokenInfoResult, which sets
 * isAccessTokenValid and sends a "login" callback to Unity through SdkCallbackManager. pay runs
 * only while that flag is true, and mPayCallback updates the flag from each payment result.
 * setActivity must be called before initSdk or any other request, because every intent and Matrix
 * call uses the stored activity.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QihuSdkManager extends SdkBase { //must extends SdkBase
	private static final String TAG = "dddmj 360";
	/**
	 * Set only by setActivity. This override does not write the base field _a, so every method
	 * here uses this field instead.
	 */
	private Activity _activity;
	/**
	 * Starts false, so pay does nothing until a login or account switch has returned a non-empty
	 * access token; mPayCallback can later clear it on error code 4010201.
	 */
	private Boolean isAccessTokenValid = false; 

	//START SINGLETON HOLDER
    private static class SingletonHolder {
        /**
         * Created the first time getInstance touches the holder class, so the 360 case of
         * SdkFactory gets this one object and the token flag and activity persist across calls.
         */
        static final QihuSdkManager INSTANCE = new QihuSdkManager();
    }
    public static QihuSdkManager getInstance() 
    {
        return SingletonHolder.INSTANCE;
    }
    //END SINGLETON HOLDER
    @Override
    public void setActivity(Activity activity) {
    	this._activity = activity;
    }
    
	/**
	 * Handles the result of the exit screen. "which" defaults to -1 when absent, so only an
	 * explicit 0 keeps the game running; any other value or a missing field finishes the activity,
	 * and unparseable data does neither.
	 */
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				JSONObject json = new JSONObject(data);
				int which = json.optInt("which", -1);
				switch (which) {
				case 0: // 继续游戏
					break;
				default: // 退出游戏
					exitGame();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}; 
    /**
     * Opens the SDK exit screen with function code 2050; the outcome is handled by mQuitCallback
     * rather than returned here.
     */
    @Override
    void exitSdk() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", true);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(_activity, intent, mQuitCallback);
    }
    
    /**
     * Opens function code 2049 with no result callback, so nothing is reported back to Unity.
     */
    protected void doSdkBBS() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		bundle.putInt("function_code", 2049);
		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(_activity, intent, null);
    }
    
	/**
	 * Reached from mQuitCallback whenever the player does not choose to continue.
	 */
	public void exitGame() {		
        _activity.finish();
	}
    
    /**
     * All nine keys are read with getString, so a request missing any one of them ends in the
     * JSONException branch and no payment screen opens; a false token flag likewise returns
     * without any callback to Unity.
     */
    @Override
    void pay(String json) {
		Log.d("Unity", "pay json received");
		Log.d("Unity", "pay isAccessTokenValid = "+isAccessTokenValid);
		
		if(isAccessTokenValid)
		{
			String token;
	    	String ssid; 
			float price; 
			String product_id; 
			String extend_data;
			String pay_callback_url; 
			String user_name; 
			String uid; 
			String product_name; 
			
			try {
				JSONObject obj = new JSONObject(json);
				
				token = obj.getString(StringDef.PASSPORT_TOKEN);
				ssid = obj.getString(StringDef.PASSPORT_SSID);
				// The price is scaled by 100 before sending, e.g. "6" becomes 600.0 and is sent as
				// the string "600.0".
				price = 100 * Float.parseFloat( obj.getString(StringDef.PRODUCT_PRICE) );
				product_id = obj.getString(StringDef.PRODUCT_ID);
				extend_data = obj.getString(StringDef.EXTEND_DATA);
				pay_callback_url = obj.getString(StringDef.PAY_CALLBACK_URL);
				user_name = obj.getString(StringDef.USER_NAME);
				uid = obj.getString(StringDef.UID);
				product_name = obj.getString(StringDef.PRODUCT_NAME);
				
				Log.d("Unity", "pay after get param");
			} 
			catch (JSONException e1) {
				Log.d("Unity", "pay JSONException");
				e1.printStackTrace();
				return;
			}
	        Bundle bundle = new Bundle();
	        
	        bundle.putBoolean("screen_orientation", true);
	        Log.d("Unity", "pay IS_SCREEN_ORIENTATION_LANDSCAPE");
	        // PASSPORT_SSID goes out as access_token and PASSPORT_TOKEN as qihoo_user_id;
	        // queryAddiction uses the same pairing.
	        bundle.putString("access_token", ssid);
	        Log.d("Unity", "pay ACCESS_TOKEN");
	        bundle.putString("qihoo_user_id", token);
	        Log.d("Unity", "pay QIHOO_USER_ID");
	        bundle.putString("amount", String.valueOf(price));
	        Log.d("Unity", "pay AMOUNT");
	        bundle.putString("rate", "10");
	        Log.d("Unity", "pay RATE");
	        bundle.putString("product_name",  product_name);
	        Log.d("Unity", "pay PRODUCT_NAME");
	        bundle.putString("product_id", product_id);
	        Log.d("Unity", "pay PRODUCT_ID");
	        bundle.putString("notify_uri", pay_callback_url);
	        Log.d("Unity", "pay NOTIFY_URI");
	        bundle.putString("app_name", "吊打动漫酱");
	        Log.d("Unity", "pay APP_NAME");
	        bundle.putString("app_user_name", user_name);
	        Log.d("Unity", "pay APP_USER_NAME");
	        bundle.putString("app_user_id", uid);
	        Log.d("Unity", "pay APP_USER_ID");
	        // A new random order id is made on each call, so a retried payment is a separate
	        // order.
	        bundle.putString("app_order_id",  UUID.randomUUID().toString());
	        Log.d("Unity", "pay APP_ORDER_ID");
	        bundle.putString("app_ext_1", extend_data);
	        Log.d("Unity", "pay APP_EXT_1");
	        Intent intent = new Intent(_activity,ContainerActivity.class);
	        intent.putExtras(bundle);
	        // function_code is added as a plain intent extra after the bundle, next to the
	        // bundle's keys.
	        intent.putExtra("function_code", 1025);
	
	        Log.d("Unity", "pay BEFORE INVOKE ACTIVITY");
	        // The payment result goes to mPayCallback, which only updates the token flag and sends
	        // nothing to Unity.
	        Matrix.invokeActivity(_activity, intent, mPayCallback);
	    }
    }
    
  //query
  public void doQueryAddiction(String qihoo_userId, String accessToken) {
		// Uses Matrix.execute rather than invokeActivity and reports back to Unity only on a
		// successful reply.
		Log.d("Unity", "doQueryAddiction start");
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihoo_userId);
		bundle.putInt("function_code", 2052);
		
		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.execute(_activity, intent, new  IDispatcherCallback() 
		{
		      public void onFinished(String data){
		        boolean empty = TextUtils.isEmpty(data);
		        try {
			        if (!empty) {

			          JSONObject resultJson = new JSONObject(data);
			          // optInt returns 0 when error_code is missing, so a reply without it is
			          // treated as success.
			          int errorCode = resultJson.optInt("error_code");
			          
			          if(errorCode == 0)
			          {
				          JSONObject contentData = resultJson.getJSONObject("content");
				        
				          if(contentData != null)
				          {
				        	  JSONArray retData = contentData.getJSONArray("ret");
				    		     
				        	  if(retData != null){
					    		
				        		  if(retData.length() > 0)
				        		  {
							    		// Only the first entry of "ret" is read; an empty array
							    		// sends nothing to Unity.
							    		JSONObject mlobData = retData.getJSONObject(0);
								    	int status = mlobData.optInt("status");
										Log.d("Unity", "doQueryAddiction status == " + status);
										
							        	// 0 是未实名  1未成年在线  2 未成年下线  3 成年在线  4 成年下线 
							        	  
							        	JSONObject obj = new JSONObject();
							    		try {
							    			 obj.put("state", String.valueOf(status));				
							    		} 
							    		catch (JSONException e) {
							    			e.printStackTrace();
							    		}
							    		Log.d("Unity", "doQueryAddiction obj == " + obj.toString());
							    		// For status 3 Unity gets {"state":"3"}, with the number
							    		// sent as a string. Empty data, a non-zero error code or a
							    		// parse failure sends no callback.
							    		SdkCallbackManager.callback("addictionResult", obj.toString());		        	 					    	
				        		  }
				        	  }
				          }
                       }
			        }
		        } 
		        catch (JSONException e) {
		            e.printStackTrace();
		        } 
		        
		      }
		    });
  		
  }
  
  //register  
  protected void doRegisterRealName(String qihoo_userId){
		// Opens the real-name screen with function code 260 for the given user id, with an empty
		// background picture value.
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("screen_orientation", true);
		bundle.putString("qihoo_user_id", qihoo_userId);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 260);

		Intent i = new Intent(_activity, ContainerActivity.class);
		i.putExtras(bundle);
		Matrix.invokeActivity(_activity, i, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				 Log.d("Unity", "mRealNameRegisterCallback, data is " + data);
				 
				 // Whatever the screen returns, Unity is told to run its addiction query. With
				 // null data, SdkCallbackManager sends
				 // {"callbackType":"doQueryAddiction","data":"doQueryAddiction"}.
				 SdkCallbackManager.callback("doQueryAddiction", null);
			}
		});
		
  }
		
  //region finish ////////////////////////////////////////////all sdk must override this 
  //switch account
    @Override
    void switchPassport(String json) {
    	// Uses function code 258 in landscape. The result takes the same path as login, so a
    	// successful switch also raises the "login" callback.
    	Intent intent = getSwitchAccountIntent(true);
    	Log.d("Unity", "switchPassport");
		Matrix.invokeActivity(_activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("Unity", "switchPassport , data received");
				procGotTokenInfoResult(data);
			}
		});
    }
    
    /**
     * Puts the extras straight on the intent rather than through a Bundle, using the same key
     * names as the other requests.
     */
    private Intent getSwitchAccountIntent(boolean isLandScape) {
		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtra("screen_orientation",
				isLandScape);
		intent.putExtra("function_code",
				258);
		return intent;
	}
    
    /*
	 * 判断是否是用户取消登陆
	 */
	private boolean isCancelLogin(String retData) {
		// A missing errno reads as -1, so a reply without errno counts as a cancel, while data
		// that is not JSON counts as no cancel.
		try {
			JSONObject json = new JSONObject(retData);
			int errno = json.optInt("errno", -1); // 错误码
			if (-1 == errno) { // 取消登录
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}
    
	private String parseAccessTokenFromLoginResult(String result) {
		// Stays null if the data is not JSON or lacks "data" or "access_token", because
		// getJSONObject and getString throw and the catch keeps the initial value.
		String accessToken = null;
		try {
			JSONObject json = new JSONObject(result);
			JSONObject dataJson = json.getJSONObject("data");
			if (null != dataJson) {
				accessToken = dataJson.getString("access_token");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}
	
    @Override
    void login(String json) 
    {
        // The login screen is launched on the UI thread whichever thread calls login; the request
        // json is not read.
        _activity.runOnUiThread(new Runnable() {

  			@Override
  			public void run() {
                Bundle bundle = new Bundle();
    			bundle.putBoolean("screen_orientation", true);
    			bundle.putInt("function_code", 257);

    			Intent intent = new Intent(_activity, ContainerActivity.class);
    			intent.putExtras(bundle);
    			Log.d("Unity", "QihuSdkManager login ");
    			Matrix.invokeActivity(_activity, intent, new IDispatcherCallback() {
    				@Override
    				public void onFinished(String data) {
    					procGotTokenInfoResult(data);
    				}
    			});
  			}
              
          });
	
	}
    
    /**
     * Sets the flag and notifies Unity only when error_code is 0 or missing and the nested data
     * holds a non-empty access_token. Otherwise it stays silent and leaves the flag unchanged.
     */
    private void procGotTokenInfoResult(String data){
    	Log.d("Unity", "procGotTokenInfoResult data received");

        if (!TextUtils.isEmpty(data)) { //数据非空
            try {
                final JSONObject jsonRes = new JSONObject(data);
                final int errorNo = jsonRes.optInt("error_code");
                // optString yields "" when data is absent, and parsing "" throws, which lands in
                // the catch with no callback.
                String result = jsonRes.optString("data"); 
                switch (errorNo) {
                case 0:
                    final JSONObject dataJson = new JSONObject(result);
                    String accessToken = dataJson.optString("access_token");                     
                    Log.d("Unity", "procGotTokenInfoResult accessToken received");
                    if(!accessToken.isEmpty())
                    {
                    	isAccessTokenValid = true;
                    	// Unity receives only the token, e.g. {"accessToken":"abc"} as the data of
                    	// the "login" callback.
                    	String json_str = makeLoginJson(accessToken);
                    	Log.d("Unity", "procGotTokenInfoResult login json built");
    					SdkCallbackManager.callback("login", json_str);
                    }
                break;
            default:
                break;
                }  
            }
            catch (JSONException e) {
                e.printStackTrace();
                } 
            }    	
    }
    
    private String makeLoginJson(String accessToken){
    	JSONObject obj = new JSONObject();
    	try {
			obj.put("accessToken", accessToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
    }
    
    /**
     * Logout does nothing for this channel and sends no callback.
     */
    @Override
    void logout(String json) 
    {
    }
    
    /**
     * Replaces the base dialog with the SDK exit screen, run on the UI thread; any exception from
     * exitSdk is logged and swallowed.
     */
    @Override
    void showExit(String json){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    exitSdk();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });	
    }
    
    /**
     * Extended data is not forwarded for this channel.
     */
    @Override
    void submitExtendData(String json) {
    }

    /**
     * Matrix.init needs the activity from setActivity, so setActivity must come first.
     */
    @Override
    void initSdk(){
    	Matrix.init(_activity);
    }
    
    /**
     * No SDK work on resume or pause.
     */
    @Override
    void onResume(){
    	
    }
    
    @Override
    void onPause(){
    	
    }
    
    @Override
    void onDestroy() {
    	Matrix.destroy(_activity);
    }
    
    /**
     * Reads PASSPORT_TOKEN as the user id and PASSPORT_SSID as the access token; if either key is
     * missing it returns with no query and no callback.
     */
    @Override
    void queryAddiction(String json)
    {    	
		String accessToken;
		String userId;
		
		try {
			JSONObject obj = new JSONObject(json);
			
			userId = obj.getString(StringDef.PASSPORT_TOKEN);
			accessToken = obj.getString(StringDef.PASSPORT_SSID);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}		
    	
    	doQueryAddiction(userId, accessToken);
    	
    } 
    
    /**
     * Needs only PASSPORT_TOKEN, which is used as the user id; a missing key ends the call
     * silently.
     */
    @Override
    void registerRealName(String json)
    {
		String userId;	
		try {
			JSONObject obj = new JSONObject(json);		
			userId = obj.getString(StringDef.PASSPORT_TOKEN);			
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}			
		doRegisterRealName(userId);
    }
    
	/**
	 * Only adjusts isAccessTokenValid and never calls Unity: 4010201 clears it, 0, -2, -1 and 1
	 * set it, and other codes or empty data leave it unchanged. A missing error_code reads as 0.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d("dddmj 360", "mPayCallback, data is " + data);
			if (!TextUtils.isEmpty(data)) {
				try {
					final JSONObject jsonRes = new JSONObject(data);
					final int errorNo = jsonRes.optInt("error_code");

					switch (errorNo) {
					case 0:
						isAccessTokenValid = true;
						break;
					case 4010201:
						isAccessTokenValid = false;
						break;
						
					case -2:
					case -1:
					case 1:
						isAccessTokenValid = true;
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};    


    //切换账号回调
    private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

        // Hands the reply to procGotTokenInfoResult, the same handling that switchPassport's
        // inline callback uses.
        @Override
        public void onFinished(String data) {
            Log.d("dddmj 360", "mAccountSwitchCallback, data received");
            procGotTokenInfoResult(data);
        }
    };
}
