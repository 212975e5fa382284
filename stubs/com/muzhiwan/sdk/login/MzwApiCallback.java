package com.muzhiwan.sdk.login;

/** Stand-in for the Muzhiwan SDK: its result callback. */
public interface MzwApiCallback {
    void onResult(int code, Object data);
}
