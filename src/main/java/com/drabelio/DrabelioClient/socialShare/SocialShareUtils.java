/*
 * Sends shares two ways: WeChat through the static IWXAPI that regToWx creates, and QQ, Tencent
 * Weibo and Sina Weibo as a plain-text ACTION_SEND aimed at one package. regToWx must run before
 * weChatFriend, which otherwise fails on a null wxApi.
 */
package com.drabelio.DrabelioClient.socialShare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 社交分享：微信好友/朋友圈走微信 SDK，QQ、腾讯微博、新浪微博交给各自的客户端
 */
public class SocialShareUtils {
    /**
     * Shared by all callers; each regToWx call replaces it.
     */
    private static IWXAPI wxApi;

    /** 注册到微信 */
    public static void regToWx(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, SocialShareConfig.WX_appID, true);
        wxApi.registerApp(SocialShareConfig.WX_appID);
    }

    /**
     * 分享网页到微信
     * @param isTimeline true 朋友圈，false 好友
     */
    public static void weChatFriend(Context context, String title, String description, String url, String picUrl, boolean isTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction tag keeps separate requests apart; two requests in the same
        // millisecond would share one.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /** 分享给QQ好友 */
    public static void qqFriendShare(Context context, String title, String description, String url, String picUrl) {
        // Description and URL are joined with no separator, so "abc" and "u" give "abcu"; the
        // title goes into EXTRA_SUBJECT.
        sendToApp(context, "com.tencent.mobileqq", "QQ", title, description + url);
    }

    /** 分享到腾讯微博 */
    public void shareQQWeibo(Context context, String content) {
        // These two helpers are instance methods, although they keep no state.
        sendToApp(context, "com.tencent.WBlog", "腾讯微博", "", content);
    }

    /** 分享到新浪微博 */
    public void sinaShareText(Context context, String content) {
        sendToApp(context, "com.sina.weibo", "新浪微博", "", content);
    }

    private static void sendToApp(Context context, String pkg, String appName, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // setPackage limits the intent to that one app, so no chooser appears and a missing app
        // throws ActivityNotFoundException.
        intent.setPackage(pkg);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reports that the named client is not installed instead of crashing.
            Toast.makeText(context, "未安装" + appName + "客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
