/*
 * A no-argument callback that callers implement to learn the update check is done.
 */
package com.belrelin.android.belrelin.gamesdk.api;

/**
 * 获更新成功回调
 */
public interface OnCheckUpdateDoneListener {
    void checkDoneCallBack();
}
