/*
 * Drives the login, find-password and change-mobile screens under Robolectric against the stub
 * server, checking toasts, stored preferences and which screen starts next. tryLogin fills and
 * taps the login form without waiting, and login builds on it by waiting for the screen to finish
 * and then checking that MainActivity was started. askCode performs the code-request half of every
 * code form and types in the code the server logged for that number. close tears a code screen
 * down once its part is done. RegisterTest.register creates the accounts that the later tests log
 * in with.
 */
package com.drabelio.DrabelioClient;

import android.app.Activity;
import android.widget.EditText;

import com.drabelio.DrabelioClient.activitys.ChangeMobileActivity;
import com.drabelio.DrabelioClient.activitys.FindPasswordActivity;
import com.drabelio.DrabelioClient.activitys.LoginActivity;
import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, find password and change mobile, through the screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Called only for its effect: every test here talks to the stub server, so it is obtained
        // before any screen is built.
        StubServerRule.server();
    }

    /** Types into the login screen and taps the button; returns the screen. */
    static LoginActivity tryLogin(String mobile, String password) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be looked up by id.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        // The tap only starts the login; nothing here waits, so callers wait on a toast or on
        // isFinishing themselves.
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /** Logs in through the login screen and waits until it opens the home screen. */
    static void login(String mobile, String password) {
        final LoginActivity a = tryLogin(mobile, password);
        // The login screen finishing is the sign that the server accepted the credentials; started
        // is then used to check that the screen launched next is MainActivity.
        StubServerRule.await(() -> a.isFinishing());
        StubServerRule.started(a, MainActivity.class);
    }

    /**
     * Takes a finished code screen off the window: its 60-second countdown thread keeps posting to
     * the button, which must not lay out a window of a test that has ended.
     */
    static void close(ActivityController<? extends Activity> c) {
        c.pause().stop().destroy();
    }

    /** Fills a code form (register/find password/change mobile): asks the code, then types the logged one. */
    static void askCode(Activity a, int phoneId, String mobile, int codeId) {
        ((EditText) a.findViewById(phoneId)).setText(mobile);
        a.findViewById(R.id.btn_code).performClick();
        assertFalse(a.findViewById(R.id.btn_code).isClickable());   // one code request at a time
        // Both conditions must hold: a logged code for this exact number and the success toast.
        // Otherwise the code typed below could be null or left over from an earlier request.
        StubServerRule.await(() -> StubServerRule.server().lastCode(mobile) != null
                && "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(codeId)).setText(StubServerRule.server().lastCode(mobile));
    }

    @Test
    public void loginChecksInputThenStoresSessionAndOpensHome() {
        // A ten-digit number is refused on the screen itself before any request goes out, so no
        // wait is needed; the same holds for an empty password.
        tryLogin("1390000000", "123456");
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        tryLogin("13900000002", "");
        assertEquals("密码不能空", ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server; the refusal toast arrives asynchronously, and
        // the screen must stay open afterwards.
        final LoginActivity wrong = tryLogin("13900000002", "bad-password");
        StubServerRule.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        login("13900000002", "123456");
        // After a successful login, the uid the stub server gives this account, a non-empty
        // session id and the typed password are all in shared preferences.
        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("2", sp.getString("uid"));
        assertFalse(sp.getString("session_id").isEmpty());
        assertEquals("123456", sp.getString("password"));

        // a refused login leaves the stored session as it was
        tryLogin("13900000002", "bad-password");
        StubServerRule.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the request must also be dismissed when the login is
        // refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", sp.getString("uid"));
        assertEquals("123456", sp.getString("password"));
    }

    /** Taps the screen's finish action with the server out of reach: the progress dialog goes and a message shows. */
    static void submitOffline(Activity a) {
        // Clears the latest toast so that an earlier no-network message cannot satisfy the wait
        // below.
        ShadowToast.reset();
        StubServerRule.offline(() -> {
            a.findViewById(R.id.actionbar_search).performClick();
            // The wait sits inside the offline block so that the failure is seen while the server
            // is still unreachable.
            StubServerRule.await(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void findPasswordSetsTheNewPasswordForTheNextLogin() {
        String mobile = "13911110001";
        // Registers the number with the old password first, so the account exists before its
        // password is reset.
        RegisterTest.register(mobile, "old-pw");
        ActivityController<FindPasswordActivity> c = Robolectric.buildActivity(FindPasswordActivity.class).setup();
        final FindPasswordActivity a = c.get();
        askCode(a, R.id.register_phone, mobile, R.id.register_code);
        ((EditText) a.findViewById(R.id.register_password)).setText("new-pw");
        ((EditText) a.findViewById(R.id.register_password_again)).setText("new-pw");
        // A failed offline submit must leave the form filled in, so the same tap below can send it
        // again unchanged.
        submitOffline(a);
        a.findViewById(R.id.actionbar_search).performClick();
        StubServerRule.await(() -> a.isFinishing());
        assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
        close(c);

        // The old password is now refused, which shows that the new one reached the server.
        final LoginActivity old = tryLogin(mobile, "old-pw");
        StubServerRule.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        login(mobile, "new-pw");
    }

    @Test
    public void changeMobileMovesTheAccountToTheNewNumber() {
        String mobile = "13911110002", newMobile = "13911110003";
        RegisterTest.register(mobile, "pw-2");
        login(mobile, "pw-2");
        ActivityController<ChangeMobileActivity> c = Robolectric.buildActivity(ChangeMobileActivity.class).setup();
        final ChangeMobileActivity a = c.get();
        askCode(a, R.id.et_new_phone, newMobile, R.id.et_code);
        ((EditText) a.findViewById(R.id.et_password)).setText("pw-2");
        submitOffline(a);
        String code = ((EditText) a.findViewById(R.id.et_code)).getText().toString();
        ((EditText) a.findViewById(R.id.et_code)).setText("0000".equals(code) ? "1111" : "0000");
        a.findViewById(R.id.actionbar_search).performClick();
        StubServerRule.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        a.findViewById(R.id.actionbar_search).performClick();
        StubServerRule.await(() -> a.isFinishing());
        close(c);

        final LoginActivity old = tryLogin(mobile, "pw-2");
        // The old number has no account any more, so login shows the unregistered toast and stays
        // open.
        StubServerRule.await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        login(newMobile, "pw-2");
        // The mobile stored at login follows the account to its new number.
        assertTrue(SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("mobile").equals(newMobile));
    }
}
