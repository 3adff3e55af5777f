package com.drabelio.DrabelioClient;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabelio.DrabelioClient.activitys.DetailActivity;
import com.drabelio.DrabelioClient.dashang.AwardSucceed;
import com.drabelio.DrabelioClient.dashang.ShangActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipTest {

    @Before
    public void server() {
        // Starting the server also points the JVM's HTTP proxy at it, so it has to happen before
        // any screen sends a request.
        StubServerRule.server();
    }

    /** Opens the tip screen the way the shop page does. */
    private ShangActivity openFromShopPage() {
        DetailActivity shop = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("web_id", "1").putExtra("shop_name", "老街鸡饭").putExtra("brief", "海南鸡饭")).setup().get();
        // Tapped through click(), which first waits 350 ms, because xUtils drops a tap that comes
        // within 300 ms of the previous one.
        StubServerRule.click(shop.findViewById(R.id.iv_shang));
        Intent started = StubServerRule.started(shop, ShangActivity.class);
        // The tip screen is built from the intent the shop page started, so it gets exactly the
        // extras the app passes.
        return Robolectric.buildActivity(ShangActivity.class, started).setup().get();
    }

    /** Pays with Alipay and returns the order the stub server made for it. */
    private Map<String, Object> payAli(ShangActivity tip) {
        // Clearing old toasts keeps a failure toast from an earlier payment from ending the wait
        // at once.
        ShadowToast.reset();
        tip.findViewById(R.id.tv_zhifubao_pay).performClick();
        StubServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> orders = StubServerRule.server().orders();
        return orders.get(orders.size() - 1);
    }

    /** The AwardSucceed intent the tip screen started, if any (skipping permission requests). */
    private Intent startedAward(ShangActivity tip) {
        // Drains every started intent until one names AwardSucceed, skipping any other screen;
        // null means none was started.
        for (Intent i = shadowOf(tip).getNextStartedActivity(); i != null; i = shadowOf(tip).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AwardSucceed.class.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void alipayTipOfThePreselected3EndsUnpaidAndStays() {
        ShangActivity tip = openFromShopPage();
        // rd2 is the option selected on open, and its order carries 3.0.
        assertTrue(tip.findViewById(R.id.rd2).isSelected());
        Map<String, Object> order = payAli(tip);
        assertEquals("3.0", order.get("money"));
        assertEquals("alipay", order.get("pay"));
        // An unpaid answer keeps the tip screen open and starts no success screen.
        assertFalse(tip.isFinishing());
        assertNull(startedAward(tip));
    }

    @Test
    public void aTypedAmountThen1And9ReachTheOrder() {
        ShangActivity tip = openFromShopPage();
        // Tapping the amount field moves the selection to rd4 and away from rd2.
        tip.findViewById(R.id.et_other).performClick();
        assertTrue(tip.findViewById(R.id.rd4).isSelected());
        assertFalse(tip.findViewById(R.id.rd2).isSelected());
        ((EditText) tip.findViewById(R.id.et_other)).setText("5");
        assertEquals("5.0", payAli(tip).get("money"));
        // a preset clears the typed amount and must keep its own
        tip.findViewById(R.id.rd1).performClick();
        // Each payAli call waits for its own failure toast, so the three orders are read one after
        // another.
        assertEquals("1.0", payAli(tip).get("money"));
        tip.findViewById(R.id.rd3).performClick();
        assertEquals("9.0", payAli(tip).get("money"));
    }

    @Test
    public void emptyAmountToastsAndOrdersNothing() {
        ShangActivity tip = openFromShopPage();
        EditText other = (EditText) tip.findViewById(R.id.et_other);
        // The field held a value before being emptied, so this checks an amount that was cleared,
        // not one never touched.
        other.setText("8");
        other.setText("");
        int before = StubServerRule.server().orders().size();
        tip.findViewById(R.id.tv_zhifubao_pay).performClick();
        // The refusal must already be shown right after the tap; the 300 ms settle that follows
        // gives any request that was sent time to reach the server before orders are counted
        // again.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        StubServerRule.settle(300);
        assertEquals(before, StubServerRule.server().orders().size());
    }

    @Test
    public void paidTipOpensAwardSucceedWhichClosesAfter3Seconds() {
        ShangActivity tip = openFromShopPage();
        PayTask.answerNextPaid();
        tip.findViewById(R.id.tv_zhifubao_pay).performClick();
        // A paid answer closes the tip screen, and the success screen is built from the intent it
        // started.
        StubServerRule.await(tip::isFinishing);
        Intent started = startedAward(tip);
        final AwardSucceed award = Robolectric.buildActivity(AwardSucceed.class, started).setup().get();
        final TextView time = (TextView) award.findViewById(R.id.tv_time_ok);
        // The countdown reaches two seconds left while the screen is still open; it closes only
        // afterwards.
        StubServerRule.await(() -> time.getText().toString().equals("2秒后返回首页"));
        assertFalse(award.isFinishing());
        StubServerRule.await(award::isFinishing);
    }

    @Test
    public void wechatTipHandsThePayRequestToWeChat() {
        ShangActivity tip = openFromShopPage();
        // The sent-request list is shared across tests, so only growth past this count marks the
        // request from this tap.
        final int before = WXAPIFactory.sentRequests().size();
        tip.findViewById(R.id.tv_weixin_pay).performClick();
        StubServerRule.await(() -> WXAPIFactory.sentRequests().size() > before);
        List<BaseReq> sent = WXAPIFactory.sentRequests();
        // The newest request is a PayReq, and it must carry a non-empty prepay id.
        PayReq req = (PayReq) sent.get(sent.size() - 1);
        assertNotNull(req.prepayId);
        assertFalse(req.prepayId.isEmpty());
        assertFalse(tip.isFinishing());
    }

    @Test
    public void tappingOutsideClosesButThePanelDoesNot() {
        ShangActivity tip = openFromShopPage();
        // A tap on the panel itself must not close the screen.
        tip.findViewById(R.id.mLL_shang_panel).performClick();
        assertFalse(tip.isFinishing());
        // click() waits 350 ms so this tap is not dropped as too close to the panel tap.
        StubServerRule.click(tip.findViewById(R.id.mRl_outside));
        assertTrue(tip.isFinishing());
    }
}
