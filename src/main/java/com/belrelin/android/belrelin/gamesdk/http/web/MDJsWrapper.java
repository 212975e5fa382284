/*
 * The shared base for the JavaScript bridges of an SDK web page. It keeps the activity and the
 * WebView, and it checks whether a page URL matches the activity's "url" intent extra by scheme
 * and host. It also offers toast and alert helpers. Subclasses call jsAuth before handing data or
 * actions to page script. The alert's single button finishes the activity.
 */
package com.belrelin.android.belrelin.gamesdk.http.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

public class MDJsWrapper {

    protected WebView _webView;

    protected Activity _ctx;

    protected MDJsWrapper(Activity ctx, WebView v) {
        _webView = v;
        _ctx = ctx;
    }

    protected void setWebView(WebView v) {
        _webView = v;
    }

    protected boolean jsAuth() {
        // getUrl reports the page currently loaded, so after navigating to another origin this
        // check returns false.
        return jsAuth(_webView.getUrl());
    }

    /**
     * A page may use the bridges only when it comes from the same scheme and host as the page
     * that the SDK opened in this activity.
     */
    protected boolean jsAuth(String url) {
        String home = _ctx.getIntent().getStringExtra("url");
        return url != null && home != null
                && TextUtils.equals(Uri.parse(url).getScheme(), Uri.parse(home).getScheme())
                && TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(home).getAuthority());
    }

    /**
     * toast提醒内容
     *
     * @param t
     */
    public void showTips(String t) {
        // The toast is shown through the application context rather than the activity.
        Toast.makeText(BelreLinGameSdkApplication.getApplication(), t, Toast.LENGTH_SHORT).show();
    }

    /**
     * Alert提醒内容
     *
     * @param title
     */
    public void showAlert(String title) {
        // The button text is the string resource named confirm, which MDResourceUtil looks up.
        showAlert(title, BelreLinGameSdkApplication.getApplication().getString(MDResourceUtil.getString("confirm")));
    }

    /**
     * Alert提醒内容
     *
     * @param title
     * @param btn
     */
    public void showAlert(String title, String btn) {
        AlertDialog quitDialog = new AlertDialog.Builder(_ctx).create();
        quitDialog.setTitle(title);
        quitDialog.setButton(AlertDialog.BUTTON_POSITIVE, btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _ctx.finish();
            }
        });
        quitDialog.show();
    }
}
