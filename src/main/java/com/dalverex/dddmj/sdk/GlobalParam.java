package com.dalverex.dddmj.sdk;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;

/**
 * Huawei channel state shared by HuaweiSdkManager and GameCallBack.
 */
public class GlobalParam {
    /** Created on the first login result, dropped on destroy. */
    public static BuoyOpenSDK hwBuoy = null;
    /** The buoy's update dialog shows once until destroy sets this back. */
    public static boolean showUpdateFlag = true;
    public static String userID = "";
    /** Empty until a login succeeds. */
    public static String accessToken = "";
    public static final String BUO_SECRET = "YOUR_BUOY_SECRET";
}
