/*
 * Reads and writes typed values in private SharedPreferences files, with the file chosen on each
 * call. Every method takes the file name first and gets that file again from the stored Context.
 * Each put opens its own editor and commits synchronously, so one write is never batched with
 * another.
 */
package com.pelronia.tianhong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，第一个参数为文件名
 */
public class SharedPreferencesUtil {
	private Context context;

	public SharedPreferencesUtil(Context context) {
		this.context = context;
	}

	private SharedPreferences getShared(String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String file, String key, boolean defValue) {
		return getShared(file).getBoolean(key, defValue);
	}

	public void putBoolean(String file, String key, boolean value) {
		// commit blocks until the write is done; its success flag is ignored, so a failed write
		// goes unnoticed here.
		getShared(file).edit().putBoolean(key, value).commit();
	}

	public String getString(String file, String key, String defValue) {
		return getShared(file).getString(key, defValue);
	}

	public void putString(String file, String key, String value) {
		getShared(file).edit().putString(key, value).commit();
	}

	public long getLong(String file, String key, long defValue) {
		return getShared(file).getLong(key, defValue);
	}

	public void putLong(String file, String key, long value) {
		getShared(file).edit().putLong(key, value).commit();
	}

	/**
	 * 清空整个文件
	 */
	public void deleteShared(String file) {
		// clear removes every key in this one file and leaves other files alone.
		getShared(file).edit().clear().commit();
	}
}
