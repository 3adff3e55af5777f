/*
 * Drives the share dialog of a shop page built with web_id 7 and checks what each share target
 * receives: the WeChat requests, the Weibo content dialog and its outgoing intent, the system
 * chooser, and the toast from the WeChat callback screen. Before each test, openShopPage sets up
 * the server and a fresh DetailActivity in the shop field. A test then calls share with a button
 * id, which opens the dialog from the share icon, clicks that button and checks that the dialog
 * closes. Message contents are compared against the shop_name and brief extras and against
 * SHOP_URL.
 */
package com.drabelio.DrabelioClient;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.DetailActivity;
import com.drabelio.DrabelioClient.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Address every share of this shop is expected to carry; its id=7 matches the web_id extra put
     * into the intent in openShopPage.
     */
    private static final String SHOP_URL = "http://www5.dining-app.example/api/index/shop_web?id=7";
    /**
     * Rebuilt before every test, so each test shares from its own activity.
     */
    private DetailActivity shop;

    @Before
    public void openShopPage() {
        // Called before the activity is built so the server is in place when setup() runs the
        // activity's lifecycle.
        StubServerRule.server();
        // shop_name and brief are the strings later expected as title or subject and as
        // description or text in every share.
        shop = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("web_id", "7")
                .putExtra("shop_name", "老街鸡饭").putExtra("brief", "海南鸡饭，老店")).setup().get();
    }

    /** Taps share on the shop page, then the given button of the share dialog. */
    private void share(int button) {
        StubServerRule.click(shop.findViewById(R.id.iv_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Runs what the click queued on the main looper, so a dismissal posted there has happened
        // before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    private SendMessageToWX.Req lastWeChatMessage() {
        List<BaseReq> sent = WXAPIFactory.sentRequests();
        // Takes the newest request; with none sent, get(-1) throws IndexOutOfBoundsException and
        // fails the test.
        return (SendMessageToWX.Req) sent.get(sent.size() - 1);
    }

    @Test
    public void wechatFriendAndTimelineGetTheShopsTitleTextAndLink() {
        // The first share goes to a chat (WXSceneSession) and must carry title, description and a
        // webpage object; the second, from the group button, only has its scene checked as
        // WXSceneTimeline.
        share(R.id.btn_share_wx);
        SendMessageToWX.Req friend = lastWeChatMessage();
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("老街鸡饭", friend.message.title);
        assertEquals("海南鸡饭，老店", friend.message.description);
        assertEquals(SHOP_URL, ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        share(R.id.btn_share_wxGroup);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastWeChatMessage().scene);
    }

    @Test
    public void weiboOpensTheContentDialogWithTextAndCount() {
        share(R.id.btn_share_sina);
        Dialog content = ShadowDialog.getLatestDialog();
        assertEquals("分享到新浪微博", ((TextView) content.findViewById(R.id.tv_share_title)).getText().toString());
        EditText text = (EditText) content.findViewById(R.id.et_share_content);
        TextView count = (TextView) content.findViewById(R.id.tvContentCount);
        assertEquals("海南鸡饭，老店", text.getText().toString());
        // Worked count: the brief has 7 characters, so the counter reads 7 / 150; replacing it
        // with the 2-character text changes the counter to 2 / 150 with no other input.
        assertEquals("7 / 150", count.getText().toString());
        text.setText("好吃");
        assertEquals("2 / 150", count.getText().toString());
        // not signed in to Weibo: the text goes to the Weibo app and the dialog stays open
        content.findViewById(R.id.imgbtn_share_ok).performClick();
        Intent sent = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // Typed text and URL are joined with no separator here, unlike the chooser text, which
        // puts a space between the brief and the URL.
        assertEquals("好吃" + SHOP_URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(content.isShowing());

        // The second share opens another content dialog, which is told apart only by its title.
        share(R.id.btn_share_qqweibo);
        assertEquals("分享到腾讯微博", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_title)).getText().toString());
    }

    @Test
    public void moreStartsTheChooserWithSubjectAndText() {
        share(R.id.btn_share_more);
        Intent chooser = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("老街鸡饭", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The ACTION_SEND intent travels inside the chooser as its EXTRA_INTENT parcelable.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("老街鸡饭", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("海南鸡饭，老店 " + SHOP_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private WXEntryActivity weChatAnswers(int errCode) {
        // Cleared before each screen, so a null latest toast after the cancel case means that
        // screen showed none.
        ShadowToast.reset();
        return Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)).setup().get();
    }

    @Test
    public void weChatCallbackToastsAndCloses() {
        // Every answer finishes the screen; OK and AUTH_DENIED toast different messages, and
        // USER_CANCEL shows nothing.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
