/*
 * No-op base download events; subclasses override only the ones they handle.
 */
package com.belrelin.android.belrelin.gamesdk.util.download;

/**
 * 下载回调，均在主线程调用。
 */
public class DownLoadCallback {

	public void onLoading(String url, long totalSize, long currentSize, long speed) {
	}

	public void onSuccess(String url) {
	}

	public void onFailure(String url, String strMsg) {
	}
}
