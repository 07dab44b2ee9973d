/*
 * Drives MainActivity from start against a StubServer, after the preferences are filled the way
 * the splash fills them from the server's settings reply. The tests switch the content type and
 * watch the tab titles, feed a category reply in directly, toggle the mobile connection to show
 * and retry the offline panel, and tap drawer items and read the intents they start. They also
 * cover the exit dialog, the storage permission dialog and its helper, the daily alarm set from
 * the time picker, and how the theme colour and enabled types shape the toolbar and switch
 * buttons. Helpers wrap the repeated reads: tab titles, switch visibility, pager fragments and the
 * intent a drawer tap starts.
 */
package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melrivan.bibledailyprayer.fragments.ImageGridFragment;
import com.melrivan.bibledailyprayer.fragments.PhotoGridFragment;
import com.melrivan.bibledailyprayer.fragments.PrayerListFragment;
import com.melrivan.bibledailyprayer.fragments.TimePickerFragment;
import com.melrivan.bibledailyprayer.stubserver.StubServer;
import com.melrivan.bibledailyprayer.utils.PermissionHelper;
import com.melrivan.bibledailyprayer.utils.Preferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: content-type tabs, offline panel, drawer items, exit and permission dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        TestSupport.freshState();
        // The settings are stored as the splash stores them from the server's reply.
        Robolectric.buildActivity(SplashScreenActivity.class).get().onJsonResponse(get("settings"), 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contentTypeSwitchLoadsThatTypesCategoriesAsTabs() throws Exception {
        MainActivity a = start();
        waitForTabs(a, "Creation", "Light");
        // Each switch must replace the tabs with the categories of the type it selects.
        a.findViewById(R.id.linearQuote).performClick();
        waitForTabs(a, "Hope", "Thanks");
        a.findViewById(R.id.linearVideo).performClick();
        waitForTabs(a, "Psalms", "Hymns");
        a.findViewById(R.id.linearImage).performClick();
        waitForTabs(a, "Creation", "Light");
    }

    /** The server answers one listData entry per request; two entries in one reply each keep their own. */
    @Test
    public void tabsOfEachListDataEntryCarryTheirOwnCategories() throws Exception {
        // Offline, start sends no request of its own, so the tabs come only from the reply fed in
        // below.
        offline();
        MainActivity a = start();
        JSONObject reply = get("categories?appId=11");
        // Adds appId 12's first listData entry to appId 11's reply, so one reply holds two
        // entries.
        reply.getJSONArray("listData").put(get("categories?appId=12").getJSONArray("listData").get(0));
        a.onJsonResponse(reply, 1);
        // Tabs follow the entries in order: two image categories, then two quote categories.
        assertEquals(Arrays.asList("Creation", "Light", "Hope", "Thanks"), tabs(a));
        // Position 2 is Hope, from the second entry, so its page must be a prayer list and not
        // take the first entry's type.
        assertTrue(page(a, 2) instanceof PrayerListFragment);
    }

    @Test
    public void offlinePanelAndRetry() throws Exception {
        // Keeps the connected mobile state so the test can restore it before the retry.
        NetworkInfo on = offline();
        MainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearNetworkCheck).getVisibility());
        // Offline, no categories are requested, so there are no tabs.
        assertEquals(0, tabs(a).size());
        shadowOf(cm()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on);
        a.findViewById(R.id.btnRetry).performClick();
        // With mobile connected again, retry hides the panel and loads the tabs.
        assertEquals(View.GONE, a.findViewById(R.id.linearNetworkCheck).getVisibility());
        waitForTabs(a, "Creation", "Light");
    }

    @Test
    public void favouritesShowTheCurrentTypesFavourites() throws Exception {
        MainActivity a = start();
        nav(a, R.id.nav_favourite);
        assertEquals("Favourites", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        // The favourites page replaces the category tabs, so the tab strip is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tabs).getVisibility());
        assertTrue(page(a, 0) instanceof ImageGridFragment);
        a.findViewById(R.id.linearVideo).performClick();
        // Switching the type while on favourites swaps in that type's favourites fragment.
        assertTrue(page(a, 0) instanceof PhotoGridFragment);
    }

    @Test
    public void notificationTimePickerReArmsTheAlarm() throws Exception {
        MainActivity a = start();
        nav(a, R.id.nav_notification);
        // The first dialog's positive button opens the time picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        TimePickerFragment picker = (TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("timePicker");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // A minute ago: the first alarm is tomorrow.
        Calendar time = Calendar.getInstance();
        // One minute in the past, so the first alarm cannot fall today.
        time.add(Calendar.MINUTE, -1);
        // Taken before the time is set, giving assertDailyAlarm a lower bound for the trigger
        // time.
        long before = System.currentTimeMillis();
        dialog.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm is scheduled after the picker is confirmed.
        assertEquals(1, alarms.getScheduledAlarms().size());
        SplashTest.assertDailyAlarm(alarms.getNextScheduledAlarm(), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), before);
        // The chosen hour and minute are also saved in the preferences.
        assertEquals(time.get(Calendar.HOUR_OF_DAY), Preferences.getInstance(app).getNotificationHour());
        assertEquals(time.get(Calendar.MINUTE), Preferences.getInstance(app).getNotificationMinutes());
    }

    /** The screen rebuilt (the phone turned): a viewer's result before the pages are back is dropped; the kept time picker still sets the alarm. */
    @Test
    public void aRebuiltScreenTakesAResultAndTheTimePicker() throws Exception {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForTabs(controller.get(), "Creation", "Light");
        nav(controller.get(), R.id.nav_notification);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        // Offline, the recreated screen cannot load its pages back.
        offline(); // the pages are not back yet
        MainActivity a = controller.recreate().get();
        // A viewer result that arrives before any pages exist; the test passes only if this
        // returns without throwing.
        a.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("list", new ArrayList<>()));
        // The picker fragment survives the rebuild in the fragment manager and is found again by
        // its tag.
        TimePickerFragment picker = (TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("timePicker");
        ((TimePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The kept picker still sets exactly one alarm.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void drawerLinksStartTheirScreens() throws Exception {
        MainActivity a = start();
        // The share item starts a chooser; the send intent is inside it as EXTRA_INTENT.
        Intent send = nav(a, R.id.nav_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pray with me\n\nA prayer and a verse for every day.\n\nmarket://details?id=com.melrivan.bibledailyprayer\n\n"
                + server.getBaseUrl() + "media/terms.html", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.melrivan.bibledailyprayer", nav(a, R.id.nav_rate_us).getDataString());
        // Help also goes through a chooser wrapping a SENDTO intent.
        Intent email = nav(a, R.id.nav_help).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The scheme-specific part of the mailto URI is the address.
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
        Intent terms = nav(a, R.id.nav_terms_of_use);
        // Terms and privacy open WebViewActivity with pages under the server's media path.
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "media/terms.html", terms.getStringExtra("url"));
        assertEquals(server.getBaseUrl() + "media/privacy.html", nav(a, R.id.nav_privacy_policy).getStringExtra("url"));
        // The disclaimer opens with HTML content built around the app's disclaimer string.
        String disclaimer = nav(a, R.id.nav_disclaim).getStringExtra("content");
        assertTrue(disclaimer.contains("<h3>Disclaimer</h3>"));
        assertTrue(disclaimer.contains(app.getString(R.string.disclaimer_text) + "</p>"));
        // More apps opens the store search only where an app can show it.
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = store.activityInfo.name = "store";
        // Registers an activity for the store search intent, so the package manager finds one to
        // show it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(search, store);
        assertEquals(search.getData(), nav(a, R.id.nav_more_app).getData());
    }

    @Test
    public void backOpensTheExitDialogAndItsButtonsAct() throws Exception {
        MainActivity a = start();
        // Continue closes the exit dialog, so no fragment is left under its tag.
        exitButton(a, R.id.btnContinue);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Dismiss"));
        // Rate opens the store page for the app.
        exitButton(a, R.id.btnRate);
        assertEquals("market://details?id=com.melrivan.bibledailyprayer",
                shadowOf(a).getNextStartedActivity().getDataString());
        exitButton(a, R.id.btnExit);
        // Exit finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionDialogAsksForStorageAndDenialIsReported() throws Exception {
        MainActivity a = start();
        // Shown on the first start, because setUp never marks the permission as asked.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Permission Dialog");
        dialog.getDialog().findViewById(R.id.txtGivePermission).performClick();
        // Tapping the prompt marks the permission as asked before the request goes out.
        assertTrue(Preferences.getInstance(app).isPermissionAsked());
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Once asked, a new start shows the dialog no more. MainActivity's own callback does nothing
        // on a refusal; the helper reports it to the callback it holds.
        MainActivity b = start();
        assertNull(b.getSupportFragmentManager().findFragmentByTag("Permission Dialog"));
        List<String> calls = new ArrayList<>();
        // The activity is passed twice, once in each of the first two parameters; execute sends
        // the permission request.
        new PermissionHelper(b, b, new PermissionHelper.PermissionCallback() {
            public void onPermissionDenied() { calls.add("denied"); }
            public void onPermissionCancelled() { calls.add("cancelled"); }
        }).execute();
        request = shadowOf(b).getLastRequestedPermission();
        // The denial is delivered through the activity, and the helper must report only "denied",
        // not "cancelled".
        b.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied"), calls);
    }

    /** Rules: the "r,g,b" theme colour paints the toolbar; the enabled types decide the switch buttons. */
    @Test
    public void themeColourAndEnabledTypesShapeTheScreen() throws Exception {
        MainActivity a = start();
        // The toolbar colour comes from the theme setting the splash stored from the server.
        assertEquals(Color.rgb(33, 150, 243), ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
        // With all three types enabled every switch is shown.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), switches(a));
        Preferences.getInstance(app).setQuoteAvailable(false);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE), switches(start()));
        Preferences.getInstance(app).setImageAvailable(false);
        MainActivity videoOnly = start();
        // With only video enabled there is nothing to switch to, so all three buttons are hidden,
        // video's included.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), switches(videoOnly));
        // Video's categories still load as tabs.
        waitForTabs(videoOnly, "Psalms", "Hymns");
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JSONObject get(String path) throws Exception {
        // The "\A" delimiter makes the whole stream a single token, so next returns the full
        // reply.
        try (Scanner in = new Scanner(new URL(server.getBaseUrl() + path).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static void waitForTabs(MainActivity a, String... titles) throws Exception {
        // Passes only when the titles match in both content and order.
        TestSupport.waitFor(() -> tabs(a).equals(Arrays.asList(titles)));
    }

    private ConnectivityManager cm() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Turns mobile data (the shadow's only connected network) off; returns it as it was. */
    private NetworkInfo offline() {
        // Returns the current mobile state so the caller can restore it.
        NetworkInfo was = cm().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Marked disconnected, which leaves the app with no connected network.
        shadowOf(cm()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        return was;
    }

    private static List<String> tabs(MainActivity a) {
        TabLayout tabLayout = a.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tab text can be null, so String.valueOf turns it into a string either way.
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    private static List<Integer> switches(MainActivity a) {
        return Arrays.asList(a.findViewById(R.id.linearImage).getVisibility(),
                a.findViewById(R.id.linearQuote).getVisibility(), a.findViewById(R.id.linearVideo).getVisibility());
    }

    private static Object page(MainActivity a, int i) {
        // getItem gives the adapter's fragment for that position, so the check is on the type of
        // fragment it supplies there.
        return ((FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
    }

    /** Taps a drawer item; returns the activity it started. */
    private static Intent nav(MainActivity a, int id) throws Exception {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Gives the click handler time to run before the started intent is read.
        TestSupport.idle(100);
        // The next intent started, or null when the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void exitButton(MainActivity a, int id) throws Exception {
        // Back opens the exit dialog, which is found by the "Dismiss" tag.
        a.onBackPressed();
        TestSupport.idle(100);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dismiss")).getDialog().findViewById(id).performClick();
        // Lets the button's action finish before the caller checks its effect.
        TestSupport.idle(100);
    }
}
