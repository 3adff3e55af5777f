/*
 * Searches for shops from the home screen against the stub server and checks the search history
 * kept through DBHelper. setUp calls HomeTest.resetDataInfo and deletes the stored history, so
 * each test starts with no keywords. openSearch goes from MainActivity's search field to a
 * SearchActivity built from the intent the home screen started. search types a keyword and taps
 * search, and texts reads one TextView from every adapter row so whole lists can be compared.
 */
package com.drabelio.DrabelioClient;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.activitys.DetailActivity;
import com.drabelio.DrabelioClient.activitys.MainActivity;
import com.drabelio.DrabelioClient.activitys.SearchActivity;
import com.drabelio.DrabelioClient.bean.SearchHistory;
import com.drabelio.DrabelioClient.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        StubServerRule.server();
        HomeTest.resetDataInfo();
        DBHelper.getInstance().deletHistory();
    }

    private static SearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServerRule.click(main.findViewById(R.id.tv_search));
        // Building from the started intent gives the search screen exactly the extras the home
        // screen sent.
        return Robolectric.buildActivity(SearchActivity.class, StubServerRule.started(main, SearchActivity.class)).setup().get();
    }

    private static void search(SearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.et_search)).setText(keyword);
        StubServerRule.click(search.findViewById(R.id.tv_search));
    }

    private static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no recycled view builds every row afresh, so all rows are read, not
            // only those on screen.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void findShopsByKeywordAndKeepTheHistory() {
        SearchActivity search = openSearch();
        // An empty keyword is refused with a toast, and nothing is searched.
        search(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search(search, "海鲜");
        ListView results = (ListView) search.findViewById(R.id.mListView);
        StubServerRule.await(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("白沙门海鲜排档", "秀英渔港蒸海鲜", "第一市场海鲜加工"), texts(results, R.id.tv_name));
        results.getAdapter().getView(0, null, results).findViewById(R.id.mRl_sou_result).performClick();
        Intent detail = StubServerRule.started(search, DetailActivity.class);
        assertEquals("白沙门海鲜排档", detail.getStringExtra("shop_name"));

        // back to the history: each keyword once, one deleted, then all cleared
        for (String keyword : Arrays.asList("椰", "海鲜")) {
            StubServerRule.click(search.findViewById(R.id.iv_back));
            // Going back hides the result list, showing the history instead.
            assertEquals(View.GONE, results.getVisibility());
            search(search, keyword);
            StubServerRule.await(() -> results.getVisibility() == View.VISIBLE);
        }
        StubServerRule.click(search.findViewById(R.id.iv_back));
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLL_history).getVisibility());
        ListView history = (ListView) search.findViewById(R.id.hListView);
        // The last keyword searched comes first, and 海鲜, searched twice, appears only once.
        assertEquals(Arrays.asList("海鲜", "椰"), texts(history, R.id.tv_history));
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_close).performClick();
        assertEquals(Arrays.asList("椰"), texts(history, R.id.tv_history));
        assertEquals(1, DBHelper.getInstance().getHistory().size());
        StubServerRule.click(search.findViewById(R.id.tv_clear));
        assertEquals(View.GONE, search.findViewById(R.id.mLL_history).getVisibility());
        // Clearing everything hides the history and leaves getHistory returning null, not an empty
        // list.
        assertNull(DBHelper.getInstance().getHistory());
    }

    @Test
    public void historyKeepsAtMostTenKeywords() {
        SearchActivity search = openSearch();
        // Eleven distinct keywords, one more than the history keeps.
        for (int i = 1; i <= 11; i++) {
            search(search, "关键字" + i);
        }
        List<SearchHistory> kept = DBHelper.getInstance().getHistory();
        assertEquals(10, kept.size());
        assertEquals("关键字10", kept.get(9).getKeyword());
    }
}
