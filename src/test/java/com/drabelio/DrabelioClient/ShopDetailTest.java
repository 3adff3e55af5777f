/*
 * Opens shop 1's DetailActivity the way the lists do and checks likes, favourites, comments, the
 * loaded page and the map link against what the server serves. Because the WebView renders nothing
 * here, the tests read the page themselves: web gives the WebView's shadow, fetch downloads its
 * last loaded URL, and find pulls the first regex group from that HTML, so server-side counts and
 * comments can be asserted. Actions that need a member first go through signIn, which registers
 * and then logs in through RegisterTest and LoginTest. Signed-out actions are expected to stop at
 * a toast.
 */
package com.drabelio.DrabelioClient;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.drabelio.DrabelioClient.activitys.DetailActivity;
import com.drabelio.DrabelioClient.activitys.LocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page (DetailActivity) and the shop's place on the map, through the screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    @Before
    public void setUp() {
        // Runs before every test so each one builds its screens against the server.
        StubServerRule.server();
    }

    /** Registers and logs in a new member through the screens. */
    static void signIn(String mobile) {
        RegisterTest.register(mobile, "pw");
        // Registration comes first so the login is for an account that exists; each test here
        // passes its own mobile number.
        LoginTest.login(mobile, "pw");
    }

    /** Opens shop 1 the way the lists do. */
    private static DetailActivity open(String zans) {
        // zans is the like count the page starts from; the like test expects it to go from 12 to
        // 13 and back.
        return Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("web_id", "1").putExtra("zans", zans)
                .putExtra("shop_name", "老街椰子鸡").putExtra("brief", "椰子鸡").putExtra("share_pic", "")).setup().get();
    }

    private static ShadowWebView web(DetailActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.mWebView));
    }

    /** What the page the WebView was told to load serves (the WebView itself renders nothing under Robolectric). */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole response is read before it is decoded as UTF-8, and try-with-resources
            // closes the stream on both return and exception.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first group of the regex in the html, which must match. */
    static String find(String html, String regex) {
        Matcher m = Pattern.compile(regex).matcher(html);
        // The regex doubles as the failure message, so a missing match names the pattern; a
        // pattern with no group would make group(1) throw.
        assertTrue(regex, m.find());
        return m.group(1);
    }

    @Test
    public void loadsTheShopPageFromTheServer() throws Exception {
        String url = web(open("12")).getLastLoadedUrl();
        // Only the path and query are checked, so the test holds whatever host the server runs on.
        assertTrue(url, url.endsWith("/api/index/shop_web?id=1"));
        assertTrue(fetch(url).contains("<h1>老街椰子鸡</h1>"));
    }

    @Test
    public void likeThenUnlikeChangesTheCount() {
        signIn("13955500001");
        DetailActivity a = open("12");
        TextView num = a.findViewById(R.id.tv_zan_num);
        StubServerRule.click(a.findViewById(R.id.iv_zan));
        // Worked count: opened with zans 12, one tap must show 13 and a second tap 12 again, each
        // with its own toast.
        StubServerRule.await(() -> "13".equals(num.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        StubServerRule.click(a.findViewById(R.id.iv_zan));
        StubServerRule.await(() -> "12".equals(num.getText().toString()));
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
    }

    /** How many members have the shop as a favourite, as its page on the server shows. */
    private static String favourites(DetailActivity a) throws Exception {
        // Reads the number after the favourites label in the served HTML, so the count comes from
        // the server rather than from the screen.
        return find(fetch(web(a).getLastLoadedUrl()), "收藏 (\\d+)");
    }

    @Test
    public void favouriteThenTakeItBackSignedIn() throws Exception {
        signIn("13955500002");
        DetailActivity a = open("12");
        // The starting count is read rather than fixed, so the test only asserts the +1 and the
        // return to it.
        int before = Integer.parseInt(favourites(a));
        ImageView icon = a.findViewById(R.id.iv_collect);
        StubServerRule.click(icon);
        // The icon's state is read from the drawable resource it was created from: btn_coll_sel
        // after favouriting, btn_coll_nor after taking the favourite back.
        StubServerRule.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.btn_coll_sel);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 1), favourites(a));
        StubServerRule.click(icon);
        StubServerRule.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.btn_coll_nor);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before), favourites(a));
    }

    @Test
    public void favouriteAndCommentSignedOutOnlyToastNoLogin() {
        DetailActivity a = open("12");
        ImageView icon = a.findViewById(R.id.iv_collect);
        StubServerRule.click(icon);
        assertEquals(a.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        // The icon still shows btn_coll_nor, so the signed-out tap left the favourite state
        // unchanged.
        assertEquals(R.mipmap.btn_coll_nor, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Clearing the toast here makes the next assertion prove that the comment tap toasted by
        // itself.
        ShadowToast.reset();
        StubServerRule.click(a.findViewById(R.id.tv_pinglun));
        assertEquals(a.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        // No popup was shown, so the comment box never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void commentIsSentAndThePageReloadsWithIt() throws Exception {
        signIn("13955500003");
        DetailActivity a = open("12");
        StubServerRule.click(a.findViewById(R.id.tv_pinglun));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView submit = window.getContentView().findViewById(R.id.tv_submit);
        // Submit stays disabled until the comment field has text.
        assertFalse(submit.isEnabled());
        ((EditText) window.getContentView().findViewById(R.id.et_content)).setText("汤底清甜，鸡很嫩");
        assertTrue(submit.isEnabled());
        String url = web(a).getLastLoadedUrl();
        ((WebView) a.findViewById(R.id.mWebView)).loadUrl("about:blank");
        submit.performClick();
        StubServerRule.await(() -> !window.isShowing());
        assertEquals(url, web(a).getLastLoadedUrl());
        // The page served at the same URL now contains the comment text.
        assertTrue(fetch(url).contains("汤底清甜，鸡很嫩"));
    }

    @Test
    public void mapLinkOfThePageOpensTheLocationScreen() throws Exception {
        DetailActivity a = open("12");
        WebView webView = a.findViewById(R.id.mWebView);
        String html = fetch(web(a).getLastLoadedUrl());
        // The title and the link come from the served HTML and are passed to the WebView's clients
        // by hand, as a rendering WebView would do.
        web(a).getWebChromeClient().onReceivedTitle(webView, find(html, "<title>([^<]*)</title>"));
        assertEquals("老街椰子鸡", a.getTitle().toString());
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView, find(html, "href=\"(map://[^\"]*)\"")));

        Intent started = StubServerRule.started(a, LocationActivity.class);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started).setup().get();
        assertEquals("海口市美兰区博爱北路12号", ((TextView) location.findViewById(R.id.tv_location)).getText().toString());
        Marker marker = ((MapView) location.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers().get(0);
        // The marker's coordinates are doubles, so they are compared with a 1e-9 tolerance.
        assertEquals(20.0442, marker.getPosition().latitude, 1e-9);
        assertEquals(110.3449, marker.getPosition().longitude, 1e-9);
    }
}
