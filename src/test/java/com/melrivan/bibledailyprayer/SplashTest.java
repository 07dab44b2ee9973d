/*
 * Drives SplashScreenActivity under Robolectric. It checks the more-apps list read from the
 * database and refreshed from the StubServer, the settings stored from the server's reply, the
 * terms dialog shown after the 2 s check, the daily notification alarm and the WebViewActivity the
 * screen opens. Each test sets the network state before start, so the screen either stays offline
 * with what is stored or contacts the server. server is started only by the tests that need it,
 * and tearDown stops it only when set. network, start, launch and assertDailyAlarm are static
 * package-level helpers.
 */
package com.melrivan.bibledailyprayer;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.model.MoreApp;
import com.melrivan.bibledailyprayer.receivers.NotificationReceiver;
import com.melrivan.bibledailyprayer.stubserver.StubServer;
import com.melrivan.bibledailyprayer.utils.Preferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    static void network(Context context, boolean on) {
        // Wi-Fi and mobile are both set to the same state, so whichever type the app reads agrees.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // The networks are always reported available; only the connected flag and the detailed
            // state follow on. 0 is the subtype.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, on));
        }
    }

    static SplashScreenActivity start() {
        // setup runs create, start, postCreate, resume and visible in order. Nothing idles the
        // looper afterwards, so the 2 s check has not run when this returns.
        return Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** The splash screen past its 2 s check. */
    static SplashScreenActivity launch() throws Exception {
        SplashScreenActivity activity = start();
        // 2100 ms is 105 steps of 20 ms, a little past the 2 s delay, so the check has run.
        TestSupport.idle(2100);
        return activity;
    }

    /** The alarm wakes the receiver at the next hh:mm:00 and then every day. */
    static void assertDailyAlarm(ScheduledAlarm alarm, int hour, int minute, long before) {
        long at = alarm.getTriggerAtMs();
        // The trigger must fall after before and at most one day later. A time one minute in the
        // past therefore has to land tomorrow, not today.
        assertTrue(at > before && at <= before + AlarmManager.INTERVAL_DAY);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(at);
        // Expected and actual values are joined into one string so that a failure shows every
        // field at once. For 9:05 the expected string is "9:5:0 0 86400000" plus the receiver's
        // class name, since ints are not zero-padded. The 0 is AlarmManager.RTC_WAKEUP.
        assertEquals(hour + ":" + minute + ":0 0 " + AlarmManager.INTERVAL_DAY + " " + NotificationReceiver.class.getName(),
                time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE) + ":" + time.get(Calendar.SECOND) + " " + alarm.getType()
                        + " " + alarm.getIntervalMs() + " " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private static List<String> rows(SplashScreenActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // In a test nothing lays the list out, so it is measured with specs of 0 (UNSPECIFIED) and
        // laid out at 480 x 800 by hand. Only children placed within that area are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtAppName)).getText().toString());
        return names;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshState();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void cachedMoreAppsShownThenRefreshedFromServer() throws Exception {
        // A cached row stored before the screen starts, so the offline start has something to
        // show.
        AppDatabase.getInstance(context).moreAppsDao().insert(new MoreApp(9, "Cached App", "p", "android", "", "u", 1L, 0, 0));
        network(context, false);
        assertEquals("[Cached App]", rows(start()).toString());
        network(context, true);
        // The server starts only after the network is back on, so only the second start fetches
        // the list.
        server = StubServer.start();
        SplashScreenActivity activity = start();
        // rows lays the list out again on each call, so the loop sees the reply once the looper
        // has applied it.
        TestSupport.waitFor(() -> rows(activity).size() == 2);
        // Read back from the database: the cached app is gone, the server's disabled third app not listed.
        assertEquals("[Sample Psalms, Sample Hymns]", rows(activity).toString());
    }

    @Test
    public void settingsStoredFromServer() throws Exception {
        server = StubServer.start();
        start();
        Preferences prefs = Preferences.getInstance(context);
        // The wait keys on image app id 11 from the server's reply. The other values come from the
        // same reply, so they are checked only after it has arrived.
        TestSupport.waitFor(() -> prefs.getImageAppId() == 11);
        assertTrue(prefs.isImageAvailable() && prefs.isQuoteAvailable() && prefs.isVideoAvailable() && prefs.isNotificationAvailable());
        assertEquals(13, prefs.getVideoAppId());
        // Expected to be built from the server's base URL, so the value follows this run's port.
        assertEquals(server.getBaseUrl() + "media/terms.html", prefs.getTermsOfPolicy());
        assertEquals("Daily prayer", prefs.getNotificationTitle());
        assertEquals("stub-facebook-native", prefs.getFacebookNativeId());
    }

    /** Only an int 1 turns a type on; a missing key clears the stored value; an empty list keeps the cached rows. */
    @Test
    public void settingsAndListRules() throws Exception {
        // Kept offline, so the only replies are the ones this test passes to onJsonResponse
        // itself.
        network(context, false);
        Preferences prefs = Preferences.getInstance(context);
        prefs.setImageAvailable(true);
        prefs.setVideoAvailable(true);
        prefs.setNotificationTitle("old");
        // The stored true values, the old title and the cached row show the replies overwriting or
        // keeping what was there.
        AppDatabase.getInstance(context).moreAppsDao().insert(new MoreApp(9, "Cached App", "p", "android", "", "u", 1L, 0, 0));
        SplashScreenActivity activity = start();
        // Request code 1 is the settings reply. Both 0 and 2 count as off, and the missing video
        // and title keys clear those stored values, the title to an empty string.
        activity.onJsonResponse(new JSONObject("{\"result\":{\"is_image_available\":0,\"is_quote_available\":2}}"), 1);
        assertFalse(prefs.isImageAvailable() || prefs.isQuoteAvailable() || prefs.isVideoAvailable());
        assertEquals("", prefs.getNotificationTitle());
        // Request code 2 is the more-apps list; an empty listData leaves the cached row in place.
        activity.onJsonResponse(new JSONObject("{\"result\":\"1\",\"listData\":[]}"), 2);
        assertEquals("[Cached App]", rows(activity).toString());
    }

    @Test
    public void termsDialogNeedsTheBoxAndOpensTheTermsPage() throws Exception {
        network(context, false);
        // Port 1 is never really contacted: the web view's shadow only records the URL it was
        // asked to load.
        Preferences.getInstance(context).setTermsOfPolicy("http://127.0.0.1:1/t.html");
        // freshState left the terms unaccepted, so the dialog appears once the 2 s check has run.
        SplashScreenActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // "Terms of Use" and "Privacy Policy" are links, and the " & " between them is black.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.txtContent)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Object black = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        String spans = "";
        // Each span's covered text is appended after a bar, in the order first link, colour span,
        // second link.
        for (Object span : new Object[]{links[0], black, links[1]}) spans += "|" + text.subSequence(text.getSpanStart(span), text.getSpanEnd(span));
        assertEquals("|Terms of Use| & |Privacy Policy", spans);

        // With the box unchecked, Continue keeps the dialog open and shows the agree-terms toast
        // instead.
        dialog.findViewById(R.id.btnContinue).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.message_agree_terms_privacy), ShadowToast.getTextOfLatestToast());

        // The terms link opens the stored page in the web view, titled.
        links[0].onClick(dialog.findViewById(R.id.txtContent));
        // Robolectric only records started activities, so the recorded intent is built into a
        // WebViewActivity here.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Terms of Use", page.getSupportActionBar().getTitle());
        assertEquals("http://127.0.0.1:1/t.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        ((CheckBox) dialog.findViewById(R.id.chkTerms)).setChecked(true);
        dialog.findViewById(R.id.btnContinue).performClick();
        // With the box checked, Continue both closes the dialog and stores the acceptance.
        assertFalse(dialog.isShowing());
        assertTrue(Preferences.getInstance(context).isTermsAccepted());
    }

    @Test
    public void dailyAlarmSetCancelledWhenNotificationsOffAndSetAgainWhenOn() throws Exception {
        network(context, false);
        Preferences prefs = Preferences.getInstance(context);
        prefs.setNotificationAvailable(true);
        // A minute ago: the first alarm is tomorrow.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, -1);
        prefs.setNotificationHour(time.get(Calendar.HOUR_OF_DAY));
        prefs.setNotificationMinutes(time.get(Calendar.MINUTE));
        // Read before launch, so the alarm's time can be bounded to at most one day after it.
        long before = System.currentTimeMillis();
        launch();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertDailyAlarm(shadowOf(alarms).peekNextScheduledAlarm(), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), before);
        assertTrue(prefs.isAlarmScheduled());

        prefs.setNotificationAvailable(false);
        launch();
        // With notifications turned off, the next launch is expected to cancel the alarm, leaving
        // none scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        prefs.setNotificationAvailable(true);
        launch();
        // Turned on again, the same daily alarm returns. before still bounds it, because it is
        // earlier than the new trigger.
        assertDailyAlarm(shadowOf(alarms).peekNextScheduledAlarm(), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), before);
    }

    @Test
    public void getStartedOpensMainScreen() throws Exception {
        network(context, false);
        // The terms are already accepted, so no dialog stands in front of the button after the
        // check.
        Preferences.getInstance(context).setTermsAccepted();
        SplashScreenActivity activity = launch();
        activity.findViewById(R.id.linearGetStarted).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once MainActivity is started.
        assertTrue(activity.isFinishing());
    }

    /** Get Started before the 2 s check: the finished screen asks for no terms. */
    @Test
    public void getStartedBeforeTheCheckShowsNoTermsDialog() throws Exception {
        network(context, false);
        // The click comes before the looper has run the 2 s check. Idling past the check
        // afterwards must still show no dialog.
        start().findViewById(R.id.linearGetStarted).performClick();
        TestSupport.idle(2100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The URL case runs from the terms link above; HTML content (the drawer's disclaimer) wins over a URL. */
    @Test
    public void webViewShowsContentWithTitle() {
        // The theme colour is stored as "r,g,b" text; "33,150,243" is expected on the toolbar as
        // Color.rgb(33, 150, 243).
        Preferences.getInstance(context).setAppThemeColor("33,150,243");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(context, WebViewActivity.class)
                .putExtra("title", "Disclaimer").putExtra("content", "<p>Text</p>").putExtra("url", "http://127.0.0.1:1/t.html")).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertEquals("Disclaimer", page.getSupportActionBar().getTitle());
        // HTML is expected through loadData as text/html. A null last loaded URL shows that
        // loadUrl was never called.
        assertEquals("<p>Text</p> text/html null", web.getLastLoadData().data + " " + web.getLastLoadData().mimeType + " " + web.getLastLoadedUrl());
        assertEquals(Color.rgb(33, 150, 243), ((ColorDrawable) page.findViewById(R.id.tool_bar).getBackground()).getColor());
    }
}
