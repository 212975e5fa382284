/*
 * Packs the caller's amount, product name and description, request id and user name into a string
 * map under fixed keys, adding GlobalParam.userID. It then passes the map to PayPlugin.pay with
 * the activity and the handler.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;

import com.android.huawei.pay.plugin.IPayHandler;
import com.android.huawei.pay.plugin.PayPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a Huawei order to the pay plug-in; its answer goes to the handler.
 */
public class GameBoxUtil {

    public static void startPay(Activity activity, String amount, String productName,
            String productDesc, String requestId, String userName, IPayHandler handler) {
        Map<String, String> order = new HashMap<String, String>();
        // userID is shared channel state and is "" until something sets it.
        order.put("userID", GlobalParam.userID);
        order.put("amount", amount);
        order.put("productName", productName);
        order.put("productDesc", productDesc);
        order.put("requestId", requestId);
        order.put("userName", userName);
        PayPlugin.pay(activity, order, handler);
    }
}
