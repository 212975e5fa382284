/*
 * Binds the game's SDK calls to the BelreLinCommplatform SDK. Init starts the platform's update
 * check and login. Each login result goes back to the game as a "login" JSON message with ssid,
 * token and name. Pay turns the game's JSON request into a platform order, and the activity's
 * resume, pause and destroy events are reported to the platform. Several SdkBase hooks are left
 * empty here.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.util.Log;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.api.OnExitAppListener;
import com.belrelin.android.belrelin.gamesdk.api.OnLoginDoneListener;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinOrderInfo;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinUserInfo;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Belrelin platform binding. setActivity must be called before any other method, because every call
 * goes through _activity.
 */
public class HiyouSdkManager extends SdkBase {
    private static final String TAG = "unity";

    private Activity _activity;

    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialisation makes
     * this lazy creation thread-safe without any synchronized block.
     */
    public static HiyouSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final HiyouSdkManager INSTANCE = new HiyouSdkManager();
    }

    @Override
    public void setActivity(Activity a) {
        _activity = a;
    }

    @Override
    void showExit(String msgJson) {
        Log.d(TAG, "showExit");
        // Shows the platform's exit flow; the activity finishes only when the platform calls
        // exitAppCallBack.
        BelreLinCommplatform.getInstance(_activity).exitApp(_activity, new OnExitAppListener() {
            public void exitAppCallBack() {
                exitGame();
            }
        });
    }

    /**
     * Finishes the stored activity; it relies on setActivity having run, or _activity is null
     * here.
     */
    public void exitGame() {
        _activity.finish();
    }


    @Override
    void initSdk() {
        // The update check and login both start at init. Each finished login is sent to the
        // game as the "login" message, as login() sends it.
        BelreLinCommplatform.getInstance(_activity)
                .checkUpdateAndLogin(_activity);
        BelreLinCommplatform.getInstance(_activity).loginDone(
                new OnLoginDoneListener() {
                    public void LoginDoneCallBack(BelreLinUserInfo uinfo) {
                        SdkCallbackManager.callback("login", makeLoginJson());
                    }
                });
    }

    @Override
    void exitSdk() {
    }

    @Override
    void login(String loginMsgJson) {
        Log.d(TAG, " hiyou login");

        // Sends the login callback at once if the platform already reports a logged-in user.
        // Otherwise the login-done listener set in initSdk sends it when a login ends.
        if (BelreLinCommplatform.getInstance(_activity).getUserInfo().isLogin()) {
            String json = makeLoginJson();
            Log.d(TAG, "hiyou login 2 json = " + json);
            SdkCallbackManager.callback("login", json);
        }
    }

    /**
     * The platform's current user is read on every call, so the JSON reflects whoever is logged in
     * at that moment; the user's UUID is sent under "token". If a put fails, the exception is
     * printed and the partly filled object is still returned.
     */
    private String makeLoginJson() {
        BelreLinUserInfo userinfo = BelreLinCommplatform.getInstance(_activity).getUserInfo();
        JSONObject obj = new JSONObject();
        try {
            obj.put("ssid", userinfo.getSsid());
            obj.put("token", userinfo.getUuid());
            obj.put("name", userinfo.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    void logout(String logoutMsgJson) {

    }

    @Override
    void pay(final String payMsgJson) {
        try {
            JSONObject obj = new JSONObject(payMsgJson);
            // The price string is parsed as a float; a non-numeric value throws
            // NumberFormatException, which the JSONException catch below does not handle.
            float price = Float.parseFloat(obj.getString("PRODUCT_PRICE"));
            String server_id = obj.getString("SERVER_ID");
            String rolename = obj.getString("USER_NAME");
            String extend_data = obj.getString("EXTEND_DATA");
            String product_name = obj.getString("PRODUCT_NAME");
            BelreLinOrderInfo m = new BelreLinOrderInfo();
            // A fresh random order id is made on every call, so sending the same request twice
            // creates two distinct orders.
            m.setGame_order_id(UUID.randomUUID().toString());
            m.setDesc(product_name);
            m.setServer_id(server_id);
            m.setRole_name(rolename);
            m.setPay_money(price);
            m.setExtra(extend_data);
            BelreLinCommplatform.getInstance(_activity).pay(_activity, m);
        } catch (JSONException e1) {
            // A missing key aborts before any order is built, and nothing is reported back to the
            // game.
            e1.printStackTrace();
            return;
        }
    }

    @Override
    void switchPassport(String logoutMsgJson) {

    }

    @Override
    void submitExtendData(String dataJson) {

    }

    @Override
    void onResume() {
        // The three lifecycle hooks report the resumed, background and exited states to the
        // platform as the activity passes through them.
        BelreLinCommplatform.getInstance(_activity).collectInfo(BelreLinConstants.RESUMED);
    }

    @Override
    void onPause() {
        BelreLinCommplatform.getInstance(_activity).collectInfo(BelreLinConstants.BACKGROUND);
    }

    @Override
    void onDestroy() {
        BelreLinCommplatform.getInstance(_activity).collectInfo(BelreLinConstants.EXITED);
    }

    @Override
    void queryAddiction(String msgJson) {

    }

    @Override
    void registerRealName(String msgJson) {

    }
}
