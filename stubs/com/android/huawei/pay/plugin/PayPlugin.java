package com.android.huawei.pay.plugin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Huawei pay plug-in (a billing service, not rebuilt): every order answers unpaid,
 * returnCode nextReturnCode, with the order's fields. lastOrder keeps the order handed in.
 */
public class PayPlugin {
    public static String nextReturnCode = "30000";
    public static Map<String, String> lastOrder;

    public static void pay(Activity activity, Map<String, String> order, IPayHandler handler) {
        lastOrder = order;
        Map<String, String> result = new HashMap<String, String>(order);
        result.put("returnCode", nextReturnCode);
        handler.onFinish(result);
    }
}
