/*
 * Reads and writes strings in the app's default SharedPreferences. Each write uses commit, so the
 * value is saved before the call returns.
 */
package wb.zhongfeng.v8.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences的读写
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key) {
		return getPrefString(context, key, "");
	}

	public static String getPrefString(Context context, String key, String defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putString(key, value).commit();
	}

	/** 清空所有保存的数据 */
	public static void clearPreference(Context context, SharedPreferences sp) {
		// Clears whichever SharedPreferences object is passed in, which need not be the default
		// file the other methods use.
		sp.edit().clear().commit();
	}
}
