/*
 * Walks the snack search, snack results, snack detail and snack street screens against the server,
 * checking what each screen shows and which screen each tap starts with which extras. setUp blanks
 * DataInfo.UID and DataInfo.SESSIONID so every test begins signed out, and tests that need a
 * member log in through LoginTest. Screens are read through text and texts, and taps are checked
 * through StubServerRule.started with the expected activity class. The static helpers openDetail,
 * opensShopPage and startedNothing each bundle a wait or a check into one call.
 */
package com.drabelio.DrabelioClient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.BaiduMapActivity;
import com.drabelio.DrabelioClient.activitys.RecommendShopActivity;
import com.drabelio.DrabelioClient.activitys.SnackDetailActivity;
import com.drabelio.DrabelioClient.activitys.SnackSouActivity;
import com.drabelio.DrabelioClient.activitys.SnackSouResultActivity;
import com.drabelio.DrabelioClient.activitys.SnackStreetDetailActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.dashang.ShangActivity;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnackScreensTest {

    @Before
    public void setUp() {
        StubServerRule.server();
        // UID and SESSIONID are static, so a login from an earlier test would otherwise carry
        // over; blanking both makes the signed-out toasts reachable.
        DataInfo.UID = "";
        DataInfo.SESSIONID = "";
    }

    static String text(Activity a, int id) {
        // The found view is cast to TextView, so the id must belong to a TextView or one of its
        // subclasses.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts under a view, joined. */
    static String texts(View v) {
        // A TextView ends the descent and adds its text plus a | separator, and a view that is
        // neither a TextView nor a ViewGroup adds nothing. For a group holding TextViews a and b,
        // the result is a|b|.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void tagKeywordNearbyAndYouMayLikeOpenSnackResults() {
        SnackSouActivity a = Robolectric.buildActivity(SnackSouActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_snack_sou);
        // Waits for the adapter before counting; six tags are expected.
        StubServerRule.await(() -> grid.getAdapter() != null);
        assertEquals(6, grid.getAdapter().getCount());
        // getView with a null convertView inflates a new row for position 1, and its tag button is
        // clicked directly.
        View tag = grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_sou_tag);
        assertEquals("甜品", ((TextView) tag).getText().toString());
        tag.performClick();
        Intent i = StubServerRule.started(a, SnackSouResultActivity.class);
        // Worked example: the tag at position 1 must carry tag_id 2 and isSnack true into the
        // results screen.
        assertEquals("2", i.getStringExtra("tag_id"));
        assertTrue(i.getBooleanExtra("isSnack", false));

        ((EditText) a.findViewById(R.id.et_keyword)).setText("粉");
        a.findViewById(R.id.btn_search).performClick();
        assertEquals("粉", StubServerRule.started(a, SnackSouResultActivity.class).getStringExtra("keyword"));
        a.findViewById(R.id.btn_zhoubian).performClick();
        // Nearby and you-may-like searches differ only in the type extra, 1 and 2.
        assertEquals("1", StubServerRule.started(a, SnackSouResultActivity.class).getStringExtra("type"));
        a.findViewById(R.id.btn_you_like).performClick();
        assertEquals("2", StubServerRule.started(a, SnackSouResultActivity.class).getStringExtra("type"));
    }

    @Test
    public void snackResultsListTheTaggedSnacksAndARowOpensItsDetail() {
        // Builds the intent a tag tap would send: empty keyword and type, tag_id 2, and a snack
        // search.
        Intent in = new Intent().putExtra("keyword", "").putExtra("tag_id", "2").putExtra("type", "").putExtra("isSnack", true);
        SnackSouResultActivity a = Robolectric.buildActivity(SnackSouResultActivity.class, in).setup().get();
        ListView list = a.findViewById(R.id.lv_sou_result);
        StubServerRule.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("清补凉", ((TextView) row.findViewById(R.id.tv_sou_result_name)).getText().toString());
        assertEquals("甜品", ((TextView) row.findViewById(R.id.tv_tag1)).getText().toString());
        // The first result has a single tag, so its second tag view is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.tv_tag2).getVisibility());
        row.findViewById(R.id.mRl_sou_result).performClick();
        assertEquals("2", StubServerRule.started(a, SnackDetailActivity.class).getStringExtra("snack_id"));

        // the search button searches again with the typed keyword; nothing found shows the server's message
        ((EditText) a.findViewById(R.id.et_keyword)).setText("火锅");
        a.findViewById(R.id.btn_search).performClick();
        // Waits on the no-data view rather than on the list, because an empty search hides the
        // list.
        StubServerRule.await(() -> a.findViewById(R.id.mRL_no_data).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关小吃", text(a, R.id.tv_no_data));
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Opens a snack's or dish's page (the same layout) and waits for its text and counts. */
    static <T extends Activity> T openDetail(Class<T> type, String extra, String id) {
        // extra names the id key the screen reads, for example snack_id for snacks.
        T a = Robolectric.buildActivity(type, new Intent().putExtra(extra, id)).setup().get();
        // Both the introduction and the zan count must be non-empty before the method returns, so
        // callers can read the page without waiting again.
        StubServerRule.await(() -> text(a, R.id.tv_snack_detail_introduce).length() > 0
                && text(a, R.id.tv_snack_detail_zan).length() > 0);
        return a;
    }

    /** Taps a shop row's card and opens the web page it starts: that shop's page, titled with its name. */
    static void opensShopPage(Activity a, View shopRow, String shopId, String shopName) {
        // The click starts WebViewActivity, which is then built from that same intent to check the
        // URL it loads and its title.
        shopRow.findViewById(R.id.cv_shop).performClick();
        Intent web = StubServerRule.started(a, WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/api/index/shop_web?id=" + shopId));
        assertEquals(shopName, text(page, R.id.actionbar_title));
    }

    /** Lets pending calls answer, then checks that the screen started no other screen. */
    static void startedNothing(Activity a) {
        // settle(1000) gives pending calls time to answer before the started intents are read.
        StubServerRule.settle(1000);
        // Drains every started intent; each must have no component, so starting a screen by class
        // fails the test while an implicit intent passes.
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) assertNull(i.getComponent());
    }

    @Test
    public void tapsBeforeTheSnackOrStreetHasLoadedDoNothing() {
        LoginTest.login("13900000001", "123456");
        // An array lets the lambda below assign the screens, because locals captured by a lambda
        // must be effectively final.
        Activity[] screens = new Activity[2];
        // Both screens are built while offline, and the block waits for the network toast plus
        // half a second more so their loads have failed before it ends.
        StubServerRule.offline(() -> {
            screens[0] = Robolectric.buildActivity(SnackDetailActivity.class, new Intent().putExtra("snack_id", "1")).setup().get();
            screens[1] = Robolectric.buildActivity(SnackStreetDetailActivity.class, new Intent().putExtra("street_id", "1")).setup().get();
            StubServerRule.await(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            StubServerRule.settle(500);
        });
        // These taps come after the offline block, on screens whose data never loaded; none of
        // them may start a screen.
        screens[0].findViewById(R.id.iv_daiyan).performClick();
        screens[0].findViewById(R.id.iv_zan).performClick();
        screens[0].findViewById(R.id.iv_like).performClick();
        screens[1].findViewById(R.id.mRL_address).performClick();
        startedNothing(screens[0]);
        startedNothing(screens[1]);
    }

    private static SnackDetailActivity openSnack(String id) {
        return openDetail(SnackDetailActivity.class, "snack_id", id);
    }

    @Test
    public void snackDetailShowsTheSnackAndZanAndFavouriteChangeItsCounts() {
        SnackDetailActivity a = openSnack("2");
        assertEquals("清补凉", text(a, R.id.actionbar_title));
        assertEquals("椰奶打底，红豆薏米西瓜丁", text(a, R.id.tv_snack_detail_tuijian));
        assertTrue(text(a, R.id.tv_snack_detail_introduce).contains("消暑甜品"));
        // Worked counts: snack 2 opens with 8 zans and 9 favourites, and the signed-in member
        // later moves them to 9 and 10.
        assertEquals("8人 点赞", text(a, R.id.tv_snack_detail_zan));
        assertEquals("9人 收藏", text(a, R.id.tv_snack_detail_shoucang));
        String shop = texts(a.findViewById(R.id.sdlv_meiwei_dyr));
        assertTrue(shop, shop.contains("东门清补凉") && shop.contains("阿花") && shop.contains("料足冰爽"));

        a.findViewById(R.id.iv_zan).performClick();
        // Still signed out from setUp, so the zan tap only toasts.
        assertEquals("登录了才能点赞哦~", ShadowToast.getTextOfLatestToast());

        LoginTest.login("13900000001", "123456");
        // A new screen b is opened after login, and all signed-in taps go to it.
        SnackDetailActivity b = openSnack("2");
        b.findViewById(R.id.iv_zan).performClick();
        StubServerRule.await(() -> "9人 点赞".equals(text(b, R.id.tv_snack_detail_zan)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.iv_like).performClick();
        StubServerRule.await(() -> "10人 收藏".equals(text(b, R.id.tv_snack_detail_shoucang)));
        b.findViewById(R.id.iv_like).performClick();
        // A second favourite tap is refused with the already-favourited toast, and the count stays
        // at 10, as screen c shows.
        StubServerRule.await(() -> "已经收藏过".equals(ShadowToast.getTextOfLatestToast()));

        // the server kept both: a new visit shows the counts and this member among the heads
        SnackDetailActivity c = openSnack("2");
        assertEquals("9人 点赞", text(c, R.id.tv_snack_detail_zan));
        assertEquals("10人 收藏", text(c, R.id.tv_snack_detail_shoucang));
        assertTrue(texts(c.findViewById(R.id.hlv_snack_detail)).contains("椰城吃货"));
    }

    @Test
    public void snackDetailShareTipShopAndRecommendActions() {
        SnackDetailActivity a = openSnack("1");
        // Tapping actionbar_search on this screen shows a dialog, the share action named in the
        // test.
        a.findViewById(R.id.actionbar_search).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Takes the first row already added to the recommender list, not a row built through an
        // adapter.
        View shopRow = ((ViewGroup) a.findViewById(R.id.sdlv_meiwei_dyr)).getChildAt(0);
        shopRow.findViewById(R.id.tv_dashang).performClick();
        // The tip screen receives the recommender's name as shang_name.
        assertEquals("椰城吃货", StubServerRule.started(a, ShangActivity.class).getStringExtra("shang_name"));
        opensShopPage(a, shopRow, "5", "骑楼海南粉");
        a.findViewById(R.id.iv_daiyan).performClick();
        Intent rec = StubServerRule.started(a, RecommendShopActivity.class);
        // The recommend screen gets tj_type 1 and the zhaopai_name of snack 1.
        assertEquals("1", rec.getStringExtra("tj_type"));
        assertEquals("海南粉", rec.getStringExtra("zhaopai_name"));
    }

    @Test
    public void streetShowsItsSnacksAndTheAddressOpensTheMap() {
        SnackStreetDetailActivity a = Robolectric.buildActivity(SnackStreetDetailActivity.class,
                new Intent().putExtra("street_id", "1")).setup().get();
        // The action-bar title serves as the signal that the street has loaded.
        StubServerRule.await(() -> "骑楼老街".equals(text(a, R.id.actionbar_title)));
        assertEquals("海口市龙华区中山路骑楼老街", text(a, R.id.tv_snack_detail_address));
        String intro = text(a, R.id.tv_snack_detail_introduce);
        // The introduction contains the opening-hours line and a dash separator, and both are
        // checked as substrings.
        assertTrue(intro, intro.contains("营业时间  7:00-22:00  \n") && intro.contains("————"));

        ExpandableListView list = a.findViewById(R.id.elv_street_detail);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // The single group starts expanded, so its three children show without a tap.
        assertTrue(list.isGroupExpanded(0));
        // Child 2 is the third snack; its row is inflated with no convertView.
        View row = list.getExpandableListAdapter().getChildView(0, 2, false, null, list);
        assertEquals("椰子糕", ((TextView) row.findViewById(R.id.tv_dayly_title)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_snack_zan)).getText().toString());
        Set<String> tags = new HashSet<>();   // four of its five tags, each once
        for (int id : new int[]{R.id.tv_tag1, R.id.tv_tag2, R.id.tv_tag3, R.id.tv_tag4}) tags.add(((TextView) row.findViewById(id)).getText().toString());
        // A set of size 4 shows that the four tag views hold four different texts.
        assertEquals(4, tags.size());

        a.findViewById(R.id.mRL_address).performClick();
        // The map screen is then built from that intent to check its title and address.
        Intent map = StubServerRule.started(a, BaiduMapActivity.class);
        BaiduMapActivity m = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        assertEquals("地图", text(m, R.id.actionbar_title));
        assertEquals("海口市龙华区中山路骑楼老街", text(m, R.id.tv_map_address));

        // Tapping the snack row starts that snack's detail page and finishes the street screen.
        row.findViewById(R.id.mLL_main_item).performClick();
        assertEquals("3", StubServerRule.started(a, SnackDetailActivity.class).getStringExtra("snack_id"));
        assertTrue(a.isFinishing());
    }
}
