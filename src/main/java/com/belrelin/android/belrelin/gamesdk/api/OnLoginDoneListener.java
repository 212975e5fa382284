/*
 * A callback that hands the implementer the BelreLinUserInfo of the user after login finishes.
 */
package com.belrelin.android.belrelin.gamesdk.api;

import com.belrelin.android.belrelin.gamesdk.entity.BelreLinUserInfo;

/**
 * 登录(或切换账号)成功回掉
 * 
 */
public interface OnLoginDoneListener {
	void LoginDoneCallBack(BelreLinUserInfo uinfo);
}
