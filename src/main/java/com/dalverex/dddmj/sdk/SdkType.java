/*
 * Channel ids that SdkFactory switches on and that getPasstype reports to Unity. There is no
 * constant for 8, so that value gets the default manager.
 */
package com.dalverex.dddmj.sdk;

public class SdkType {
    public static final int SDK_TYPE_UC 			= 1;
    public static final int SDK_TYPE_OPPO 			= 2;
    public static final int SDK_TYPE_360 			= 3;
    public static final int SDK_TYPE_XIAOMI 		= 4;
    public static final int SDK_TYPE_BAIDU 			= 5;
    public static final int SDK_TYPE_MEIZU 			= 6;
    public static final int SDK_TYPE_HUAWEI 		= 7;
    public static final int SDK_TYPE_VIVO 			= 9;
    public static final int SDK_TYPE_AMIGO 			= 10;
    public static final int SDK_TYPE_HIYOU 			= 11;
    public static final int SDK_TYPE_MUZHIWAN 		= 12;   
    public static final int SDK_TYPE_YOUKU 			= 13;
}
