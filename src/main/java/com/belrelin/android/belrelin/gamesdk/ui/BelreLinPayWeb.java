/*
 * Hosts the payment page in a WebView loaded from the "url" extra, exposes three JavaScript bridge
 * objects to it, and guards leaving with a confirmation dialog. onCreate inflates the layout, then
 * runs findViews, initViews (which builds the WebView) and setListeners in that order, since each
 * later step uses views bound by the earlier one. The close icon and the system back key both go
 * through onBackPressed. It asks the MDJsExtend bridge whether the paydone value is "1". If so the
 * activity finishes at once; otherwise the user must first confirm leaving.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrelin.android.belrelin.gamesdk.http.web.MDJsExtend;
import com.belrelin.android.belrelin.gamesdk.http.web.MDJsWrapperApp;
import com.belrelin.android.belrelin.gamesdk.http.web.MDJsWrapperUser;
import com.belrelin.android.belrelin.gamesdk.http.web.MDWebChromeClient;
import com.belrelin.android.belrelin.gamesdk.http.web.MDWebViewClient;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

/**
 * 支付成功后关闭这个Activity
 * 支付过程中退出 提示
 */
public class BelreLinPayWeb extends BelreLinBaseActivity {

	/**
	 * Key looked up in the MDJsExtend bridge to decide whether payment has finished.
	 */
	private static String PAYDONEKEY = "paydone";
	private ImageView btn_close;
	private ImageView md_back_btn;
	private LinearLayout md_titlebar;
	private TextView md_title;
	private Context mContext;
	private WebView webview;
	private String failingUrl;
	private MDJsExtend js;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MDResourceUtil.getLayout(this, "md_payweb"));
		findViews();
		initViews();
		setListeners();
	}

	private void findViews() {
		// mContext is set first because onBackPressed later builds its exit dialog from it.
		mContext = this;
		md_titlebar = (LinearLayout) findViewById(MDResourceUtil.getId("md_titlebar"));
		btn_close = (ImageView) md_titlebar.findViewById(MDResourceUtil.getId("md_close_btn"));
		md_back_btn = (ImageView) md_titlebar.findViewById(MDResourceUtil.getId("md_back_btn"));
		md_title = (TextView) md_titlebar.findViewById(MDResourceUtil.getId("md_title"));
	}

	public void initViews() {
		md_title.setText(MDResourceUtil.getString("paycenter"));
		// The payment screen has no back step, so only the close icon stays in the title bar.
		md_back_btn.setVisibility(View.GONE);
		initWebView();
	}

	private void setListeners() {
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the close icon gets the same unfinished-payment
				// check as the back key.
				onBackPressed();
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initWebView() {
		webview = (WebView) findViewById(MDResourceUtil.getId(this, "md_wv"));
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// 增加H5支持
		js = new MDJsExtend();
		// The MDJsExtend instance is kept in the js field because handleIsPayDone reads the
		// paydone flag from this same bridge object the page's script is given.
		webview.addJavascriptInterface(js, MDJsExtend.jsClassName);
		webview.addJavascriptInterface(new MDJsWrapperApp(this, webview),
				MDJsWrapperApp.jsClassName);
		webview.addJavascriptInterface(new MDJsWrapperUser(this, webview),
				"MDGameSdkUser");
		webview.setWebViewClient(new MDWebViewClient(this));
		webview.setWebChromeClient(new MDWebChromeClient(this));
		String url = getIntent().getStringExtra("url");
		// A null or empty url leaves the WebView blank instead of loading anything.
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		if (!handleIsPayDone()) {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.setCanceledOnTouchOutside(false);
			// The custom layout is put on the window only after show(), because an AlertDialog
			// installs its own content when first shown and would otherwise replace it.
			dlg.show();
			dlg.setCancelable(false);
			Window window = dlg.getWindow();
			window.setContentView(MDResourceUtil.getLayout("md_dialog"));
			TextView info = (TextView) window.findViewById(MDResourceUtil.getId("had_bind_tx"));
			Button next_btn = (Button) window.findViewById(MDResourceUtil.getId("next_btn"));
			Button cancel_btn = (Button) window.findViewById(MDResourceUtil.getId("cancel_btn"));

			info.setText(mContext.getResources().getString(
					MDResourceUtil.getString("paycenter_exit")));
			next_btn.setText(mContext.getResources()
					.getString(MDResourceUtil.getString("paycenter_ok")));
			cancel_btn.setText(mContext.getResources().getString(
					MDResourceUtil.getString("paycenter_cancel")));

			next_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming dismisses the dialog and finishes the activity even though
					// payment is not done, while the cancel button below only dismisses the
					// dialog.
					dlg.cancel();
					close();
				}
			});

			cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		} else
			close();
	}

	@Override
	protected void close() {
		finish();
	}

	protected boolean handleIsPayDone() {
		// Calling equals on the literal makes a missing (null) value give false. For example "1"
		// returns true and closes at once, while "0" or null brings up the exit dialog.
		return "1".equals(js.get(PAYDONEKEY));
	}

	public void setFailingUrl(String failingUrl) {
		this.failingUrl = failingUrl;
	}

	public String getFailingUrl() {
		return failingUrl;
	}

}
