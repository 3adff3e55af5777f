/*
 * Runs the splash screen and follows where it leads: to the guide on a first run, or to home once
 * a guide value of 1001 is stored. splashEndsWith starts the server, builds StartActivity, lets
 * three seconds of main-looper time pass and returns the next started intent. The home test
 * compares the tab titles with the categories served at ApiClient.GET_CATE, read through
 * ShopDetailTest.fetch and Gson.
 */
package com.drabelio.DrabelioClient;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.bean.HomeCate;
import com.drabelio.DrabelioClient.http.ApiClient;
import com.google.gson.Gson;
import com.drabelio.DrabelioClient.activitys.StartActivity;
import com.drabelio.DrabelioClient.guide.GuideActivity;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent splashEndsWith() {
        StubServerRule.server();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Moves the main looper's clock forward three seconds so work the splash scheduled with a
        // delay runs before the started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(start.get()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensHome() {
        // Relies on no guide value being stored yet, as in a fresh Robolectric application.
        Intent next = splashEndsWith();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pager);
        View start = guide.findViewById(R.id.btn_start);
        // The start button stays hidden until the pager shows its last page.
        assertEquals(View.GONE, start.getVisibility());
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Clicking start stores 1001 under guide, the same value the second test sets to skip the
        // guide.
        assertEquals(1001, SharedPreferenceUtil.getInstance(guide).getInt("guide"));
        StubServerRule.started(guide, MainActivity.class);
    }

    @Test
    public void guideSeenOpensHomeWithServerCategories() throws Exception {
        // Stored before the splash runs, so the splash goes straight to MainActivity.
        SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putInt("guide", 1001);
        Intent next = splashEndsWith();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        StubServerRule.await(() -> tabs.getTabCount() > 0);
        // The expected categories are fetched from the same endpoint and parsed with Gson, so the
        // test follows whatever the server sends.
        HomeCate sent = new Gson().fromJson(ShopDetailTest.fetch(ApiClient.GET_CATE), HomeCate.class);
        assertEquals(sent.getList().size(), tabs.getTabCount());
        // Tabs must match the categories one for one and in the same order.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertEquals(sent.getList().get(i).getName(), tabs.getTabAt(i).getText().toString());
        }
    }
}
