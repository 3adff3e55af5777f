/*
 * Tests the favourites list. A test signs in with a phone number, favourites shops from their
 * detail pages, then opens CollectActivity and waits for its rows. One test swipes the first row
 * left to reveal its cancel view, taps it, and checks that the row goes away and stays gone when
 * the list is opened again. The other checks that an account with no favourites shows the no-data
 * view and hides the list.
 */
package com.drabelio.DrabelioClient;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.CollectActivity;
import com.drabelio.DrabelioClient.activitys.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The favourites list (CollectActivity), through the screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    @Before
    public void setUp() {
        StubServerRule.server();
    }

    private static CollectActivity openList() {
        return Robolectric.buildActivity(CollectActivity.class).setup().get();
    }

    /** Favourites a shop on its page. */
    private static void favourite(String shopId) {
        // The detail page gets web_id as its only extra; tapping the collect icon must produce the
        // 收藏成功 toast.
        DetailActivity shop = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("web_id", shopId)).setup().get();
        StubServerRule.click(shop.findViewById(R.id.iv_collect));
        StubServerRule.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts keeps the next favourite from matching this toast.
        ShadowToast.reset();
    }

    @Test
    public void listsFavouritesAndSwipeCancelRemovesOne() {
        // Each test uses its own phone number, so the accounts' favourites stay apart.
        ShopDetailTest.signIn("13955500011");
        favourite("1");
        favourite("3");

        CollectActivity a = openList();
        ListView list = a.findViewById(R.id.mListView);
        StubServerRule.await(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        // Row 0 is shop 3, 白沙门海鲜排档, so shop 1 is the one left after it is cancelled.
        assertEquals("白沙门海鲜排档", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        View cancel = row.findViewById(R.id.tv_cancel);
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag runs along the row's middle from 20 px inside the right edge to x 20; that is
        // far wider than the cancel view, so the row clamps fully open and its scroll equals the
        // cancel width.
        StubServerRule.drag(list, list.getWidth() - 20, y, 20, y);
        assertEquals(cancel.getWidth(), row.getScrollX());
        // A zero width would let the check above pass trivially, so it is ruled out.
        assertTrue(cancel.getWidth() > 0);

        cancel.performClick();
        // The adapter count falling to 1 shows the row was removed.
        StubServerRule.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        CollectActivity again = openList();
        ListView left = again.findViewById(R.id.mListView);
        StubServerRule.await(() -> left.getChildCount() == 1);
        assertEquals("老街椰子鸡", ((TextView) left.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void noFavouritesShowsTheNoDataView() {
        ShopDetailTest.signIn("13955500013");
        CollectActivity a = openList();
        StubServerRule.await(() -> a.findViewById(R.id.mLL_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.mListView).getVisibility());
    }
}
