// Stand-in for Sina Weibo's Oauth2AccessToken (the Weibo SDK is not served on Maven Central): a
// token with its expiry. Nothing here signs in to Weibo, so no valid token is ever issued.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return token.length() > 0 && expiresTime > System.currentTimeMillis();
    }
}
