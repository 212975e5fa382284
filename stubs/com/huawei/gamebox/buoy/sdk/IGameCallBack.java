package com.huawei.gamebox.buoy.sdk;

/** Stand-in for the Huawei buoy SDK: its callbacks. */
public interface IGameCallBack {
    void onInitStarted();
    void onInitFailed(int errorcode);
    void onInitSuccessed();
    void onShowSuccssed();
    void onShowFailed(int errorcode);
    void onHidenSuccessed();
    void onHidenFailed(int errorcode);
    void onDestoryed();
    void onUpdateCheckFinished(UpdateInfo updateInfo);
    void onUpdateError(int errorcode);
    void onValidFail();
}
