package com.huawei.gamebox.buoy.sdk;

/** Stand-in for the Huawei buoy SDK: what init is given. */
public class InitParams {
    final IGameCallBack callBack;

    public InitParams(String appId, String cpId, String secret, IGameCallBack callBack) {
        this.callBack = callBack;
    }

    public IGameCallBack callBack() {
        return callBack;
    }
}
