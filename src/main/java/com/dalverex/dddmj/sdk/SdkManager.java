/*
 * Static entry point for the game. setActivity records the channel type and activity, and each
 * later call looks up the manager through SdkFactory and forwards the request string. _type is 0
 * until setActivity runs, so earlier calls reach the SdkCommon no-ops.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;

import com.dalverex.dddmj.dddmjActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    private static dddmjActivity _activity;
    private static int _type;

    /**
     * Must run before initSdk. The activity is handed to the chosen manager here, because later
     * calls only look the manager up.
     */
    public static void setActivity(dddmjActivity activity, int type)
    {
    	_type = type;
        _activity = activity;
        SdkBase sdk = SdkFactory.getSdk(_type);
        sdk.setActivity(_activity);
    }
    /**
     * Instance method that reads the static field set by setActivity.
     */
    public Activity getActivity(){
        return _activity;
    }

    public static void initSdk() {
        SdkFactory.getSdk(_type).initSdk();
    }

    public static void exitSdk(){
        SdkFactory.getSdk(_type).exitSdk();
    }

    public static void login(String json){
        SdkFactory.getSdk(_type).login(json);
    }

    public static void logout(String json){
        SdkFactory.getSdk(_type).logout(json);
    }

    public static void pay(String json){
        SdkFactory.getSdk(_type).pay(json);
    }

    public static void switchPassport(String json){
        SdkFactory.getSdk(_type).switchPassport(json);
    }

    public static void sendExtData(String json){
        SdkFactory.getSdk(_type).submitExtendData(json);
    }
    /**
     * The incoming json is dropped; the manager always receives null.
     */
    public static void showExit(String json){
        SdkFactory.getSdk(_type).showExit(null);
    }
    /**
     * Reports the stored type as a string, e.g. type 3 gives {"channel":"3"} under the
     * "getPasstype" callback; the argument is not read.
     */
    public static void getPasstype(String json){
    	JSONObject obj = new JSONObject();
		try {
			obj.put("channel", String.valueOf(_type));
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	SdkCallbackManager.callback("getPasstype", obj.toString());
    }
    public static void onResume(){
        SdkFactory.getSdk(_type).onResume();
    }
    
    public static void onPause(){
        SdkFactory.getSdk(_type).onPause();
    }
    public static void onDestroy(){
        SdkFactory.getSdk(_type).onDestroy();
    }
    
    public static void queryAddiction(String json)
    {    	
    	SdkFactory.getSdk(_type).queryAddiction(json);    	
    } 
    
    public static void registerRealName(String json)
    {
    	SdkFactory.getSdk(_type).registerRealName(json);
    }

}
