/*
 * Connects the game's SDK calls to the MzwApiFactory login and payment API through a singleton
 * that needs setActivity before any other call. initSdk sets up the API and locks the activity to
 * landscape. login and logout both end in doLogin; its LoginCallback moves to the UI thread and,
 * on code 1, reports the session token to SdkCallbackManager as "login" JSON. pay maps the JSON
 * order onto an Order, and PayCallback only logs or toasts the result.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.Toast;

import com.muzhiwan.sdk.login.MzwApiCallback;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.muzhiwan.sdk.pay.domain.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class MuzhiwanSdkManager extends SdkBase {
	
	private Activity _activity;
	private static final String TAG = "dddmj muzhiwan";
	
	private static class SingletonHolder
	{
		static final MuzhiwanSdkManager INSTANCE = new MuzhiwanSdkManager();
	}
	
	public static MuzhiwanSdkManager getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	@Override
	public void setActivity(Activity activity)
	{
		this._activity = activity;
	}
	
	@Override  void showExit(String extra) {
	}
	
    /**
     * Finishes the stored activity, which closes the game's screen.
     */
    public void exitGame(){
        _activity.finish();
    }

	@Override  void initSdk() {
		// The init callback ignores its code and data, so nothing here waits for or reacts to init
		// finishing.
		MzwApiFactory.getInstance().init(this._activity,1,new MzwApiCallback() {        
            @Override  
            public void onResult(int code,Object data){        
            }    
        });
		
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override  void exitSdk() {
		return;
	}

	@Override  void login(String extra) {
		doLogin();
	}
	
	private void doLogin()
	{
		Log.d("Unity","doLogin start");
		MzwApiFactory.getInstance().doLogin(_activity, new LoginCallback());
	}
	
	/**
	 * Order matters: the SDK session is cleared, the game gets a "logout" callback with null data,
	 * and a new login screen opens at once.
	 */
	@Override  void logout(String extra) {
		MzwApiFactory.getInstance().doLogout(_activity);
		
		SdkCallbackManager.callback("logout", null);
		
		doLogin();
	}

	/**
	 * PRODUCT_PRICE must be an integer string: "6" sets money 6, while "6.00" makes parseInt throw
	 * NumberFormatException, which escapes pay because only JSONException is caught.
	 */
	@Override  void pay(String extra) {
		
		String EXTEND_DATA;          // 透传CP信息，用于返回给服务端   
        String PRODUCT_PRICE;        // 支付金额  
        String PRODUCT_ID;           // 商品ID   
        String PRODUCT_DESC;         // 商品描述     
        String PRODUCT_NAME;         // 商品名称 
        
        int price;
        String productdesc;
        String productid;
        String productname;
        String extern;
        
        try {
			JSONObject json = new JSONObject(extra);
			PRODUCT_PRICE = json.getString("PRODUCT_PRICE");
			price = Integer.parseInt(PRODUCT_PRICE);
			PRODUCT_ID = json.getString("PRODUCT_ID");
			PRODUCT_DESC = json.getString("PRODUCT_NAME");
			EXTEND_DATA = json.getString("EXTEND_DATA");
			PRODUCT_NAME = json.getString("PRODUCT_NAME");
			
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
        
		productdesc = PRODUCT_DESC;
		productid   = PRODUCT_ID;
		productname = PRODUCT_NAME;
		extern      = EXTEND_DATA;
        
	    // EXTEND_DATA travels unchanged as extern; the result arrives later, asynchronously, in
	    // PayCallback.
	    Order order = new Order();
	    order.setExtern(extern);
	    order.setMoney(price);
	    order.setProductdesc(productdesc);
	    order.setProductid(productid);
	    order.setProductname(productname);
	    MzwApiFactory.getInstance().doPay(_activity, order, new PayCallback());		
	}

	@Override  void switchPassport(String extra) {
		return;
	}

	@Override  void submitExtendData(String extra) {
		return;
	}

	@Override  void onResume() {
		return;
	}

	@Override  void onPause() {
		return;
	}

	@Override  void onDestroy() {
		MzwApiFactory.getInstance().destroy(_activity);
	}

	@Override  void queryAddiction(String extra) {
		return;
	}

	@Override  void registerRealName(String extra) {
		return;
	}
	
    /**
     * Returns {"ssid": token, "appkey": fixed key}; a put error is printed and the partial object
     * is still returned.
     */
    private String makeLoginJson(String token)
    {
        JSONObject json = new JSONObject();
        try {
			json.put("ssid", token);
			json.put("appkey", "YOUR_MUZHIWAN_APP_KEY");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	return json.toString();
    }

    /**
     * Runs on the UI thread because the branches show toasts. Code 1 casts data to String as the
     * session token; codes 0 and 4 toast error or cancel; any other code is ignored.
     */
    private class LoginCallback implements MzwApiCallback
    {
        public  LoginCallback() {}

        public void onResult(int code, Object data)
        {
        	Log.d("Unity","login callback");
        	
            _activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (code == 1)
                    {
                        String token = (String)data;
                        String json_str = makeLoginJson(token);                        
                        Log.d("Unity", "login succ");
                        
                        SdkCallbackManager.callback("login", json_str);
                    }
                    else if (code == 0)
                    {
                        
                        // The literal 1 passed to makeText equals Toast.LENGTH_LONG.
                        Toast.makeText(_activity.getApplicationContext(), "login error", 1).show();
                    }
                    else if(code == 4) // 取消登录
                    {
                        Toast.makeText(_activity.getApplicationContext(), "login cancel", 1).show();                    	
                    }
                }
            });
        }
    }

    /**
     * Only code 1 casts data to Order; codes 3, 4 and 5 toast processing, cancel and finish, and
     * any other code toasts an error. No outcome is passed to SdkCallbackManager.
     */
    private class PayCallback implements MzwApiCallback
    {
        public void onResult(final int code, final Object data)
        {
        	
        	_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                	System.out.println(code);
                    if (code == 1)
                    {
                        Order order = (Order)data;
                        Log.d("Unity", "pay succ:" + order.getProductname());
                    }
                    else if(code == 3)
                    {
                        Toast.makeText(_activity.getApplicationContext(), "processing", 1).show();
                    }
                    else if(code == 4)
                    {
                        Toast.makeText(_activity.getApplicationContext(), "pay cancel", 1).show();
                    }
                    else if(code == 5)
                    {
                        Toast.makeText(_activity.getApplicationContext(), "pay finish", 1).show();
                    }
                    else
                    {
                        Toast.makeText(_activity.getApplicationContext(), "pay error", 1).show();
                    }
                }
            });
        }
    }
	
}
