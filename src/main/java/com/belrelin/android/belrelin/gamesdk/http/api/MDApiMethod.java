package com.belrelin.android.belrelin.gamesdk.http.api;

import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpClient;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpResponseHandler;
import com.belrelin.android.belrelin.gamesdk.util.MDHttpUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;

import java.util.HashMap;

public class MDApiMethod {

	public String method = "";
	protected HashMap<String, String> args = new HashMap<String, String>();

	public HashMap<String, String> getArgs() {
		return args;
	}

	public String getUrl() {
		String url = "http://api.gamesdk.example/" + method + "?";
		String urlParams = MDHttpUtil.makeRquest(getArgs(), (String) BelreLinGameSdkApplication.getParamsMap().get("game_key"));
		url += urlParams;
		return url;
	}

	public void get(MDAsyncHttpResponseHandler responseHandler) {
		MDAsyncHttpClient client = new MDAsyncHttpClient();
		String url = "http://api.gamesdk.example/" + method + "?";
		String urlParams = MDHttpUtil.makeRquest(getArgs(), (String) BelreLinGameSdkApplication.getParamsMap().get("game_key"));
		url += urlParams;
		MDLogger.d("url", url);
		client.get(url, responseHandler);
	}
}
