/*
 * Covers four screens against the stub server: the taste picker that completes a registration, the
 * offer to switch to the located city, the grain-points note, and binding an Alipay account.
 * Registration and login go through the LoginTest helpers. The city test first calls
 * HomeTest.locateAt with coordinates and a city, and only then builds the screens that read it.
 * Each test checks what the user sees (toasts, texts, screens finishing) and, where the request
 * content matters, what the app logged or stored.
 */
package com.drabelio.DrabelioClient;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.location.LocationClient;
import com.drabelio.DrabelioClient.activitys.BindAlipayActivity;
import com.drabelio.DrabelioClient.activitys.CunliangActivity;
import com.drabelio.DrabelioClient.activitys.LBSCityActivity;
import com.drabelio.DrabelioClient.activitys.LoveTatseActivity;
import com.drabelio.DrabelioClient.activitys.RegisterActivity;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.drabelio.DrabelioClient.SnackScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionMiscTest {

    @Before
    public void setUp() {
        StubServerRule.server();
    }

    @Test
    public void pickedTastesAreSentWithTheRegistration() {
        String mobile = "13944440001";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        LoginTest.askCode(reg, R.id.register_phone, mobile, R.id.register_code);
        // The extras carry the phone, the logged code and the password, so the taste screen can
        // send the registration itself once tastes are picked.
        Intent in = new Intent().putExtra("phone", mobile).putExtra("code", StubServerRule.server().lastCode(mobile))
                .putExtra("password", "pw");

        LoveTatseActivity a = Robolectric.buildActivity(LoveTatseActivity.class, in).setup().get();
        GridView grid = a.findViewById(R.id.gv_taste);
        // The adapter is set asynchronously, so the test waits for it before counting six tastes.
        StubServerRule.await(() -> grid.getAdapter() != null);
        assertEquals(6, grid.getAdapter().getCount());
        CheckBox spicy = grid.getAdapter().getView(2, null, grid).findViewById(R.id.cb_taste);
        assertEquals("辣", spicy.getText().toString());
        spicy.performClick();
        // Checking a taste turns its label white.
        assertEquals(a.getResources().getColor(R.color.white), spicy.getCurrentTextColor());
        // scrolled off and back: the row comes back checked, and a second check adds no second id
        CheckBox shownAgain = grid.getAdapter().getView(2, null, grid).findViewById(R.id.cb_taste);
        assertTrue(shownAgain.isChecked());
        shownAgain.setChecked(true);
        a.findViewById(R.id.actionbar_search).performClick();
        StubServerRule.await(() -> a.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("taste_id");
        // The last message logged under taste_id is the list that was sent; with the third taste
        // checked twice it is just 3, with no repeated id.
        assertEquals("3", sent.get(sent.size() - 1).msg);
        // Logging in with the password from the intent shows that the account was really created.
        LoginTest.login(mobile, "pw");

        // the same number again: the server's message is shown and the screen stays
        LoveTatseActivity again = Robolectric.buildActivity(LoveTatseActivity.class, in).setup().get();
        again.findViewById(R.id.actionbar_search).performClick();
        StubServerRule.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void locatedCityIsOfferedAndConfirmingSwitchesToIt() {
        HomeTest.locateAt(LocationClient.geocoder(RuntimeEnvironment.getApplication()), 18.2470, 109.5080, "三亚市", "三亚市天涯区解放路");
        // any screen of this kind stores the Baidu location; the next one reads it
        Robolectric.buildActivity(CunliangActivity.class).setup();
        // Runs the posted main-looper work so the location that screen stores is in place before
        // LBSCityActivity reads it.
        ShadowLooper.idleMainLooper();
        // A one-element array lets the lambda pass the built activity out, because a lambda may
        // capture only effectively final locals.
        LBSCityActivity[] offline = new LBSCityActivity[1];
        StubServerRule.offline(() -> {
            offline[0] = Robolectric.buildActivity(LBSCityActivity.class).setup().get();
            StubServerRule.await(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        LBSCityActivity a = offline[0];
        // The located city is shown with the trailing 市 dropped, so 三亚市 becomes 三亚 in both places
        // in the question.
        assertEquals("您目前所在的城市是 三亚，是否要切换到 三亚？", text(a, R.id.tv_city));
        // confirming without the area list asks for it again; the next tap switches
        a.findViewById(R.id.btn_confir).performClick();
        assertFalse(a.isFinishing());
        // The tap is repeated inside the wait until the area list has arrived online and a tap can
        // finish the screen.
        StubServerRule.await(() -> {
            a.findViewById(R.id.btn_confir).performClick();
            return a.isFinishing();
        });
        // Switching ends with this result code and stores the chosen city's id and name under
        // click_city and click_cityName.
        assertEquals(1001, shadowOf(a).getResultCode());
        assertEquals("270", SharedPreferenceUtil.getInstance(a).getString("click_city"));
        assertEquals("三亚", SharedPreferenceUtil.getInstance(a).getString("click_cityName"));
    }

    @Test
    public void grainNoteExplainsThePoints() {
        CunliangActivity a = Robolectric.buildActivity(CunliangActivity.class).setup().get();
        // a grant for a request this new instance never made (asked before it was recreated)
        a.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // The screen must still show its title and note after the stray permission result.
        assertEquals("什么是存粮", text(a, R.id.actionbar_title));
        assertTrue(text(a, R.id.tv_cunliang).startsWith("存粮即积分。"));
    }

    /**
     * Submits the bind form and confirms in its dialog. The dialog closes after OK whether or not
     * the fields pass the checks that follow.
     */
    private static void submit(BindAlipayActivity a) {
        a.findViewById(R.id.actionbar_search).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void alipayNeedsAccountAndNameThenIsBound() {
        LoginTest.login("13900000001", "123456");
        BindAlipayActivity a = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        // Fields are checked in order, account first and then name; only when both are filled does
        // a request go out and the screen finish.
        submit(a);
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_alipay_account)).setText("chihuo@example.com");
        submit(a);
        assertEquals("请输入绑定支付宝的名字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_alipay_name)).setText("张三");
        submit(a);
        StubServerRule.await(() -> a.isFinishing());
        assertEquals("支付宝绑定完成", ShadowToast.getTextOfLatestToast());
    }
}
