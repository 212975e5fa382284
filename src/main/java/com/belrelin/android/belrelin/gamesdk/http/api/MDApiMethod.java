/*
 * The base for the SDK's HTTP API calls. A subclass sets method to a path and fills args, usually
 * by overriding getArgs. get and getUrl build host plus path plus a query, which
 * MDHttpUtil.makeRquest makes from those args and the game_key entry of the application's params
 * map. get logs the URL and sends it through a fresh MDAsyncHttpClient.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpClient;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpResponseHandler;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDHttpUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;

import java.util.HashMap;

public class MDApiMethod {

	public String method = "";
	protected HashMap<String, String> args = new HashMap<String, String>();

	public HashMap<String, String> getArgs() {
		return args;
	}

	/**
	 * The platform's host; the system property belrelin.host points it elsewhere.
	 */
	public static String host() {
		return System.getProperty("belrelin.host", BelreLinConstants.HOSTNAME);
	}

	public String getUrl() {
		String url = host() + method + "?";
		String urlParams = MDHttpUtil.makeRquest(getArgs(), BelreLinGameSdkApplication.getParamsMap().get("game_key"));
		url += urlParams;
		return url;
	}

	public void get(MDAsyncHttpResponseHandler responseHandler) {
		MDAsyncHttpClient client = new MDAsyncHttpClient();
		// The URL is built the same way as in getUrl. Calling getArgs lets subclass overrides put
		// their current field values into args before the query is made.
		String url = host() + method + "?";
		String urlParams = MDHttpUtil.makeRquest(getArgs(), BelreLinGameSdkApplication.getParamsMap().get("game_key"));
		url += urlParams;
		MDLogger.d("url", url);
		client.get(url, responseHandler);
	}
}
