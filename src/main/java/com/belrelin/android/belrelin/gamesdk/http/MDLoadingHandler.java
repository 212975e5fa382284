/*
 * A response handler that shows a loading dialog over the given activity while a request runs.
 * onStart creates and shows the dialog, and onFinish dismisses it, each before delegating to the
 * parent handler.
 */
package com.belrelin.android.belrelin.gamesdk.http;

import android.app.Activity;

import com.belrelin.android.belrelin.gamesdk.ui.view.BelreLinLoadingDialog;

public class MDLoadingHandler extends MDAsyncHttpResponseHandler {

	private Activity ctx;

	private BelreLinLoadingDialog progressDialog;

	public MDLoadingHandler(Activity ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onStart() {
		showLoading();
		super.onStart();
	}

	@Override
	public void onFinish() {
		hideLoading();
		super.onFinish();
	}

	private void showLoading() {
		if ((ctx != null) && (!ctx.isFinishing())) {
			progressDialog = new BelreLinLoadingDialog(ctx);
			progressDialog.show();
		}
	}

	private void hideLoading() {
		// Dismissal is skipped when the activity is finishing or the dialog was never shown, for
		// example when the activity was already finishing at start.
		if ((ctx != null) && (progressDialog != null) && progressDialog.isShowing() && (!ctx.isFinishing())) {
			progressDialog.dismiss();
		}
	}
}
