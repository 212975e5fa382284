package com.huawei.hwid.openapi.out;

/** Stand-in for the Huawei ID sign-in SDK: the sign-in result callback. */
public interface IHwIDCallBack {
    void onUserInfo(String userInfo);
}
