package com.huawei.gamebox.buoy.sdk.util;

import android.util.Log;

/** Stand-in for the Huawei buoy SDK's logger. */
public class DebugConfig {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
