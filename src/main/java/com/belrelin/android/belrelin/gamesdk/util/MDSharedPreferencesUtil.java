/*
 * Reads and writes SDK values in the private preferences file md_gamesdk, opened by name through
 * whatever context is passed in.
 */
package com.belrelin.android.belrelin.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储；取值的类型由默认值决定。
 */
public class MDSharedPreferencesUtil {

	private static final String FILE_NAME = "md_gamesdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The default's class picks the typed getter: Integer, Boolean, Float and Long use their own
	 * getters. Anything else, null included, is cast to String, so a default of another type
	 * throws ClassCastException. getParam(ctx, "uuid", "") reads a string.
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = prefs(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	/**
	 * The putter is chosen the same way, and any other object is stored as its toString. apply
	 * updates memory at once and writes to disk in the background.
	 */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.apply();
	}

	public static void removeParam(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
