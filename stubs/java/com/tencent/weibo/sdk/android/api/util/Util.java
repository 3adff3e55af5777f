// Stand-in for Tencent Weibo's Util (the Tencent Weibo SDK is not served on Maven Central): the
// SDK keeps its sign-in data in shared preferences. Nothing here signs in, so nothing writes them.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
    private static final String PREFS = "tencent_weibo_sdk";

    public static String getSharePersistent(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
