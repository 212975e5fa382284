package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the 360 game SDK (a sign-in and billing service, not rebuilt). invokeActivity
 * starts the container screen and answers by function_code: 257/258 sign in a fresh account
 * (nextLoginSucceeds, else a cancel), 1025 pays nothing (error_code nextPayErrorCode), 2050 quits
 * with nextQuitWhich, 260 registers the real name, and execute's 2052 reports the user's
 * anti-addiction status: 0 until registered, then 3.
 */
public class Matrix {
    public static boolean nextLoginSucceeds = true;
    public static int nextPayErrorCode = 1;
    public static int nextQuitWhich = 0;
    public static boolean initialised;
    public static Intent lastIntent;
    private static final Map<String, Integer> addictionStatus = new HashMap<String, Integer>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        initialised = true;
    }

    public static void destroy(Context context) {
        initialised = false;
    }

    /**
     * The answer is made at once from the static fields and posted to the main thread, without
     * waiting for anything on the started screen, unlike the 360 SDK, which answers only when the
     * user finishes that screen.
     */
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        context.startActivity(intent);
        execute(context, intent, callback);
    }

    public static void execute(Context context, Intent intent, final IDispatcherCallback callback) {
        lastIntent = intent;
        final String answer;
        try {
            answer = answer(intent);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null && answer != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(answer);
                }
            });
        }
    }

    private static String answer(Intent intent) throws JSONException {
        JSONObject json = new JSONObject();
        String userId = intent.getStringExtra("qihoo_user_id");
        switch (intent.getIntExtra("function_code", 0)) {
        case 257:
        case 258:
            if (!nextLoginSucceeds) {
                return json.put("errno", -1).put("error_code", -1).toString();
            }
            JSONObject data = new JSONObject().put("access_token", UUID.randomUUID().toString());
            return json.put("error_code", 0).put("data", data).toString();
        case 1025:
            return json.put("error_code", nextPayErrorCode).put("error_msg", "unpaid").toString();
        case 2050:
            return json.put("which", nextQuitWhich).toString();
        case 260:
            addictionStatus.put(userId, 3);
            return json.put("error_code", 0).toString();
        case 2052:
            Integer status = addictionStatus.get(userId);
            JSONObject ret = new JSONObject().put("status", status == null ? 0 : status);
            JSONObject content = new JSONObject().put("ret", new JSONArray().put(ret));
            return json.put("error_code", 0).put("content", content).toString();
        default:
            return null;
        }
    }
}
