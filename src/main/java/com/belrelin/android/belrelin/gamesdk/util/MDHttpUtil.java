/*
 * Turns a request's parameters into a signed, URL-encoded query string. It copies the caller's map
 * and adds device, user-code and timestamp fields. It then signs the result with an MD5 over the
 * values in sorted key order plus a secret key, and encodes every non-null pair.
 */
package com.belrelin.android.belrelin.gamesdk.util;

import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title:  MDHttpUtil.java
 * Description: 参数预处理
 */
public class MDHttpUtil {

    /**
     * The caller's map is not changed. Added fields with the same key, such as time or mac,
     * replace the caller's value in both the signature and the query.
     */
    public static String makeRquest(HashMap<String, String> requestParamsMap, String signKey) {
        // 生成所需参数列表
        HashMap<String, String> sign_param = new HashMap<String, String>();

        // 网络相关参数
        for (String getKey : requestParamsMap.keySet()) {
            sign_param.put(getKey, requestParamsMap.get(getKey));
        }
        // IP地址
        sign_param.put("clientip", MDMobileUtil.getClientIP());
        // MAC地址
        sign_param.put("mac", MDMobileUtil.getMac());
        // 设备UUID
        sign_param.put("device", MDMobileUtil.getDeviceUUID());
        // 设备型号
        sign_param.put("device_type", MDMobileUtil.getProductType());
        // 系统版本
        sign_param.put("system_version", MDMobileUtil.getSystemVersion());
        // ucode
        sign_param.put("ucode", BelreLinGameSdkApplication.getParamsMap().get("ucode"));
        // 时间戳
        Date date = new Date();
        // Unix time in whole seconds, truncated from milliseconds.
        long currentSeconds = date.getTime() / 1000L;
        sign_param.put("time", String.valueOf(currentSeconds));

        // 参数防篡改处理
        String stringParam = "";
        // Keys are sorted so the signed string has a fixed order. Only values are joined, with no
        // keys or separators, and null values are skipped: if a=1 and b=xy were the only entries,
        // key K would sign "1xyK".
        List keyList = Arrays.asList(sign_param.keySet().toArray());
        Collections.sort(keyList);
        for (Object key : keyList) {
            if (sign_param.get(key) != null) {
                stringParam += sign_param.get(key);
            }
        }
        stringParam += signKey;
        // MD5加密
        String md5Param = "";
        try {
            // If MD5 is unavailable, the exception is only printed and sign keeps its initial
            // value.
            md5Param = MDStringUtils.md5(stringParam);
            MDLogger.d("MD5\u935a\ufffd", md5Param);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 参数放入请求组
        sign_param.put("sign", md5Param);

        // 参数转换成requestParams
        String urlParams = "";
        // HashMap order is arbitrary, so pairs appear unsorted. Only values are URL-encoded, keys
        // are written as they are, and the string keeps a trailing &.
        for (Map.Entry<String, String> entry : sign_param.entrySet()) {
            if (!(entry.getValue() == null)) {
                try {
                    urlParams += (entry.getKey() + "="
                            + URLEncoder.encode(entry.getValue(), "utf-8") + "&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        MDLogger.d("urlParamsurlParams", urlParams);
        return urlParams;
    }

}
