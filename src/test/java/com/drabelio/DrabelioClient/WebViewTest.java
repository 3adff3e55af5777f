/*
 * Opens WebViewActivity in each of its three web_type modes and checks the URL it loads, the title
 * its action bar shows and where its link handler sends special links. Robolectric's WebView
 * neither fetches nor renders pages. So the tests read the page HTML themselves and call the
 * WebChromeClient and WebViewClient callbacks by hand with values taken from it.
 */
package com.drabelio.DrabelioClient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages (webviews.WebViewActivity), through the screen and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Any host name reaches the stub server, since the JVM's HTTP proxy points at it.
     */
    private static final String SHOP_2 = "http://www5.shopguide.example/api/index/shop_web?id=2";

    @Before
    public void setUp() {
        StubServerRule.server();
    }

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity a) {
        return a.findViewById(R.id.mWebView);
    }

    private static ShadowWebView web(WebViewActivity a) {
        return shadowOf(webView(a));
    }

    private static String title(WebViewActivity a) {
        return a.getActionbar().getTitle().getText().toString();
    }

    @Test
    public void helpPageByIdTakesThePageTitle() throws Exception {
        WebViewActivity a = open(new Intent().putExtra("web_type", 1).putExtra("web_id", "6"));
        String url = web(a).getLastLoadedUrl();
        // Type 1 turns web_id into the help page path with that id as the query.
        assertTrue(url, url.endsWith("/api/index/help_web?id=6"));
        String html = ShopDetailTest.fetch(url);
        // The page's own <title> text is passed to onReceivedTitle as a WebView would after
        // loading, and the action bar must show it unchanged.
        web(a).getWebChromeClient().onReceivedTitle(webView(a), ShopDetailTest.find(html, "<title>([^<]*)</title>"));
        assertEquals("什么是存粮", title(a));
    }

    @Test
    public void cityGuideSharesAndFollowsGuideLinksOfOtherCities() throws Exception {
        // The city is stored in preferences before the screen is created, so it is already there
        // when the screen starts.
        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.putString("click_city", "270");
        sp.putString("click_cityName", "三亚");
        WebViewActivity a = open(new Intent().putExtra("web_type", 2).putExtra("web_id", "270"));
        String url = web(a).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/api/index/gonglue?city_id=270"));
        assertTrue(ShopDetailTest.fetch(url).contains("<h1>三亚本地美味</h1>"));
        // This title is checked without calling any title callback, unlike the help page.
        assertEquals("三亚本地美味", title(a));

        View share = a.findViewById(R.id.actionbar_search);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The share button in the action bar opens a dialog, which is dismissed before going on.
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // Waits for the screen's mArea to be filled before following a link to another city.
        StubServerRule.await(() -> a.mArea != null);
        // The link names city 269 in path form rather than as a query; following it switches the
        // title to that city.
        web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), "http://www5.appserver.example/api/index/gonglue/city_id/269");
        assertEquals("海口本地美味", title(a));
    }

    @Test
    public void givenUrlIsLoadedAndItsTelAndMapLinksLeaveForDialerAndGeoViewer() throws Exception {
        WebViewActivity a = open(new Intent().putExtra("web_type", 3).putExtra("web_url", SHOP_2));
        assertEquals(SHOP_2, web(a).getLastLoadedUrl());
        String html = ShopDetailTest.fetch(SHOP_2);

        // The first tel: link in the page goes to the link handler; true means the WebView does
        // not load it itself.
        String tel = ShopDetailTest.find(html, "href=\"(tel:[^\"]*)\"");
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), tel));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0898-66000002", dial.getDataString());

        String map = ShopDetailTest.find(html, "href=\"(map://[^\"]*)\"");
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), map));
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:20.0301,110.3312", geo.getDataString());
    }
}
