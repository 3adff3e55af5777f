/*
 * Recommends a shop through RecommendShopActivity as a newly signed-in member. It first checks the
 * two required fields, then submits and reads back what the stub server stored. The readback
 * fetches the member's page and the shop page through ShopDetailTest helpers and looks for the
 * typed values in the raw responses.
 */
package com.drabelio.DrabelioClient;

import android.widget.EditText;

import com.drabelio.DrabelioClient.activitys.RecommendShopActivity;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recommending a shop (RecommendShopActivity), through the screen and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RecommendShopTest {

    @Before
    public void setUp() {
        StubServerRule.server();
    }

    private static void type(RecommendShopActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void emptyAddressOrNameIsRefusedThenTheShopIsSent() throws Exception {
        ShopDetailTest.signIn("13955500021");
        RecommendShopActivity a = Robolectric.buildActivity(RecommendShopActivity.class).setup().get();
        type(a, R.id.et_shop_name, "南洋风味馆");
        // Location is checked before name: with only a name filled, the location message shows. No
        // request is sent, so no wait is needed.
        a.findViewById(R.id.actionbar_search).performClick();
        assertEquals("请填写餐厅位置", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_shop_name, "");
        type(a, R.id.et_shop_address, "海口市龙华区金贸路3号");
        a.findViewById(R.id.actionbar_search).performClick();
        // With the name cleared and the location filled, it is now the name message that shows.
        assertEquals("请填写餐厅名称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.et_shop_name, "南洋风味馆");
        type(a, R.id.et_shop_phone, "0898-66123456");
        type(a, R.id.et_shop_zhuda, "咖喱鸡");
        a.findViewById(R.id.actionbar_search).performClick();
        StubServerRule.await(() -> a.isFinishing());
        assertEquals("成功推荐餐厅，谢谢亲！", ShadowToast.getTextOfLatestToast());

        // The member's page lists the shop (waiting for review) with its dish; its own page shows address and phone.
        String uid = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("uid");
        // The member page is fetched with the uid stored at sign-in, so it lists only this
        // member's recommendations.
        String mine = ShopDetailTest.fetch("http://www5.shopguide.example/api/index/ucenter?member_id=" + uid);
        assertTrue(mine, mine.contains("\"shop_name\":\"南洋风味馆\"") && mine.contains("\"zhuda\":\"咖喱鸡\""));
        // The new shop's id is taken from the member page's JSON by a regex keyed on the shop
        // name, then used to open that shop's page.
        String id = ShopDetailTest.find(mine, "\"id\":\"(\\d+)\",\"shop_name\":\"南洋风味馆\"");
        String page = ShopDetailTest.fetch("http://www5.shopguide.example/api/index/shop_web?id=" + id);
        assertTrue(page, page.contains("海口市龙华区金贸路3号") && page.contains("0898-66123456"));
    }
}
