/*
 * Fetches a URL on a new thread per addHandler call and streams it into a file under the app's
 * files directory. After every chunk it posts a progress event to the main looper. It then posts
 * one success event, or one failure event for any exception. Each posted runnable reads the shared
 * callback field when it runs and drops the event if none is set.
 */
package com.belrelin.android.belrelin.gamesdk.util.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.util.MDStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载到 getRootPath() 下、以 URL 的文件名保存；回调在主线程，
 * 取调用时设置的回调，所以可以先 addHandler 再 setDownLoadCallback。
 */
public class DownloadManager {

	private static final DownloadManager instance = new DownloadManager();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile, so a callback set on one thread is seen by the main-thread runnables that read it.
	 */
	private volatile DownLoadCallback callback;

	public static DownloadManager getDownloadManager() {
		return instance;
	}

	public void setDownLoadCallback(DownLoadCallback callback) {
		this.callback = callback;
	}

	public String getRootPath() {
		return BelreLinGameSdkApplication.getApplication().getFilesDir().getPath() + "/download/";
	}

	public void addHandler(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
	}

	private void download(final String url) {
		try {
			File dir = new File(getRootPath());
			dir.mkdirs();
			File file = new File(dir, MDStringUtils.getFileNameFromUrl(url));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() / 100 != 2) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length, and onLoading then receives -1 as the
			// total.
			final long total = conn.getContentLengthLong();
			long start = SystemClock.elapsedRealtime();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					final long done = current;
					// Speed is bytes per second since the response arrived. The max(1, ...) avoids
					// dividing by zero; 8192 bytes after 4 ms gives 2048000.
					final long speed = done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onLoading(url, total, done, speed);
							}
						}
					});
				}
			}
			// Posted only after try-with-resources has closed both streams, so the file is
			// complete when onSuccess fires.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onSuccess(url);
					}
				}
			});
		} catch (final Exception e) {
			// Any failure, including a non-2xx status, ends here, and a null message arrives as
			// "null".
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onFailure(url, String.valueOf(e.getMessage()));
					}
				}
			});
		}
	}
}
