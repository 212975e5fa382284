package com.meizu.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Meizu game centre SDK (a sign-in and billing service, not rebuilt): a login
 * signs in a fresh account with code nextLoginCode (0, success); a payment answers nextPayCode
 * (1, unpaid). lastBuyInfo keeps the order handed in.
 */
public class MzGameCenterPlatform {
    public static int nextLoginCode = 0;
    public static int nextPayCode = 1;
    public static MzBuyInfo lastBuyInfo;

    public static void init(Context context, String id, String appKey) {
    }

    public static void login(Activity activity, MzLoginListener listener) {
        if (nextLoginCode != 0) {
            listener.onLoginResult(nextLoginCode, null, "login failed");
            return;
        }
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        listener.onLoginResult(0, new MzAccountInfo(uid, UUID.randomUUID().toString(), "mz" + uid.substring(0, 4)), "");
    }

    public static void payOnline(Activity activity, MzBuyInfo buyInfo, MzPayListener listener) {
        lastBuyInfo = buyInfo;
        listener.onPayResult(nextPayCode, buyInfo, nextPayCode == 0 ? "" : "unpaid");
    }
}
