/*
 * A callback that passes the implementer a Context at the start-game step.
 */
package com.belrelin.android.belrelin.gamesdk.api;

import android.content.Context;

/**
 * 开始游戏回调
 * 
 */
public interface OnStartGameListener {
	void startGameCallBack(Context ctx);
}
