/*
 * A bridge registered as MDGameSdkUser that lets an SDK page reload its failed URL and read the
 * current user's uuid. It assumes the hosting activity is a BelreLinPayWeb, whose getFailingUrl
 * supplies the reload target.
 */
package com.belrelin.android.belrelin.gamesdk.http.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinPayWeb;

public class MDJsWrapperUser extends MDJsWrapper {

    public static final String jsClassName = "MDGameSdkUser";

    public MDJsWrapperUser(Activity ctx, WebView v) {
        super(ctx, v);
    }

    @JavascriptInterface
    public void refreshPage() {
        // The cast runs on the bridge thread before anything is posted, so a different host
        // activity throws ClassCastException here.
        final BelreLinPayWeb payWeb = (BelreLinPayWeb) _ctx;
        _ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.loadUrl(payWeb.getFailingUrl());
            }
        });
    }

    /**
     * 获取当前用户uuid
     * @return
     */
    @JavascriptInterface
    public String getUuid() {
        // Pages that fail the origin check get null instead of the uuid.
        if (jsAuth()) {
            return BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).getUserInfo().getUuid();
        }
        return null;
    }
}
