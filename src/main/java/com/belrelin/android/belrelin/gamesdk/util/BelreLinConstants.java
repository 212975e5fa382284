/*
 * Holds shared constant values: app status codes, screen orientation and toolbar message codes,
 * the server host, relative API paths, phone-binding keys and action codes.
 */
package com.belrelin.android.belrelin.gamesdk.util;

public class BelreLinConstants {
    // APP状态设定（切入，切出）
    public static final String BACKGROUND = "1";
    /**
     * The four status values are distinct strings "0" through "3", declared out of numeric order.
     */
    public static final String EXITED = "3";
    public static final String RESUMED = "2";
    public static final String LOGINED = "0";

    /**
     * The orientation codes are 17 and 18 in decimal, outside the toolbar range 1 to 5 below, so
     * no orientation value equals a toolbar value.
     */
    public static final int SCREEN_LANDSCAPE = 0x00000011;
    public static final int SCREEN_PORTRAIT = 0x00000012;

    public static final int CLOSE_TOOLBAR = 0x00000002;
    public static final int OPEN_TOOLBAR = 0x00000001;
    public static final int HIDE_TOOLBAR = 0x00000003;
    public static final int SHOW_TOOLBAR = 0x00000004;
    public static final int SHOW_WELCOME_TIPS = 0x00000005;

    public static final String HOSTNAME = "http://api.gamesdk.example/";

    public static final String BIND_PHONE_NUMBER = "bind_phone_number";

    public static final String CHANGE_PHONE_NUMBER = "change_phone_number";

    /**
     * Each endpoint path begins with a slash and holds no host part.
     */
    public static final String APP_STATUS = "/user/user/record";

    public static final String HTTP_USERLOGIN = "/user/user/login";
    public static final String HTTP_USERPLAY = "/user/user/play";

    public static final String HTTP_USERINFO = "/user/user/info";

    public static final String HTTP_FEEDBACK = "/user/suggest/post";

    public static final String HTTP_USERMOBILESEND = "/user/mobile/send";

    public static final String HTTP_USERMOBILEBIND = "/user/mobile/bind";

    public static final String HTTP_CHECKUPDATE = "/user/version/check";

    public static final String HTTP_RECHARGE = "/order/order/genorder";

    /**
     * Action codes 21 to 24 do not overlap the toolbar codes 1 to 5 or the orientation codes 17
     * and 18.
     */
    public static final int ACTION_PAY = 21;

    public static final int ACTION_LOGIN_FAILED = 22;

    public static final int ACTION_AGREEMENT = 23;

    public static final int ACTION_AIYOU_TIPS = 24;
}
