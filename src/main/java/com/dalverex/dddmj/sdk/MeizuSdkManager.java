/*
 * Connects the game to the Meizu game-center SDK through a singleton that keeps the host Activity;
 * setActivity must run before initSdk, login or pay, because they all use that activity. initSdk
 * sets up the platform and creates the game bar, and onResume, onPause and onDestroy pass
 * lifecycle events to it, so they depend on initSdk having run first. login sends a successful
 * account to SdkCallbackManager as "login" JSON. pay turns a JSON order string into a signed
 * MzBuyInfo and reports the outcome only through toasts and the log. The other overrides return
 * without doing anything.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.meizu.gamecenter.sdk.MzAccountInfo;
import com.meizu.gamecenter.sdk.MzBuyInfo;
import com.meizu.gamecenter.sdk.MzGameBarPlatform;
import com.meizu.gamecenter.sdk.MzGameCenterPlatform;
import com.meizu.gamecenter.sdk.MzLoginListener;
import com.meizu.gamecenter.sdk.MzPayListener;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuSdkManager extends SdkBase {

    /**
     * Stays null until initSdk assigns it, so the lifecycle forwarders below throw
     * NullPointerException if they are called before initSdk.
     */
    MzGameBarPlatform mzGameBarPlatform;    
	private Activity _activity;
	private static final String TAG = "dddmj meizu";
	
	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
	 * makes that construction happen only once, even across threads.
	 */
	private static class SingletonHolder
	{
		static final MeizuSdkManager INSTANCE = new MeizuSdkManager();
	}
	
	public static MeizuSdkManager getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	@Override
	public void setActivity(Activity activity)
	{
		// Stored without a null check; every later SDK call and Toast dereferences it.
		this._activity = activity;
	}
	
	@Override  void exitSdk() {
		return;
	}

	/**
	 * Any missing key makes getString throw JSONException, so the stack trace is printed and the
	 * method returns before an order is built or sent.
	 */
	@Override  void pay(String extra) {
        //调支付接口
        String EXTEND_DATA;          // 透传CP信息，用于返回给服务端   
        String PRODUCT_PRICE;        // 支付金额  
        String PRODUCT_ID;           // 商品ID   
        String PRODUCT_NAME;         // 商品名称   
        String PASSPORT_TOKEN;
        String USER_NAME;
        String PAY_CALLBACK_URL;
        String PAY_ITEM;

        try {
			JSONObject json = new JSONObject(extra);
			PRODUCT_PRICE = json.getString("PRODUCT_PRICE");
            PASSPORT_TOKEN = json.getString("PASSPORT_TOKEN");
            USER_NAME = json.getString("USER_NAME");
			EXTEND_DATA = json.getString("EXTEND_DATA");
            PAY_CALLBACK_URL = json.getString("PAY_CALLBACK_URL");
            PAY_ITEM = json.getString("PAY_ITEM");
            PRODUCT_ID = json.getString("PRODUCT_ID");
            PRODUCT_NAME = json.getString("PRODUCT_NAME");
            
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

        String buyamout;            // 购买数量
        String cporderid;           // 商户订单号
        String productpersonprice;  // 商品单价
        String producttitle;
        String userinfo;            // 用户下单信息
        String signtype;
        String createtime;
        String appid;
        String pays;
        String userid;
        
        // EXTEND_DATA 中 "|" 之前的部分为用户ID
        int index = EXTEND_DATA.indexOf('|');
        userid = EXTEND_DATA.substring(0, index);
        
        UUID uuid = UUID.randomUUID();
        // The order id is the epoch milliseconds with the user id appended: 1700000000000 and
        // "1001" give "17000000000001001".
        cporderid = String.valueOf(System.currentTimeMillis()) + userid;

        productpersonprice = PRODUCT_PRICE;
        appid = "YOUR_MEIZU_APP_ID";
        buyamout = "1";
        signtype = "md5";
        producttitle = PRODUCT_NAME;
        userinfo = EXTEND_DATA;
        // Kept as a string so it can go into the signed text, then parsed back with Long.parseLong
        // for setCreateTime, so both carry the same value.
        createtime = Long.toString(System.currentTimeMillis());
        pays = "0";
        String urlParams; // 参与签名的参数
        String secret = "YOUR_MEIZU_APP_SECRET"; // 服务器端的secret
        String totalprice = PRODUCT_PRICE;
        String productSubject = PRODUCT_NAME;
        
        // Keys appear in alphabetical order, joined by '&', with ':' and the secret appended at
        // the end; values are not URL-encoded. MzBuyInfo below must get exactly these values, or
        // the sign will not match them.
        urlParams = "app_id="+appid+"&buy_amount="+buyamout+"&cp_order_id="+cporderid+"&create_time="+createtime;
        urlParams += "&pay_type="+pays+"&product_body="+producttitle+"&product_id="+PRODUCT_ID+"&product_per_price="+productpersonprice+"&product_subject="+productSubject;
        urlParams += "&product_unit="+producttitle+"&total_price="+totalprice+"&uid="+userid + "&user_info="+userinfo+":"+secret;
        
        // The sign is the 32-character lowercase hex MD5 of urlParams; if hashing fails, MD5
        // returns null and null is set as the sign.
        String sign = MD5(urlParams);

        // Each setter mirrors a signed parameter: buy count 1, order amount and per price both
        // PRODUCT_PRICE, and PRODUCT_NAME used as body, subject and unit.
        MzBuyInfo buyinfo = new MzBuyInfo()
        	.setBuyCount(Integer.parseInt(buyamout))
        	.setCpUserInfo(userinfo)  // 兑换的用户消息
        	.setOrderAmount(totalprice)
        	.setOrderId(cporderid)
        	.setPerPrice(productpersonprice)
        	.setProductBody(producttitle)
        	.setProductId(PRODUCT_ID)
        	.setProductSubject(productSubject)
        	.setProductUnit(producttitle)
        	.setSign(sign)  // 签名
        	.setSignType(signtype)
        	.setCreateTime(Long.parseLong(createtime))
        	.setAppid(appid)
        	.setUserUid(userid)
        	.setPayType(Integer.parseInt(pays));
        
        MzGameCenterPlatform.payOnline(_activity, buyinfo, new MzPayListener() {

            @Override
			public void onPayResult(int code, MzBuyInfo buyInfo, String msg) {
            	// Code 2 is ignored without a message, and every code other than 0 and 2 shows a
            	// failure toast and is logged; no result reaches SdkCallbackManager.
            	switch(code) {
            	case 0: // 支付成功
            			Log.d(TAG, "成功: " + buyInfo.getOrderId());
            			Toast toast = Toast.makeText(_activity.getApplicationContext(), "支付成功" + msg, Toast.LENGTH_SHORT);  
            			toast.show();  
            		break;
            	case 2:
            		break;
            	default:
            			Toast toast_d = Toast.makeText(_activity.getApplicationContext(), "支付失败：" + msg, Toast.LENGTH_SHORT);  
            			toast_d.show(); 
                		Log.d(TAG, "失败: " + msg + " , code = " + code);
            		break;
            	}
			}

        });
	}
	
	/**
	 * Hashes s.getBytes() in the platform default charset and writes each of the 16 digest bytes
	 * as two lowercase hex digits, high nibble first; any exception is printed and null is
	 * returned.
	 */
	public final static String MD5(String s) {
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9',
                'a','b','c','d','e','f'};       
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j*2];
            int k = 0;
            for(int i=0;i<j;i++){
                byte byte0 = md[i];
                // The byte is sign-extended to int before >>>, so the & 0xf mask is what isolates
                // the high nibble: byte 0xA5 (-91) gives 'a' and then '5'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
	
	@Override  void switchPassport(String extra) {
		return;
	}

	@Override  void login(String extra) {
		// The SDK login call is posted to the UI thread, so login itself may be called from any
		// thread.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				MzGameCenterPlatform.login(_activity, new MzLoginListener() {

	                @Override
	                public void onLoginResult(int code, MzAccountInfo accountInfo, String msg) {  
	                    switch (code) {  
	                    case 0: // 登陆成功
	                    	// Only the success branch reaches SdkCallbackManager: uid is sent as
	                    	// token, session as ssid and name as name.
	                    	String json_str = makeLoginJson(accountInfo.getUid(),accountInfo.getSession(),accountInfo.getName());
	                    	SdkCallbackManager.callback("login", json_str);
	                    	Toast toast = Toast.makeText(_activity.getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT);  
	    	      			toast.show(); 
	                    	Log.d("Unity", "登陆成功\r\n  ”用户名：" + accountInfo.getName() + "\r\n Uid：" + accountInfo.getUid());  
	                        break;  
	                    // Code 2 and every other non-zero code show the same failure toast and
	                    // differ only in log text.
	                    case 2:  
	                    	Log.d("Unity", "错误：" + msg + " , code = " + code);
	                    	Toast toast_fail = Toast.makeText(_activity.getApplicationContext(), "登陆失败：" + msg, Toast.LENGTH_SHORT);  
	    	      			toast_fail.show(); 
	                        break;  
	                    default:  
	                    	Toast toast_def = Toast.makeText(_activity.getApplicationContext(), "登陆失败：" + msg, Toast.LENGTH_SHORT);  
	    	      			toast_def.show(); 
	                        Log.d("Unity", "错误： " + msg + " , code = " + code);
	                        
	                    }  
	                }  
	            });
			}
		});
		
	}
	
	@Override  void logout(String extra) {
		return;
	}
	
    /**
     * Builds {"token","ssid","name"}. A put error is printed and the object built so far is still
     * returned; org.json drops a key whose value is null.
     */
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

	@Override  void submitExtendData(String extra) {
		return;
	}

	/**
	 * The game bar is created and sent onActivityCreate right away, so the resume, pause and
	 * destroy calls below start from a created state.
	 */
	@Override  void initSdk() {
		MzGameCenterPlatform.init(_activity, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
		// 初始化游戏盒子对象
        mzGameBarPlatform = new MzGameBarPlatform(_activity, 4);
        // 让游戏盒子对象调用onActivityCreate
        mzGameBarPlatform.onActivityCreate();
		return;
	}

	@Override  void onResume() {
		mzGameBarPlatform.onActivityResume();
	}

	@Override  void onPause() {
		mzGameBarPlatform.onActivityPause();
	}

	@Override  void onDestroy() {
		mzGameBarPlatform.onActivityDestroy();
	}

	@Override  void queryAddiction(String extra) {
		return;
	}

	@Override  void registerRealName(String extra) {
		return;
	}
}
