/*
 * Runs each GET on its own new thread and reports the outcome to a MDAsyncHttpResponseHandler. get
 * calls onStart, then fetch reads the body. One runnable posted to the main looper then calls
 * onSuccess with the body or onFailure with the caught exception, followed by onFinish in both
 * cases.
 */
package com.belrelin.android.belrelin.gamesdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 在后台线程执行，回调回到主线程。
 */
public class MDAsyncHttpClient {

	private static final int TIMEOUT_MS = 15000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(final String url, final MDAsyncHttpResponseHandler handler) {
		// onStart runs synchronously on whichever thread called get, before the worker thread
		// starts.
		handler.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				Throwable error = null;
				try {
					content = fetch(url);
				} catch (Exception e) {
					error = e;
				}
				final String body = content;
				final Throwable failure = error;
				// The results are copied into final locals so the posted runnable can capture
				// them; exactly one of the two is non-null.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.onSuccess(body);
						} else {
							handler.onFailure(failure);
						}
						handler.onFinish();
					}
				});
			}
		}).start();
	}

	private String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			int status = conn.getResponseCode();
			// Integer division keeps only the hundreds digit, so 200 and 204 pass, while 404 or
			// 500 throws IOException("HTTP 404") and ends in onFailure.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
