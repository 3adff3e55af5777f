/*
 * Robolectric tests of the home screen (MainActivity) against the stub server, plus helpers that
 * other test classes reuse: resetDataInfo, launchHome, tabList, shopNames and locateAt. The tests
 * check the city label, the category tabs, each tab's shop rows and the intents those rows start,
 * and pull-to-refresh. They also check the first-run mask, the footer toggle and the two-press
 * back exit. A last test checks that a located city is stored and that a not-opened city brings up
 * the notice on the next launch. DataInfo's statics survive between tests, so setUp restores them
 * before any screen is built.
 */
package com.drabelio.DrabelioClient;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.drabelio.DrabelioClient.activitys.DetailActivity;
import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.activitys.MemberActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** DataInfo's statics outlive a test; put back the ones the home screen reads. */
    static void resetDataInfo() {
        // With these values home shows 海口, id 269; 三亚 is id 270 in the city tests.
        DataInfo.CITYID = "269";
        DataInfo.CITYNAME = "海口";
        // Empty GEO_CITY and LOC_ADDRESS and zero coordinates clear any location an earlier test
        // left behind.
        DataInfo.GEO_CITY = "";
        DataInfo.LOC_ADDRESS = "";
        DataInfo.LAT = 0.0;
        DataInfo.LNG = 0.0;
    }

    @Before
    public void setUp() {
        StubServerRule.server();
        resetDataInfo();
    }

    static MainActivity launchHome() {
        // Waiting for at least one tab means the category list has been loaded and shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        StubServerRule.await(() -> tabs.getTabCount() > 0);
        return main;
    }

    /** The list of the tab at the given position, once its shops have arrived. */
    static ListView tabList(MainActivity main, int position) {
        // Selecting the position, then asking the adapter's instantiateItem, gives the fragment
        // for that page.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // The fragment's view and its list adapter appear only after its shops arrive, so both are
        // awaited.
        StubServerRule.await(() -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.mListView)).getAdapter() != null);
        ListView list = (ListView) page.getView().findViewById(R.id.mListView);
        // A short idle lets the list lay out its rows, because shopNames reads child views, not
        // the adapter.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    static List<String> shopNames(ListView list) {
        List<String> names = new ArrayList<>();
        // Only rows laid out as children are read; a child without tv_name is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void homeShowsCityTabsShopsAndOpensRows() {
        MainActivity main = launchHome();
        assertEquals("海口", ((TextView) main.findViewById(R.id.tv_main_city)).getText().toString());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Four category tabs in this order.
        assertEquals(Arrays.asList("本地菜", "海鲜", "小吃", "西餐"),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(),
                        tabs.getTabAt(2).getText().toString(), tabs.getTabAt(3).getText().toString()));

        ListView local = tabList(main, 0);
        assertEquals(Arrays.asList("老街椰子鸡", "阿婆文昌鸡"), shopNames(local));
        assertEquals(Arrays.asList("白沙门海鲜排档", "秀英渔港蒸海鲜"), shopNames(tabList(main, 1)));

        // a row opens the shop page, its member avatar the member's page
        View first = local.getChildAt(0);
        // Clicking the row's item layout opens DetailActivity with web_id, shop_name and zans
        // taken from the row's shop: id 1, 老街椰子鸡, 12.
        first.findViewById(R.id.mLL_main_item).performClick();
        Intent detail = StubServerRule.started(main, DetailActivity.class);
        assertEquals("1", detail.getStringExtra("web_id"));
        assertEquals("老街椰子鸡", detail.getStringExtra("shop_name"));
        assertEquals("12", detail.getStringExtra("zans"));
        // The member area opens MemberActivity with type 2 and member_id 1.
        first.findViewById(R.id.mLL_member).performClick();
        Intent member = StubServerRule.started(main, MemberActivity.class);
        assertEquals(2, member.getIntExtra("type", 0));
        assertEquals("1", member.getStringExtra("member_id"));

        // pulling the list down loads it again
        Object before = local.getAdapter();
        // Dragging the list's parent down 400 px, from y 20 to 420, loads the list again; a new
        // adapter instance shows the reload.
        StubServerRule.drag((View) local.getParent(), 50, 20, 50, 420);
        StubServerRule.await(() -> local.getAdapter() != before);
        assertNotSame(before, local.getAdapter());
    }

    @Test
    public void maskFooterAndBackTwice() {
        MainActivity main = launchHome();
        // The black mask shows on first launch; tapping tv_know hides it, and a fresh home launch
        // keeps it hidden, so the dismissal is remembered.
        View mask = main.findViewById(R.id.mLL_black);
        assertEquals(View.VISIBLE, mask.getVisibility());
        StubServerRule.click(main.findViewById(R.id.tv_know));
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(View.GONE, launchHome().findViewById(R.id.mLL_black).getVisibility());

        View footer = main.findViewById(R.id.mLL_footer);
        // iv_jia opens the footer and shows iv_cheng; iv_cheng closes the footer and shows iv_jia
        // again.
        StubServerRule.click(main.findViewById(R.id.iv_jia));
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_cheng).getVisibility());
        StubServerRule.click(main.findViewById(R.id.iv_cheng));
        assertFalse(footer.isShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_jia).getVisibility());

        // The first back press, down and up, only shows 再按一次退出程序 and keeps home open; a down event
        // alone for the second press finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** Puts the device at a place: the last known fix and what the geocoder says of it. */
    static void locateAt(double lat, double lng, String city, String address) {
        // Uses the geocoder that AMapLocationClient.geocoder returns for the application.
        locateAt(AMapLocationClient.geocoder(RuntimeEnvironment.getApplication()), lat, lng, city, address);
    }

    /** The same, for the location client that shares the given geocoder. */
    static void locateAt(Geocoder geocoder, double lat, double lng, String city, String address) {
        Context app = RuntimeEnvironment.getApplication();
        // A GPS fix stamped with the current time becomes the last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLocality(city);
        place.setAddressLine(0, address);
        shadowOf(geocoder).setFromLocation(Arrays.asList(place));
    }

    @Test
    public void locatedCityIsStoredAndANotOpenedOneShowsTheDialog() {
        locateAt(22.54, 114.06, "深圳市", "深圳市福田区深南大道1号");
        MainActivity main = launchHome();
        // Once GEO_CITY holds the city, the coordinates, the address and the "dignwei" preference
        // must match what locateAt set.
        StubServerRule.await(() -> "深圳市".equals(DataInfo.GEO_CITY));
        assertEquals(22.54, DataInfo.LAT, 1e-6);
        assertEquals(114.06, DataInfo.LNG, 1e-6);
        assertEquals("深圳市福田区深南大道1号", DataInfo.LOC_ADDRESS);
        assertEquals("深圳市", SharedPreferenceUtil.getInstance(main).getString("dignwei"));

        // next time home opens (area list cached by now), the located city turns out not opened
        StubServerRule.await(() -> !SharedPreferenceUtil.getInstance(main).getString("area").isEmpty());
        // The count before the second launch lets the test check that exactly one new dialog is
        // shown.
        int dialogsBefore = ShadowDialog.getShownDialogs().size();
        // A second home is built without keeping a reference; only the dialog it shows matters,
        // now that the area list is cached.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exactly one new dialog appears, and it carries the no_open_city message.
        assertEquals(dialogsBefore + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(main.getString(R.string.no_open_city),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }
}
