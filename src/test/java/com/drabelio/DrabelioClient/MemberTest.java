package com.drabelio.DrabelioClient;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.activitys.MemberActivity;
import com.drabelio.DrabelioClient.activitys.SettingActivity;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member page: one's own from the home screen's avatar, and another member's. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @Before
    public void setUp() {
        StubServerRule.server();
    }

    /** A text of the page's header row (the list's first row once the profile has arrived). */
    static String text(MemberActivity a, int id) {
        ListView list = a.findViewById(R.id.mListView);
        // There is no adapter until the profile arrives; returning "" lets await keep polling
        // instead of failing.
        if (list.getAdapter() == null) return "";
        // getView(0, null, list) builds a new row from the adapter's data, so it reads what the
        // page holds, not a row on screen.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void avatarLogsInSilentlyAndOpensOwnPageThatRefreshes() {
        LoginTest.login("13900000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServerRule.click(main.findViewById(R.id.cv_main_head));
        Intent own = StubServerRule.started(main, MemberActivity.class);
        // 13900000001 is uid 1 on the stub server.
        assertEquals("1", own.getStringExtra("member_id"));

        ActivityController<MemberActivity> c = Robolectric.buildActivity(MemberActivity.class, own).setup();
        MemberActivity a = c.get();
        StubServerRule.await(() -> text(a, R.id.tv_name).equals("椰城吃货"));
        assertEquals("吃遍海口每一条街", text(a, R.id.tv_descrip));
        ListView list = a.findViewById(R.id.mListView);
        // More than two rows means at least one shop between the header and the footer.
        assertTrue(list.getAdapter().getCount() > 2);   // header, the member's shops, footer
        // The settings icon shows only on one's own page; anotherMembersPageHasNoSettings checks
        // it is gone on another's.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_set).getVisibility());
        StubServerRule.click(a.findViewById(R.id.iv_set));
        StubServerRule.started(a, SettingActivity.class);

        ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).setText("");
        // Pausing and resuming the same screen must load the profile again.
        c.pause().resume();   // coming back refreshes the page
        StubServerRule.await(() -> text(a, R.id.tv_name).equals("椰城吃货"));
    }

    @Test
    public void avatarWithAChangedPasswordOrNoNetworkSaysSoAndKeepsTheSession() {
        LoginTest.login("13900000001", "123456");
        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // A stale stored password makes the avatar's silent login fail.
        sp.putString("password", "changed-elsewhere");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServerRule.click(main.findViewById(R.id.cv_main_head));
        StubServerRule.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused silent login keeps the stored session.
        assertEquals("1", sp.getString("uid"));
        StubServerRule.offline(() -> {
            StubServerRule.click(main.findViewById(R.id.cv_main_head));
            StubServerRule.await(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void anotherMembersPageHasNoSettings() {
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("type", 2).putExtra("member_id", "2");
        MemberActivity a = Robolectric.buildActivity(MemberActivity.class, other).setup().get();
        StubServerRule.await(() -> text(a, R.id.tv_name).equals("阿花"));
        assertEquals(View.GONE, a.findViewById(R.id.iv_set).getVisibility());
        // The area is shown as province, a dash, then the city.
        assertTrue(text(a, R.id.tv_area).startsWith("广东-"));
    }
}
