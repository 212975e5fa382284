package com.huawei.gamebox.buoy.sdk.inter;

import java.util.HashMap;

/** Stand-in for the Huawei buoy SDK: receives the parsed sign-in result. */
public interface UserInfo {
    void dealUserInfo(HashMap<String, String> map);
}
