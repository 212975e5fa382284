package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the 360 game SDK: the JSON answer of one of its screens. */
public interface IDispatcherCallback {
    void onFinished(String data);
}
