package com.nearme.gamecenter.open.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Oppo game centre SDK (a sign-in and billing service, not rebuilt). A login
 * signs in a fresh account (nextLoginSucceeds); the sprite, while shown, keeps its switch-account
 * callback, and switchAccount plays the user's tap on it. Payments answer unpaid (nextPayPaid).
 */
public class GameCenterSDK {
    public static boolean nextLoginSucceeds = true;
    public static boolean nextPayPaid = false;
    private static GameCenterSDK instance;

    public ApiCallback sprite;
    public FixedPayInfo lastPayment;
    public String lastExtendInfo;
    private String userId;
    private String nickname;
    private String tokenKey;
    private String tokenSecret;

    /**
     * The settings and context are ignored in this stub, so no app key or secret is checked,
     * unlike the Oppo SDK, which sets itself up from them.
     */
    public static void init(GameCenterSettings settings, Context context) {
    }

    public static synchronized GameCenterSDK getInstance() {
        if (instance == null) {
            instance = new GameCenterSDK();
        }
        return instance;
    }

    public void doLogin(ApiCallback callback, Activity activity) {
        if (!nextLoginSucceeds) {
            callback.onFailure("login failed", 1);
            return;
        }
        signIn();
        callback.onSuccess("login success", 200);
    }

    public void switchAccount() {
        signIn();
        sprite.onSuccess("switched", 200);
    }

    private void signIn() {
        userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        nickname = "oppo" + userId.substring(0, 4);
        tokenKey = UUID.randomUUID().toString();
        tokenSecret = UUID.randomUUID().toString();
    }

    public void doGetUserInfo(ApiCallback callback, Activity activity) {
        if (userId == null) {
            callback.onFailure("not logged in", 1);
            return;
        }
        JSONObject user = new JSONObject();
        try {
            user.put("id", userId);
            user.put("nickname", nickname);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onSuccess(user.toString(), 200);
    }

    public String doGetAccessToken() {
        return "oauth_token=" + tokenKey + "&oauth_token_secret=" + tokenSecret;
    }

    public void doShowSprite(ApiCallback callback, Activity activity) {
        sprite = callback;
    }

    public void doDismissSprite(Activity activity) {
        sprite = null;
    }

    public void doFixedKebiPayment(ApiCallback callback, FixedPayInfo payInfo, Activity activity) {
        lastPayment = payInfo;
        if (nextPayPaid) {
            callback.onSuccess("paid", 200);
        } else {
            callback.onFailure("unpaid", 1);
        }
    }

    public void doSubmitExtendInfo(ApiCallback callback, String extendInfo, Activity activity) {
        lastExtendInfo = extendInfo;
        callback.onSuccess("ok", 200);
    }
}
