/*
 * Process-wide list of open SDK pages, shared through one eagerly created instance.
 */
package com.belrelin.android.belrelin.gamesdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 界面的堆栈，退出和注销时一并关闭。
 */
public class MDActivityManager {

	private static final MDActivityManager instance = new MDActivityManager();

	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static MDActivityManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// The loop runs over a copy, so removeActivity calls made while pages finish cannot
		// disturb it. Pages already finishing are skipped, and the list is then emptied, so later
		// removals of those pages find nothing.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
