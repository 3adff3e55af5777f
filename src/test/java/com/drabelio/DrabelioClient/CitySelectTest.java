/*
 * Robolectric tests of the city choice screen opened from home. Each test places the device in a
 * city, launches home, waits for the area list to be cached, taps the city label and builds
 * CitySelectActivity from the captured start-for-result intent. The tests check the hot, sorted
 * and search lists, the side bar jump, the not-opened notice, result code 1001 with the choice
 * stored in preferences, and the add-city screen's limit of six frequent cities kept in DBHelper.
 * setUp clears the history and saved cities so counts start from zero.
 */
package com.drabelio.DrabelioClient;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.AddCityActivity;
import com.drabelio.DrabelioClient.activitys.CitySelectActivity;
import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.bean.City;
import com.drabelio.DrabelioClient.db.DBHelper;
import com.drabelio.DrabelioClient.sort.SideBar;
import com.drabelio.DrabelioClient.sort.SortModel;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    private MainActivity main;
    /**
     * Kept so a test can hand the choice back to home through receiveResult with the same intent.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        StubServerRule.server();
        HomeTest.resetDataInfo();
        DBHelper.getInstance().deletHistory();
        // Saved cities are deleted one by one by name; the null check covers a null list.
        List<City> saved = DBHelper.getInstance().getCity();
        for (int i = 0; saved != null && i < saved.size(); i++) {
            DBHelper.getInstance().deletCity(saved.get(i).getName());
        }
    }

    /** Home, located in the given city, then its city label opens the choice. */
    private ActivityController<CitySelectActivity> openCityChoice(String locatedCity) {
        // The coordinates are the same for every city name; only the geocoder's locality and
        // address line change, the address being the city plus 天涯区.
        HomeTest.locateAt(18.25, 109.51, locatedCity, locatedCity + "天涯区");
        main = HomeTest.launchHome();
        // A non-empty "area" preference shows home has cached the area list before the city label
        // is tapped.
        StubServerRule.await(() -> !SharedPreferenceUtil.getInstance(main).getString("area").isEmpty());
        StubServerRule.click(main.findViewById(R.id.mLL_main_city));
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), request.intent.getComponent().getClassName());
        // The choice screen is built from the captured intent, so it sees whatever extras home put
        // in it.
        ActivityController<CitySelectActivity> choice = Robolectric.buildActivity(CitySelectActivity.class, request.intent).setup();
        GridView hot = (GridView) choice.get().findViewById(R.id.gv_hot_city);
        ListView list = (ListView) choice.get().findViewById(R.id.mlv_area);
        // Both lists count as loaded once the hot grid has an adapter and the list adapter counts
        // more than one entry.
        StubServerRule.await(() -> hot.getAdapter() != null && list.getAdapter().getCount() > 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return choice;
    }

    /**
     * Items of three types are read by name; any other non-null item is cast to HotListEntity, and
     * null items are skipped.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SortModel) {
                names.add(((SortModel) item).getName());
            } else if (item instanceof City) {
                names.add(((City) item).getName());
            } else if (item != null) {
                names.add(((com.drabelio.DrabelioClient.bean.SelectCity.HotListEntity) item).getName());
            }
        }
        return names;
    }

    private static void tapGridCity(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are made fresh from the adapter instead of taken from the grid's children, so
            // any city is found even if it is not laid out; the click goes to the label TextView
            // itself.
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView label = (TextView) cell.findViewById(R.id.tv_hot_city_item);
            if (label.getText().toString().equals(name)) {
                label.performClick();
                return;
            }
        }
        // Reached only when no cell's label matches the name exactly.
        throw new AssertionError("no city " + name);
    }

    private static String latestDialogMessage() {
        // The latest dialog has to contain a tv_message view, since its text is read without a
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void chooseCityFromListsAndHomeShowsItsShops() {
        CitySelectActivity choice = openCityChoice("三亚市").get();
        assertEquals("三亚市", ((TextView) choice.findViewById(R.id.tv_gps_city)).getText().toString());
        GridView hot = (GridView) choice.findViewById(R.id.gv_hot_city);
        assertEquals(Arrays.asList("北京", "上海", "广州", "深圳", "海口", "三亚", "成都"), names(hot.getAdapter()));

        // every city, sorted by pinyin, with the letter side bar jumping to a letter's first city
        ListView list = (ListView) choice.findViewById(R.id.mlv_area);
        // The list adapter wraps the sorted adapter in a HeaderViewListAdapter; unwrapping it
        // gives only the cities.
        ListAdapter sorted = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(Arrays.asList("北京", "成都", "儋州", "广州", "桂林", "海口", "绵阳", "南宁", "琼海", "三亚", "上海", "深圳", "湛江"),
                names(sorted));
        SideBar bar = (SideBar) choice.findViewById(R.id.side_bar);
        // The touch y is the middle of letter C's band, (index + 0.5) * height / letters; for
        // example an index of 2 among 27 letters over 540 px gives 2.5 * 20 = 50.
        float letterC = (Arrays.asList(SideBar.LETTERS).indexOf("C") + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, letterC, 0));
        // The letter bubble (R.id.dialog) shows C while the finger is down.
        assertEquals("C", ((TextView) choice.findViewById(R.id.dialog)).getText().toString());
        // Idling lets the list's jump to that section settle before the first visible item is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("成都", ((SortModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, letterC, 0));

        // a city not opened only shows the notice
        tapGridCity(hot, "深圳");
        // 深圳 is in the hot list but is not opened, so tapping it only shows the no_open_city
        // dialog and returns nothing.
        assertEquals(choice.getString(R.string.no_open_city), latestDialogMessage());

        // the search box's popup filters by name, then by pinyin; picking a city returns it
        TextView keyword = (TextView) choice.findViewById(R.id.et_keyword_city);
        // Typing opens a popup of matches; the latest popup is fetched again after each change
        // instead of being reused.
        keyword.setText("海");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView found = (ListView) popup.getContentView().findViewById(R.id.search_listview);
        // "海" matches every name that contains it, in sorted order: 海口, 琼海, 上海.
        assertEquals(Arrays.asList("海口", "琼海", "上海"), names(found.getAdapter()));
        // "san" matches by pinyin, leaving only 三亚.
        keyword.setText("san");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        found = (ListView) popup.getContentView().findViewById(R.id.search_listview);
        assertEquals(Arrays.asList("三亚"), names(found.getAdapter()));
        // Clicking the row's content view picks the city, and the screen sets result code 1001 and
        // finishes.
        found.getAdapter().getView(0, null, found).findViewById(R.id.content).performClick();
        assertEquals(1001, shadowOf(choice).getResultCode());
        assertTrue(choice.isFinishing());

        // home takes the choice: label, fresh tabs, and 三亚's shops
        Object oldPages = ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        // The old pager adapter is kept so the test can tell when home has rebuilt its tabs; the
        // result is fed to home by hand, with the original request intent and no data.
        shadowOf(main).receiveResult(request.intent, 1001, null);
        assertEquals("三亚", ((TextView) main.findViewById(R.id.tv_main_city)).getText().toString());
        StubServerRule.await(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getAdapter() != oldPages);
        // Tab 1 of the rebuilt pager lists 三亚's one shop.
        assertEquals(Arrays.asList("第一市场海鲜加工"), HomeTest.shopNames(HomeTest.tabList(main, 1)));
    }

    @Test
    public void locatedCityIsPickedFromTheGpsLabel() {
        CitySelectActivity choice = openCityChoice("三亚市").get();
        // Tapping the GPS label returns the located city directly; preferences then hold id 270
        // under click_city and the name without 市 under click_cityName.
        StubServerRule.click(choice.findViewById(R.id.tv_gps_city));
        assertEquals(1001, shadowOf(choice).getResultCode());
        assertEquals("270", SharedPreferenceUtil.getInstance(choice).getString("click_city"));
        assertEquals("三亚", SharedPreferenceUtil.getInstance(choice).getString("click_cityName"));
    }

    /**
     * Finds the child whose City name matches and clicks a row view made fresh from the adapter,
     * in the same way as tapGridCity.
     */
    private static void tick(ExpandableListView provinces, String city) {
        ExpandableListAdapter adapter = provinces.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((City) adapter.getChild(g, c)).getName().equals(city)) {
                    adapter.getChildView(g, c, false, null, provinces).findViewById(R.id.mRL_area_city_item).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no city " + city);
    }

    @Test
    public void frequentCitiesUpToSixAreSavedAndShown() {
        ActivityController<CitySelectActivity> choice = openCityChoice("三亚市");
        StubServerRule.click(choice.get().findViewById(R.id.tv_add_city));
        // The add-city screen is built from the intent the choice screen started.
        AddCityActivity add = Robolectric.buildActivity(AddCityActivity.class,
                StubServerRule.started(choice.get(), AddCityActivity.class)).setup().get();
        ExpandableListView provinces = (ExpandableListView) add.findViewById(R.id.elv_add_city);
        StubServerRule.await(() -> provinces.getExpandableListAdapter() != null);
        // Six province groups; group 4 is 海南 with four cities.
        assertEquals(6, provinces.getExpandableListAdapter().getGroupCount());
        assertEquals("海南", ((com.drabelio.DrabelioClient.bean.Provice) provinces.getExpandableListAdapter().getGroup(4)).getName());
        assertEquals(4, provinces.getExpandableListAdapter().getChildrenCount(4));

        // Six ticks fill the limit of six saved cities.
        for (String city : Arrays.asList("海口", "三亚", "琼海", "儋州", "广州", "深圳")) {
            tick(provinces, city);
        }
        // A seventh city is refused with a toast, and the database still holds six.
        tick(provinces, "湛江");
        assertEquals("抱歉，您最多只能添加6个城市", ShadowToast.getTextOfLatestToast());
        assertEquals(6, DBHelper.getInstance().getCity().size());
        // Ticking a saved city again removes it, which leaves five.
        tick(provinces, "深圳");
        assertEquals(5, DBHelper.getInstance().getCity().size());

        // back on the city choice, the frequent cities come from the database
        add.finish();
        // Taking the choice screen through pause, stop, restart and resume makes it load the
        // frequent cities again.
        choice.pause().stop().restart().resume();
        GridView often = (GridView) choice.get().findViewById(R.id.gv_to_city_often);
        StubServerRule.await(() -> often.getAdapter() != null && often.getAdapter().getCount() == 5);
        // The cities appear in the order they were added, without the removed 深圳.
        assertEquals(Arrays.asList("海口", "三亚", "琼海", "儋州", "广州"), names(often.getAdapter()));
    }
}
