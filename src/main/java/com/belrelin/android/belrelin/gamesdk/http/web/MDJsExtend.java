/*
 * A key-value store exposed to page script under jsClassName. set and get save and read strings in
 * a per-instance HashMap, and get returns null for an unknown key.
 */
package com.belrelin.android.belrelin.gamesdk.http.web;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class MDJsExtend {

    public static String jsClassName = "MDJsExtend";

    private Map<String, String> valueMap = new HashMap<String, String>();

    @JavascriptInterface
    public void set(String key, String value) {
        valueMap.put(key, value);
    }

    @JavascriptInterface
    public String get(String key) {
        return valueMap.get(key);
    }
}
