package com.meizu.gamecenter.sdk;

/** Stand-in for the Meizu game centre SDK: the login result. */
public interface MzLoginListener {
    void onLoginResult(int code, MzAccountInfo accountInfo, String msg);
}
