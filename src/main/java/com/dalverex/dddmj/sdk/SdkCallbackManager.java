/*
 * Wraps a native result as {"callbackType":type,"data":...} and sends it to the Unity object
 * "SdkCenter" through onCallbackMessage.
 */
package com.dalverex.dddmj.sdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCallbackManager {
	public static void callback(String callback_type, String json_str)
	{
		String json = "";
		Log.d("Unity", "SdkCallbackManager callback type = "+callback_type);
		try {
			JSONObject obj = new JSONObject();
			obj.put("callbackType", callback_type);
			// With null json_str the type is repeated as data, e.g. ("x", null) sends
			// {"callbackType":"x","data":"x"}.
			if( json_str != null)
			{
				obj.put("data",  json_str);
			}
			else
			{
				obj.put("data",  callback_type);
			}
			// If building the object throws, the empty string is still sent.
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("SdkCenter", "onCallbackMessage", json);
	}
}
