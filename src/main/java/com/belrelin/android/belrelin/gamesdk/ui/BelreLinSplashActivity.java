/*
 * Shows the splash layout fading in from 30% to full opacity over 2000 ms, and when the fade ends
 * starts an app update check through MDVersionUpdateUtil. onResume locks the orientation to
 * portrait or landscape according to the SDK settings.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDVersionUpdateUtil;

/**
 * 闪屏页
 */
public class BelreLinSplashActivity extends BelreLinBaseActivity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, MDResourceUtil.getLayout(this, "md_splash_activity"), null);
		setContentView(view);
		mContext = this;
		// Keeping the soft input hidden stops a keyboard from covering the splash.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The update check starts only when the animation ends, so it waits for the full
				// 2000 ms fade.
				new MDVersionUpdateUtil(BelreLinSplashActivity.this).checkAppUpdate(true);
			}
		});
		view.startAnimation(alphaAnimation);
	}
	
	@Override
	public void onResume() {
		// 竖屏
		if (BelreLinCommplatform.getInstance(mContext).getMdGameSdkSettings()
				.getScreenOrientation() == BelreLinConstants.SCREEN_PORTRAIT) {
			// Only SCREEN_PORTRAIT gives portrait; any other setting takes the landscape branch.
			// The request is made before super.onResume().
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
