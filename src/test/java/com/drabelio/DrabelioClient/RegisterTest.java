/*
 * Registers accounts through RegisterActivity against the stub server. register is the shared
 * helper other tests use to create an account: it asks for a code with LoginTest.askCode, submits
 * the logged code with matching passwords, waits for the screen to finish and then closes it. The
 * tests cover the code countdown and the form checks made on the screen, the dialog for a number
 * already registered, and the protocol link.
 */
package com.drabelio.DrabelioClient;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.RegisterActivity;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register through the register screen and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        StubServerRule.server();
    }

    /**
     * Fills in the code and both passwords, then taps submit without waiting. Checks made on the
     * screen show their toast at once, while server replies have to be awaited by the caller.
     */
    private static void fill(RegisterActivity a, String code, String password, String again) {
        ((EditText) a.findViewById(R.id.register_code)).setText(code);
        ((EditText) a.findViewById(R.id.register_password)).setText(password);
        ((EditText) a.findViewById(R.id.register_password_again)).setText(again);
        a.findViewById(R.id.actionbar_search).performClick();
    }

    /** Registers a new account through the register screen with the code from the server's log. */
    static void register(String mobile, String password) {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        final RegisterActivity a = c.get();
        LoginTest.askCode(a, R.id.register_phone, mobile, R.id.register_code);
        fill(a, StubServerRule.server().lastCode(mobile), password, password);
        StubServerRule.await(() -> a.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        LoginTest.close(c);
    }

    @Test
    public void codeCountsDownAndRegisterNeedsLoggedCodeAndEqualPasswords() {
        String mobile = "13922220001";
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        final RegisterActivity a = c.get();
        Button code = a.findViewById(R.id.btn_code);
        LoginTest.askCode(a, R.id.register_phone, mobile, R.id.register_code);
        // Once the code is sent, the button text turns into the countdown, and the button stays
        // unclickable while it counts.
        StubServerRule.await(() -> code.getText().toString().startsWith("获取验证码 "));
        assertFalse(code.isClickable());
        assertNull(ShadowDialog.getLatestDialog());   // a new number is not "already registered"

        // An empty code is refused on the screen before any request is sent.
        fill(a, "", "pw", "pw");
        assertEquals("请完整填写注册信息", ShadowToast.getTextOfLatestToast());
        fill(a, StubServerRule.server().lastCode(mobile), "pw", "pw-other");
        assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
        // Sends a code certain to be wrong: 111111 if the logged code is 000000, otherwise 000000.
        fill(a, "000000".equals(StubServerRule.server().lastCode(mobile)) ? "111111" : "000000", "pw", "pw");
        StubServerRule.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        fill(a, StubServerRule.server().lastCode(mobile), "pw", "pw");
        StubServerRule.await(() -> a.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        LoginTest.close(c);
        // Logging in with the new password shows that the account exists on the server.
        LoginTest.login(mobile, "pw");
    }

    @Test
    public void knownMobileOffersTheRegisteredDialog() {
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.register_phone)).setText("13900000001");
        // Typing a registered number alone starts the check, with no tap, so the dialog has to be
        // waited for.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_message)).getText().toString().startsWith("该手机号码已被注册"));
        d.findViewById(R.id.btn_ok).performClick();
        // OK in that dialog closes the register screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void protocolLinkOpensTheWebPage() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.tv_protocol).performClick();
        Intent next = StubServerRule.started(a, WebViewActivity.class);
        // The protocol page is chosen by the web_id extra.
        assertEquals("1", next.getStringExtra("web_id"));
    }
}
