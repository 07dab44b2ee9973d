/*
 * Tests of the shared helpers and error paths the screens rely on. They cover colour conversion
 * from "r,g,b" settings, the names under which the splash stores its settings, how
 * PrayerJsonRequest routes replies, and the network check. Every request sent through send appends
 * what it receives to the list heard, so the tests assert on order and count. A stub server runs
 * for each test; one case adds its own local HTTP server.
 */
package com.melrivan.bibledailyprayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.Toolbar;

import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.melrivan.bibledailyprayer.stubserver.StubServer;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the viewers rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by every listener of every request in a test; the assertions index it in arrival
     * order.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        TestSupport.freshState();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void colourSettingsAreRgbTextThatToHexColorTurnsIntoHex() {
        // Each channel becomes two uppercase hex digits: 33, 150, 243 give 21, 96, F3; zero
        // padding turns 0, 5, 15 into 00, 05, 0F.
        assertEquals("#2196F3", AppUtils.toHexColor(33, 150, 243));
        assertEquals("#00050F", AppUtils.toHexColor(0, 5, 15));
        // Theme colours are stored as "r,g,b" text; 25, 118, 210 become 19, 76, D2, which shows as
        // 0xFF1976D2 with full alpha.
        Preferences.getInstance(app).setAppThemeColor("33,150,243");
        Preferences.getInstance(app).setAppStatusThemeColor("25,118,210");
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("content", "<p>Terms</p>");
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(0xFF2196F3, ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.tool_bar)).getBackground()).getColor());
        assertEquals(0xFF1976D2, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void theSplashStoresTheSettingsUnderTheNamesTheScreensRead() throws Exception {
        Preferences prefs = Preferences.getInstance(app);
        // Defaults before the splash has stored anything.
        assertEquals("", prefs.getAppThemeColor());
        assertEquals(0, prefs.getNativeAdsRow());
        assertFalse(prefs.isVideoAvailable());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Polls on one stored value as the sign that the splash has saved its settings, then
        // checks the rest.
        TestSupport.waitFor(() -> prefs.getVideoAppId() == 13);
        assertEquals("33,150,243", prefs.getAppThemeColor());
        assertEquals("25,118,210", prefs.getAppStatusThemeColor());
        assertTrue(prefs.isImageAvailable() && prefs.isVideoAvailable() && prefs.isNotificationAvailable());
        assertEquals(6, prefs.getNativeAdsRow());
        assertEquals(5, prefs.getInterstitialRow());
        assertEquals("Pray with me", prefs.getShareTheApp());
        assertTrue(prefs.getCopyrightsAlertDescription().contains("########"));
        assertEquals("Take a moment to pray today.", prefs.getNotificationDescription());
        assertEquals("stub-google-banner", prefs.getGoogleBannerId());
    }

    /** A request as the screens send it; the listener, callback and error listener all note what they get. */
    private void send(String url, boolean showDialog) {
        // A throwaway activity serves as the request's context, which the loading dialog needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Method 1 is Volley's POST; the last argument, 7, is the position passed back to the
        // callback.
        PrayerJsonRequest request = new PrayerJsonRequest(activity, 1, url, Collections.singletonMap("catId", "1"), showDialog,
                heard::add, (json, position) -> heard.add(json.getString("result") + "@" + position), heard::add, 7);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    @Test
    public void aJsonReplyReachesTheListenerThenTheCallbackWithTheRequestsPosition() throws Exception {
        send(server.getBaseUrl() + "categorypage", false);
        // Two entries: the raw reply string from the listener, then the callback's note.
        TestSupport.waitFor(() -> heard.size() == 2);
        assertEquals(3, new JSONObject((String) heard.get(0)).getJSONArray("listDetails").length());
        // The reply's result field joined to the request's position 7.
        assertEquals("1@7", heard.get(1));
    }

    @Test
    public void failedRepliesReachTheErrorListenerWithOrWithoutALoadingDialog() throws Exception {
        send(server.getBaseUrl() + "no-such-endpoint", true);
        // With showDialog true, the loading dialog is already up when the request is queued.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> heard.size() == 1);
        // A 404 arrives at the error listener as a ServerError carrying the status code, and the
        // dialog is gone by then.
        assertEquals(404, ((ServerError) heard.get(0)).networkResponse.statusCode);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A bodiless 304 to a first request leaves nothing to decode: a parse error.
        HttpServer notModified = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notModified.createContext("/", exchange -> exchange.sendResponseHeaders(304, -1));
        notModified.start();
        try {
            send("http://127.0.0.1:" + notModified.getAddress().getPort() + "/", false);
            TestSupport.waitFor(() -> heard.size() == 2);
            assertTrue(heard.get(1) instanceof ParseError);
        } finally {
            notModified.stop(0);
        }
        // A body that is no JSON object (a web page): a parse error, and the dialog goes.
        send(server.getBaseUrl() + "media/terms.html", true);
        TestSupport.waitFor(() -> heard.size() == 3);
        assertTrue(heard.get(2) instanceof ParseError);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sets the shadow connectivity state for one network type, as connected or disconnected.
     */
    private void network(int type, boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    @Test
    public void theNetworkIsAvailableOverWifiOrMobile() {
        // Both types down: no network. Either type up on its own is enough.
        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(AppUtils.isNetworkAvailable(app));
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(AppUtils.isNetworkAvailable(app));
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(AppUtils.isNetworkAvailable(app));
    }
}
