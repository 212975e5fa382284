/*
 * Turns a resource name and type into an id with Resources.getIdentifier, searching the context's
 * own package. Every public method funnels into find with a fixed type such as "id", "layout" or
 * "string".
 */
package com.belrelin.android.belrelin.gamesdk.util;

import android.content.Context;

import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;

/**
 * 按名称查找资源 id，R 类不参与：资源与应用同包。
 */
public class MDResourceUtil {

	/**
	 * The context-free forms exist only for id, layout and string, and use the application object
	 * that BelreLinGameSdkApplication.getApplication() returns.
	 */
	public static int getId(String name) {
		return getId(BelreLinGameSdkApplication.getApplication(), name);
	}

	public static int getLayout(String name) {
		return getLayout(BelreLinGameSdkApplication.getApplication(), name);
	}

	public static int getString(String name) {
		return getString(BelreLinGameSdkApplication.getApplication(), name);
	}

	public static int getId(Context context, String name) {
		return find(context, name, "id");
	}

	public static int getLayout(Context context, String name) {
		return find(context, name, "layout");
	}

	public static int getString(Context context, String name) {
		return find(context, name, "string");
	}

	public static int getColor(Context context, String name) {
		return find(context, name, "color");
	}

	public static int getDrawable(Context context, String name) {
		return find(context, name, "drawable");
	}

	public static int getStyle(Context context, String name) {
		return find(context, name, "style");
	}

	public static int getAnim(Context context, String name) {
		return find(context, name, "anim");
	}

	private static int find(Context context, String name, String type) {
		// getIdentifier returns 0 when nothing matches, so a misspelled name yields 0 rather than
		// an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
