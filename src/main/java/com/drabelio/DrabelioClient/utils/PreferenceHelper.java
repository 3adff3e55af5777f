/*
 * Wraps private SharedPreferences files by name; a missing key reads as an empty string, and
 * commit writes synchronously on the calling thread.
 */
package com.drabelio.DrabelioClient.utils;

import android.content.Context;

/**
 * 按文件名读写本地偏好（如百度定位结果存在 "BaiduLocation" 里）
 */
public class PreferenceHelper {

	public String readString(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	public void writeString(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
