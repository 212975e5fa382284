/*
 * Base activity for the SDK screens: onCreate records each instance in the MDActivityManager stack
 * and onDestroy removes it. The back key calls close(), which finishes the activity unless a
 * subclass overrides it.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.belrelin.android.belrelin.gamesdk.util.MDActivityManager;

/**
 * BelreLin Activity基类
 */
public class BelreLinBaseActivity extends Activity {

	/**
	 * Static, so one value is shared by every subclass; each onCreate overwrites it with the
	 * runtime class name.
	 */
	protected static String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getName();
		// 添加Activity到堆栈
		MDActivityManager.getAppManager().addActivity(BelreLinBaseActivity.this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity&从堆栈中移除
		MDActivityManager.getAppManager().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	protected void close() {
		finish();
	}

}
