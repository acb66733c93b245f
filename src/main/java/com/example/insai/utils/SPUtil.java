/*
 * Keeps all reads and writes in one private preferences file named "config". put chooses the typed
 * setter from the value's runtime class, and the getters return fixed defaults for missing keys.
 */
package com.example.insai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序的配置都存放在同一个SharedPreferences文件中
 */
public class SPUtil {
	private static final String FILE_NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 保存String、Integer、Long或Boolean；立即写入，退出程序前保存的值也不会丢失 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any other type is cast to String, so a Float throws ClassCastException. A null value
			// passes the cast and removes the key.
			editor.putString(key, (String) value);
		}
		// commit writes to disk before returning, so a value is stored by the time put ends.
		editor.commit();
	}

	public static String getString(Context context, String key) {
		// Returns null when the key is missing, which AlarmSetClock relies on to fall back to its
		// defaults.
		return sp(context).getString(key, null);
	}

	public static int getInt(Context context, String key) {
		// A missing key reads as 0, the same as a saved 0.
		return sp(context).getInt(key, 0);
	}

	public static long getLong(Context context, String key) {
		return sp(context).getLong(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}
}
