/*
 * Keeps WebViewClient's default handling and adds one step: a failed load's address is handed to
 * the hosting page when that page is a BelreLinPayWeb.
 */
package com.belrelin.android.belrelin.gamesdk.http.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrelin.android.belrelin.gamesdk.ui.BelreLinPayWeb;

/**
 * 加载出错时把出错的地址交给支付页，MDGameSdkUser.refreshPage 用它重新加载。
 */
public class MDWebViewClient extends WebViewClient {

	private final Activity activity;

	public MDWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// For any other activity only the default error handling runs, and the failing address is
		// dropped.
		if (activity instanceof BelreLinPayWeb) {
			((BelreLinPayWeb) activity).setFailingUrl(failingUrl);
		}
	}
}
