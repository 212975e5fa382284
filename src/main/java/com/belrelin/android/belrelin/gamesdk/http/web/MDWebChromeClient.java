package com.belrelin.android.belrelin.gamesdk.http.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class MDWebChromeClient extends WebChromeClient {

	protected final Activity activity;

	public MDWebChromeClient(Activity activity) {
		this.activity = activity;
	}
}
