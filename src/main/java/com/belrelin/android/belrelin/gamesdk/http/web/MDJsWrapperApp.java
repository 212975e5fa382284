/*
 * A bridge registered as MDGameSdkApp that lets page script close the activity, rewind the WebView
 * history, or start a phone call. Each action is posted to the UI thread because bridge methods
 * are invoked off it. Of these actions, only phoneCall checks jsAuth first.
 */
package com.belrelin.android.belrelin.gamesdk.http.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;

public class MDJsWrapperApp extends MDJsWrapper {

    public static String jsClassName = "MDGameSdkApp";

    public MDJsWrapperApp(Activity ctx, WebView v) {
        super(ctx, v);
    }

    /**
     * 关闭当前页面
     * @param closeType 1代表直接关闭页面,其他值代表执行返回操作
     */
    @JavascriptInterface
    public void closeWindow(final int closeType) {
        _ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closeType ==  1) {
                    _ctx.finish();
                } else {
                    _ctx.onBackPressed();
                }
            }
        });
    }

    @JavascriptInterface
    public void goFirstPage() {
        _ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each goBack steps back one entry until none remain, which lands on the first
                // history entry.
                while (_webView.canGoBack()) {
                    _webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void phoneCall(final String phonenum) {
        // Calls from pages of another origin are dropped silently, and no error goes back to the
        // script.
        if (jsAuth()) {
            _ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).phoneCall(_ctx, phonenum);
                }
            });
        }
    }
}
