/*
 * Rebuilds a Weibo token from the private preference file; when nothing is stored the token is
 * empty and its expiry time is 0.
 */
package com.drabelio.DrabelioClient.socialShare;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 读取保存的新浪微博授权 token
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(pref.getString("access_token", ""));
        // Read as a long; if the value was stored as another type, getLong throws
        // ClassCastException.
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
