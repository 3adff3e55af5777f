package com.drabelio.DrabelioClient.socialShare;

/**
 * 社交分享的应用配置
 */
public class SocialShareConfig {
    // 微信开放平台 AppID，支付（ShangActivity）与分享使用同一个
    public static final String WX_appID = "YOUR_WX_APP_ID";
}
