/*
 * Empty default callbacks, so a subclass overrides only the stages it needs.
 */
package com.belrelin.android.belrelin.gamesdk.http;

/**
 * 请求回调，均在主线程调用：onStart，然后 onSuccess 或 onFailure，最后 onFinish。
 */
public class MDAsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFinish() {
	}
}
