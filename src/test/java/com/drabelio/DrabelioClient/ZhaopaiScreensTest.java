/*
 * Exercises the dish search and dish detail screens against the stub server. It picks tags on the
 * search screen, reads results filtered by taste, and opens, likes and favourites a dish as a
 * logged-in, located member. Tag grids and result lists fill in only after their requests return,
 * so the tests wait on adapters or view text before reading them. Counts changed on the detail
 * screen are checked again on a newly opened copy, which proves the server stored them. Failure
 * cases use dish id 99 and a run whose proxy points at a closed port.
 */
package com.drabelio.DrabelioClient;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.RecommendShopActivity;
import com.drabelio.DrabelioClient.activitys.SnackSouResultActivity;
import com.drabelio.DrabelioClient.activitys.ZhaopaiDetailActivity;
import com.drabelio.DrabelioClient.activitys.ZhaopaiSouActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;

import org.junit.Before;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.drabelio.DrabelioClient.SnackScreensTest.text;
import static com.drabelio.DrabelioClient.SnackScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZhaopaiScreensTest {

    @Before
    public void setUp() {
        StubServerRule.server();
        // Clearing the session fields keeps a login made in another test from carrying over into
        // this one.
        DataInfo.UID = "";
        DataInfo.SESSIONID = "";
    }

    private static Intent pick(ZhaopaiSouActivity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        // The cell is built straight from the adapter with no recycled view and its tag button is
        // tapped, so the grid need not be laid out.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_sou_tag).performClick();
        Intent i = StubServerRule.started(a, SnackSouResultActivity.class);
        // isSnack defaults to true in this read, so the check passes only if the search screen
        // sent false itself.
        assertFalse(i.getBooleanExtra("isSnack", true));
        return i;
    }

    @Test
    public void cuisineCategoryAndTasteTagsEachSearchByTheirOwnFilter() {
        ZhaopaiSouActivity a = Robolectric.buildActivity(ZhaopaiSouActivity.class).setup().get();
        GridView kouwei = a.findViewById(R.id.mgl_kouwei);
        // The taste grid gets an adapter only once its tags arrive; the cuisine grid is read after
        // that wait.
        StubServerRule.await(() -> kouwei.getAdapter() != null);
        assertEquals(3, ((GridView) a.findViewById(R.id.mgl_caixi)).getAdapter().getCount());
        assertEquals("清淡", ((TextView) kouwei.getAdapter().getView(2, null, kouwei).findViewById(R.id.btn_sou_tag)).getText().toString());

        // Each pick fills only its own filter (cooking_id, tag_id or taste_id), and the other
        // checked filters arrive as empty strings.
        Intent caixi = pick(a, R.id.mgl_caixi, 1);
        // With this data the id is one more than the position: cuisine 1 gives 2, category 1 gives
        // 2, taste 2 gives 3.
        assertEquals("2", caixi.getStringExtra("cooking_id"));
        assertEquals("", caixi.getStringExtra("tag_id"));
        Intent fenlei = pick(a, R.id.mgl_fenlei, 1);
        assertEquals("2", fenlei.getStringExtra("tag_id"));
        assertEquals("", fenlei.getStringExtra("taste_id"));
        Intent taste = pick(a, R.id.mgl_kouwei, 2);
        assertEquals("3", taste.getStringExtra("taste_id"));
        assertEquals("", taste.getStringExtra("cooking_id"));
    }

    @Test
    public void dishResultsFollowTheTasteFilterAndARowOpensTheDish() {
        // Only taste 3 is set, and isSnack false selects the same search the tag picks above open.
        Intent in = new Intent().putExtra("keyword", "").putExtra("cooking_id", "").putExtra("taste_id", "3")
                .putExtra("tag_id", "").putExtra("isSnack", false);
        SnackSouResultActivity a = Robolectric.buildActivity(SnackSouResultActivity.class, in).setup().get();
        ListView list = a.findViewById(R.id.lv_sou_result);
        StubServerRule.await(() -> list.getAdapter() != null);
        // Two dishes match taste 3; the second row's name and two of its tags are checked.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("白切文昌鸡", ((TextView) row.findViewById(R.id.tv_sou_result_name)).getText().toString());
        assertEquals("海南菜", ((TextView) row.findViewById(R.id.tv_tag1)).getText().toString());
        assertEquals("清淡", ((TextView) row.findViewById(R.id.tv_tag3)).getText().toString());
        // Tapping the row opens the detail screen with that dish's id, 3.
        row.findViewById(R.id.mRl_sou_result).performClick();
        assertEquals("3", StubServerRule.started(a, ZhaopaiDetailActivity.class).getStringExtra("zhaopai_id"));
    }

    @Test
    public void unknownOrUnloadedDishTapsDoNothing() {
        // Dish 99 is one the server does not know; settle gives its request time to answer before
        // the taps.
        ZhaopaiDetailActivity unknown = Robolectric.buildActivity(ZhaopaiDetailActivity.class, new Intent().putExtra("zhaopai_id", "99")).setup().get();
        StubServerRule.settle(1000);
        ZhaopaiDetailActivity[] unloaded = new ZhaopaiDetailActivity[1];
        // Inside offline() the request for dish 1 cannot connect, and the wait for the network
        // error toast stays inside so the call fails before the proxy port is restored.
        StubServerRule.offline(() -> {
            unloaded[0] = Robolectric.buildActivity(ZhaopaiDetailActivity.class, new Intent().putExtra("zhaopai_id", "1")).setup().get();
            StubServerRule.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        for (ZhaopaiDetailActivity a : new ZhaopaiDetailActivity[]{unknown, unloaded[0]}) {
            // On both screens, which hold no dish data, the share and iv_daiyan taps must start
            // nothing.
            a.findViewById(R.id.actionbar_search).performClick();   // share
            a.findViewById(R.id.iv_daiyan).performClick();
            SnackScreensTest.startedNothing(a);
        }
    }

    @Test
    public void dishDetailShowsTheDishAndZanAndFavouriteChangeItsCounts() {
        // a located member sees how far each recommended shop is
        HomeTest.locateAt(LocationClient.geocoder(RuntimeEnvironment.getApplication()), 20.0442, 110.3449, "海口市", "海口市美兰区博爱北路12号");
        // Logs in so the zan and favourite taps below act for this member.
        LoginTest.login("13900000002", "123456");

        ZhaopaiDetailActivity a = SnackScreensTest.openDetail(ZhaopaiDetailActivity.class, "zhaopai_id", "2");
        assertEquals("和乐蟹", text(a, R.id.actionbar_title));
        assertTrue(text(a, R.id.tv_snack_detail_introduce).contains("清蒸"));
        assertEquals("15人 点赞", text(a, R.id.tv_snack_detail_zan));
        String shop = texts(a.findViewById(R.id.sdlv_meiwei_dyr));
        // A distance shows as one decimal in km between pipes, such as |2.3km|; the regex checks
        // the form, not the value.
        assertTrue(shop, shop.contains("白沙门海鲜排档") && shop.contains("阿花") && shop.matches(".*\\|\\d+\\.\\dkm\\|.*"));
        // The first recommended shop row opens shop 3's page.
        SnackScreensTest.opensShopPage(a, ((ViewGroup) a.findViewById(R.id.sdlv_meiwei_dyr)).getChildAt(0), "3", "白沙门海鲜排档");

        a.findViewById(R.id.iv_zan).performClick();
        // One zan raises 15 to 16; a second tap is refused with the already-liked toast instead of
        // counting again.
        StubServerRule.await(() -> "16人 点赞".equals(text(a, R.id.tv_snack_detail_zan)));
        a.findViewById(R.id.iv_zan).performClick();
        StubServerRule.await(() -> "已经点赞过".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.iv_like).performClick();
        // The favourite tap raises the favourite count to 7.
        StubServerRule.await(() -> "7人 收藏".equals(text(a, R.id.tv_snack_detail_shoucang)));

        // A new screen reloads from the server, so the raised counts must have been stored there.
        ZhaopaiDetailActivity again = SnackScreensTest.openDetail(ZhaopaiDetailActivity.class, "zhaopai_id", "2");
        assertEquals("16人 点赞", text(again, R.id.tv_snack_detail_zan));
        assertEquals("7人 收藏", text(again, R.id.tv_snack_detail_shoucang));
        assertTrue(texts(again.findViewById(R.id.hlv_snack_detail)).contains("阿花"));

        again.findViewById(R.id.iv_daiyan).performClick();
        // The iv_daiyan tap opens the recommend-shop screen with tj_type 2 and tj_id 2.
        Intent rec = StubServerRule.started(again, RecommendShopActivity.class);
        assertEquals("2", rec.getStringExtra("tj_type"));
        assertEquals("2", rec.getStringExtra("tj_id"));
    }
}
