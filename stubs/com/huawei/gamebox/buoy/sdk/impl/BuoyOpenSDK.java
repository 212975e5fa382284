package com.huawei.gamebox.buoy.sdk.impl;

import android.app.Activity;
import android.content.Context;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the Huawei buoy (floating window) SDK, not rebuilt: it keeps which window shows.
 * init succeeds and then checks for an update, whose feature text is nextUpdateFeatures (none by
 * default).
 */
public class BuoyOpenSDK {
    public static String nextUpdateFeatures = null;
    private static BuoyOpenSDK instance;

    public boolean smallWindowShown;
    public int updatesStarted;
    private IGameCallBack callBack;

    public static synchronized BuoyOpenSDK getIntance() {
        if (instance == null) {
            instance = new BuoyOpenSDK();
        }
        return instance;
    }

    public boolean onUserInfo(String userInfo, UserInfo dealer, Activity activity) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(userInfo);
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return false;
        }
        dealer.dealUserInfo(map);
        return true;
    }

    public void setShowType(int showType) {
    }

    public void init(Activity activity, InitParams params) {
        callBack = params.callBack();
        callBack.onInitStarted();
        callBack.onInitSuccessed();
        callBack.onUpdateCheckFinished(new UpdateInfo(nextUpdateFeatures));
    }

    public void showSmallWindow(Context context) {
        smallWindowShown = true;
        if (callBack != null) {
            callBack.onShowSuccssed();
        }
    }

    public void hideSmallWindow(Context context) {
        smallWindowShown = false;
    }

    /**
     * An empty body in this stub, unlike the SDK, which closes the buoy's big window.
     */
    public void hideBigWindow(Context context) {
    }

    /**
     * Only counts calls in this stub and never answers cb, while the SDK's updateApp starts an
     * update.
     */
    public void updateApp(Context context, IGameCallBack cb) {
        updatesStarted++;
    }

    public void destroy(Context context) {
        smallWindowShown = false;
        if (callBack != null) {
            callBack.onDestoryed();
        }
        synchronized (BuoyOpenSDK.class) {
            instance = null;
        }
    }
}
