package com.huawei.hwid.openapi;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.IHwIDCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Huawei ID sign-in SDK (a sign-in service, not rebuilt): each login signs in a
 * fresh account and answers with loginStatus "1"; set nextLoginStatus for another answer.
 */
public class OpenHwID {
    public static String nextLoginStatus = "1";
    private static IHwIDCallBack callBack;

    public static void setLoginProxy(Activity activity, String appId, IHwIDCallBack cb, Bundle bundle) {
        callBack = cb;
    }

    public static void login(Bundle bundle) {
        JSONObject info = new JSONObject();
        try {
            info.put("loginStatus", nextLoginStatus);
            if ("1".equals(nextLoginStatus)) {
                info.put("userID", "hw" + Math.abs(UUID.randomUUID().getMostSignificantBits()));
                info.put("accesstoken", UUID.randomUUID().toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onUserInfo(info.toString());
    }

    public static void releaseResouce() {
        callBack = null;
    }
}
