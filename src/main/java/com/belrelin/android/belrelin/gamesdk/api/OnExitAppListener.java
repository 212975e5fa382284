/*
 * A no-argument callback that callers implement to react when the app exits.
 */
package com.belrelin.android.belrelin.gamesdk.api;

/**
 * 退出APP回调
 * 
 */
public interface OnExitAppListener {
	void exitAppCallBack();
}
