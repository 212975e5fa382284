/*
 * A WebChromeClient with default behavior; its constructor takes an activity but keeps nothing
 * from it.
 */
package com.belrelin.android.belrelin.gamesdk.http.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class MDWebChromeClient extends WebChromeClient {

	public MDWebChromeClient(Activity activity) {
	}
}
