package com.android.huawei.pay.plugin;

import java.util.Map;

/** Stand-in for the Huawei pay plug-in: the pay result callback. */
public interface IPayHandler {
    void onFinish(Map<String, String> payResult);
}
