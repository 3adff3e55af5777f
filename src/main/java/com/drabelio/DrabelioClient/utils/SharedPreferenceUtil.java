/*
 * Wraps one private preferences file named "drabelio" for string and int values. Each getInstance
 * call builds a new wrapper over the application context, and every write commits synchronously
 * before it returns.
 */
package com.drabelio.DrabelioClient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好存储：登录信息、城市、引导页标记等
 */
public class SharedPreferenceUtil {
    private static final String NAME = "drabelio";
    private SharedPreferences sp;

    private SharedPreferenceUtil(Context context) {
        // Taking the application context means the wrapper holds no reference to an activity that
        // is passed in.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        return new SharedPreferenceUtil(context);
    }

    public String getString(String key) {
        // A missing key reads as an empty string; getInt likewise gives 0 for a missing key.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void delete_item(String key) {
        sp.edit().remove(key).commit();
    }

    public void delete() {
        // This removes every key in the file, not just one.
        sp.edit().clear().commit();
    }
}
