/*
 * Starts MainActivity with a single content type switched on and checks the first tab's
 * RecyclerView against replies from a StubServer. open finds the fragment whose param1 names the
 * first category and stores it in page, with the activity in main; later helpers and tests read
 * both, so open must come first. rows() turns the adapter into a string of view types, scrollDown
 * provokes the next-page request, serverGone and online(false) make requests fail, and host() puts
 * a fragment into a bare activity for the retry and favourites checks. The viewer tests tap a row,
 * check the intent MainActivity starts for a result, and feed lists back to the screens.
 */
package com.melrivan.bibledailyprayer;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.fragments.ImageGridFragment;
import com.melrivan.bibledailyprayer.fragments.ImageGridFragment2;
import com.melrivan.bibledailyprayer.fragments.ImageListFragment;
import com.melrivan.bibledailyprayer.fragments.ImageListFragment2;
import com.melrivan.bibledailyprayer.fragments.PhotoGridFragment;
import com.melrivan.bibledailyprayer.fragments.PrayerListFragment;
import com.melrivan.bibledailyprayer.model.Category;
import com.melrivan.bibledailyprayer.model.GridItem;
import com.melrivan.bibledailyprayer.model.Quote;
import com.melrivan.bibledailyprayer.stubserver.StubServer;
import com.melrivan.bibledailyprayer.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category lists as MainActivity shows them (one content type on, its first tab's page) paging
 * in from the stand-in server, their viewers, and the favourites lists read from the database.
 * Rows are written as the adapters' view types: 1 item, 4 ad row (marker 0), 3 end row (marker -1).
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Besides naming the type, each value minus one indexes the first-tab names in open.
     */
    private static final int IMAGE = 1, QUOTE = 2, VIDEO = 3;
    private StubServer server;
    private Preferences prefs;
    /**
     * Set by open; tapFirstRow reads what it started.
     */
    private MainActivity main;
    /**
     * Set by open to the first tab's fragment; the recreation test detaches and re-attaches it.
     */
    private Fragment page;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server; tests that stop it start it again before tearDown stops
        // it.
        server = StubServer.start();
        // What the splash stores from the stand-in's settings, with ads on and an ad every 2 rows.
        prefs = TestSupport.freshState();
        // The app ids choose which category reply the server gives for each type. In
        // MainActivityTest appId 11 yields Creation and Light, and appId 12 yields Hope and
        // Thanks.
        prefs.setImageAppId(11);
        prefs.setQuoteAppId(12);
        prefs.setVideoAppId(13);
        // A non-zero ads type turns ad rows on; the ads-off test sets 0.
        prefs.setAdsType(1);
        // An ad row after every 2 items gives page 1 of 3 items the rows "1141".
        prefs.setNativeAdsRow(2);
        // Marked as already asked so the storage permission dialog does not show over the lists.
        prefs.setPermissionAsked();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the main screen with only this type on; returns its first tab's list once page 1 is in. */
    private RecyclerView open(int type) throws Exception {
        // Only one type is on, so its categories fill the tabs.
        prefs.setImageAvailable(type == IMAGE);
        prefs.setQuoteAvailable(type == QUOTE);
        prefs.setVideoAvailable(type == VIDEO);
        // setup runs the whole lifecycle, so the category request goes out at once.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For example VIDEO is 3, which picks index 2, "5_Psalms"; the 5 matches the categoryid
        // the video viewer is given later.
        final String first = new String[]{"1_Creation", "3_Hope", "5_Psalms"}[type - 1];
        // A one-element array, because the lambda can only capture an effectively final local.
        final RecyclerView[] list = new RecyclerView[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Several tab fragments can exist, so the one wanted is the one whose param1 is
                // the first category and whose view already exists.
                if (f.getArguments() != null && first.equals(f.getArguments().getString("param1")) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                    page = f;
                }
            }
            // Waits until rows are in the adapter and also laid out, so later taps and scrolls
            // find real children.
            return list[0] != null && list[0].getAdapter().getItemCount() > 0 && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /**
     * For example, two items, an ad and an item give "1141"; the end row adds a trailing 3.
     */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.append(list.getAdapter().getItemViewType(i));
        }
        return rows.toString();
    }

    /** The user scrolls down to the list's last row (the list reports the downward scroll). */
    private static void scrollDown(RecyclerView list) throws Exception {
        // Brings the last row on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idle(100);
        // dispatchOnScrolled is private, so reflection reaches it; the dy of 10 passes a downward
        // move to the scroll listeners.
        Method dispatch = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        dispatch.setAccessible(true);
        dispatch.invoke(list, 0, 10);
        // Lets the page request started by the scroll begin before the caller waits on the rows.
        TestSupport.idle(300);
    }

    /** Category of 5 items, page size 3: page 1, then the rest and the end row; an ad after items 2 and 4. */
    private void pagesIn(int type) throws Exception {
        RecyclerView list = open(type);
        // Page 1 holds items 1 to 3, with the ad after item 2.
        assertEquals("1141", rows(list));
        // What the adapter announces adds up to its rows, each insert within the rows so far (else -1).
        final int[] told = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // An insert that starts past the rows counted so far sets -1, and later inserts
                // then leave it at -1, so the final check fails.
                told[0] = start <= told[0] ? told[0] + count : -1;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                // Removals, such as a loading row that goes away, lower the count so that it
                // matches the rows that remain.
                told[0] -= count;
            }
        });
        scrollDown(list);
        // The end row shows that the last page has arrived.
        TestSupport.waitFor(() -> rows(list).endsWith("3"));
        // Page 2 brings items 4 and 5 with an ad after item 4, then the end row: 8 rows.
        assertEquals("11411413", rows(list));
        // 8 means every insert and removal the adapter announced adds up to the rows it now holds.
        assertEquals(8, told[0]);
    }

    @Test
    public void imageGridPagesIn() throws Exception {
        pagesIn(IMAGE);
    }

    @Test
    public void videoGridPagesIn() throws Exception {
        pagesIn(VIDEO);
    }

    @Test
    public void prayerListPagesIn() throws Exception {
        pagesIn(QUOTE);
    }

    /** A page whose view is made anew (detached and attached) keeps its rows and pages on. */
    @Test
    public void aRecreatedPageKeepsItsRowsAndPagesOn() throws Exception {
        for (int type : new int[]{IMAGE, QUOTE, VIDEO}) {
            open(type);
            // commitNow applies the detach at once, so the fragment's view is destroyed before the
            // attach builds a new one.
            main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            // Read again from the new view, since the old RecyclerView is gone.
            RecyclerView list = page.getView().findViewById(R.id.recyclerView);
            scrollDown(list);
            TestSupport.waitFor(() -> rows(list).endsWith("3"));
            // The rebuilt list must show page 1 and still page on to the same 8 rows.
            assertEquals("11411413", rows(list));
        }
    }

    /** The server is gone: requests to its address fail. */
    private void serverGone() {
        // Saved before stop, because the property is set to this address once the server is down.
        String base = server.getBaseUrl();
        server.stop();
        // Sets StubServer.PROPERTY to the stopped address, so whatever takes its URL from the
        // property targets a closed port.
        System.setProperty(StubServer.PROPERTY, base);
    }

    /** A next page that fails drops its loading row; a first page that fails shows the retry view. */
    @Test
    public void failedPagesDropTheLoadingRowOrShowRetry() throws Exception {
        for (int type : new int[]{IMAGE, QUOTE, VIDEO}) {
            RecyclerView list = open(type);
            serverGone();
            scrollDown(list);
            // The list must go back to exactly page 1's rows: any loading row is gone and no end
            // row is added.
            TestSupport.waitFor(() -> rows(list).equals("1141"));
            // A new server, because the next open needs page 1 to load.
            server = StubServer.start();
        }
        // From here on every first page fails.
        serverGone();
        // Each fragment gets the same first-tab param as in open, so it asks for page 1 of that
        // category.
        for (Fragment first : new Fragment[]{ImageListFragment2.newInstance("1_Creation", "Creation"),
                PrayerListFragment.newInstance("3_Hope", new ArrayList<>(), "Hope"), ImageGridFragment2.newInstance("5_Psalms", "Psalms")}) {
            host(first);
            // A failed first page has no rows to fall back to, so the retry panel must become
            // visible.
            TestSupport.waitFor(() -> first.getView().findViewById(R.id.linearNetworkCheck).getVisibility() == View.VISIBLE);
        }
        // Started again so tearDown has a running server to stop.
        server = StubServer.start();
    }

    private static void online(boolean connected) {
        // Both Wi-Fi and mobile are set, so neither network can report a connection while offline.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
        }
    }

    /** A scroll to the bottom while offline only says so; back online, the next scroll pages in. */
    @Test
    public void anOfflineScrollLeavesPagingForLater() throws Exception {
        for (int type : new int[]{IMAGE, QUOTE, VIDEO}) {
            RecyclerView list = open(type);
            online(false);
            // While offline the scroll must not use up the next page, or the scroll after
            // reconnecting would have nothing to load.
            scrollDown(list);
            online(true);
            scrollDown(list);
            TestSupport.waitFor(() -> rows(list).endsWith("3"));
        }
    }

    /**
     * An ad every 3 rows on a short screen: page 1 fills it and ends in an ad row, which holds no ad
     * here; scrolled to the bottom, the grids still page on.
     */
    @Test
    @Config(qualifiers = "h400dp")
    public void pageEndingInAnAdRowLoadsTheNext() throws Exception {
        // An ad after every 3 items makes page 1 end in an ad row; h400dp keeps the screen short
        // enough that page 1 fills it.
        prefs.setNativeAdsRow(3);
        for (int type : new int[]{IMAGE, VIDEO}) {
            RecyclerView list = open(type);
            // Three items, then the ad row as the last row.
            assertEquals("1114", rows(list));
            scrollDown(list);
            TestSupport.waitFor(() -> rows(list).endsWith("3"));
            // Page 2 adds items 4 and 5; the next ad would come after a sixth item, so the end row
            // follows at once.
            assertEquals("1114113", rows(list));
        }
    }

    /** Taps the first row; returns what MainActivity started. */
    private IntentForResult tapFirstRow(RecyclerView list) {
        // Position 0 needs a laid-out view holder, which open's wait on child views makes sure of.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // MainActivity starts the viewers for a result, so the started intent is read from that
        // queue.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void tappedRowOpensItsViewerWithThePagingState() throws Exception {
        IntentForResult video = tapFirstRow(open(VIDEO));
        assertEquals(DetailedVideoActivity.class.getName(), video.intent.getComponent().getClassName());
        // Request codes differ per viewer: 104 here and 101 for prayers.
        assertEquals(104, video.requestCode);
        assertEquals(5, video.intent.getIntExtra("fromScreen", 0));
        assertEquals(5, video.intent.getIntExtra("categoryid", 0));
        // Page 1 is loaded, so the viewer is told page 2 comes next.
        assertEquals("2", video.intent.getStringExtra("nxtpage"));

        IntentForResult prayer = tapFirstRow(open(QUOTE));
        assertEquals(DetailedQuoteActivity.class.getName(), prayer.intent.getComponent().getClassName());
        assertEquals(101, prayer.requestCode);
        // The prayer viewer gets 3, the number in "3_Hope".
        assertEquals(3, prayer.intent.getIntExtra("quoteId", 0));
        assertEquals("2", prayer.intent.getStringExtra("nxtpage"));
    }

    /** A row tapped while the next page loads: the list sent ends in the loading row, which gets no page. */
    @Test
    public void rowTappedWhileThePageLoadsOpensItsViewer() throws Exception {
        for (int type : new int[]{IMAGE, QUOTE, VIDEO}) {
            IntentForResult viewer = tapFirstRow(open(type));
            // Copies the list the viewer was sent and appends a null in place of the loading row
            // at its end.
            ArrayList<Object> sent = new ArrayList<>((ArrayList<?>) viewer.intent.getSerializableExtra("list"));
            sent.add(null);
            Class<? extends Activity> screen = Class.forName(viewer.intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Copying the intent keeps all the other extras; only "list" is replaced.
            Activity shown = Robolectric.buildActivity(screen, new Intent(viewer.intent).putExtra("list", sent)).setup().get();
            // The pager count must not include a page for the null appended last.
            assertEquals(4, ((ViewPager) shown.findViewById(R.id.viewpager)).getAdapter().getCount());
        }
    }

    /** The viewer hands back the whole list it was given (here with no pages added). */
    @Test
    public void returningFromTheViewerShowsEachRowOnce() throws Exception {
        for (int type : new int[]{IMAGE, QUOTE, VIDEO}) {
            RecyclerView list = open(type);
            IntentForResult viewer = tapFirstRow(list);
            Intent result = new Intent(viewer.intent).putExtra("list",
                    new ArrayList<>((ArrayList<?>) viewer.intent.getSerializableExtra("list")));
            // Delivers the viewer's result to MainActivity's onActivityResult with the list it was
            // sent.
            shadowOf(main).receiveResult(viewer.intent, Activity.RESULT_OK, result);
            // Handing back the same rows must not add them to the list again.
            assertEquals("1141", rows(list));
        }
    }

    /** Ads off: no ad rows; after the last page (nxtpage "0") a further scroll asks for nothing. */
    @Test
    public void adsOffAndPagingStopsAtTheLastPage() throws Exception {
        // Ads type 0 turns ad rows off for every type.
        prefs.setAdsType(0);
        for (int type : new int[]{IMAGE, QUOTE, VIDEO}) {
            RecyclerView list = open(type);
            scrollDown(list);
            TestSupport.waitFor(() -> rows(list).endsWith("3"));
            // A scroll after the end row must not start another request.
            scrollDown(list);
            // Five items and the end row, with no ad rows and nothing after the last page.
            assertEquals("111113", rows(list));
        }
    }

    /**
     * A bare AppCompatActivity is enough, since the fragment is added straight into
     * android.R.id.content.
     */
    private RecyclerView host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow builds the view at once, so getView can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void favouritesListsReadTheDatabase() {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Clears rows left by earlier tests, so the lists start empty.
        database.clearAllTables();
        // Lists first shown with nothing saved, refreshed once something is.
        ImageGridFragment images = ImageGridFragment.newInstance();
        ImageListFragment quotes = ImageListFragment.newInstance();
        PhotoGridFragment videos = PhotoGridFragment.newInstance();
        // Built before anything is saved, so each of these lists starts empty.
        RecyclerView[] shownEmpty = {host(images), host(quotes), host(videos)};
        database.imageDao().insert(new GridItem(101, 1, "Morning sun", "c", "u", "Creation"));
        database.quoteDao().insert(new Quote(201, "Lord, let this day begin in your peace.", "u", "Hope", "c", "a"));
        database.videoDao().insert(new Category(301, "Psalm reading 1", 5, "c", "v", "t", "Psalms", 1));
        // A fragment created after the inserts shows the single saved row.
        assertEquals("1", rows(host(ImageGridFragment.newInstance())));
        assertEquals("1", rows(host(ImageListFragment.newInstance())));
        assertEquals("1", rows(host(PhotoGridFragment.newInstance())));
        // refresh makes the lists shown empty re-read the database.
        images.refresh(0);
        quotes.refresh(0);
        videos.refresh(0);
        for (RecyclerView list : shownEmpty) {
            // Each list shown empty now holds the one saved row.
            assertEquals("1", rows(list));
        }
        // Ads off: no ad rows among the favourites.
        prefs.setAdsType(0);
        database.imageDao().insert(new GridItem(102, 1, "Green hill", "c", "u", "Creation"));
        database.quoteDao().insert(new Quote(202, "Be still.", "u", "Hope", "c", "a"));
        database.videoDao().insert(new Category(302, "Psalm reading 2", 5, "c", "v", "t", "Psalms", 1));
        // Two saved rows, with no ad row between them.
        assertEquals("11", rows(host(ImageGridFragment.newInstance())));
        assertEquals("11", rows(host(ImageListFragment.newInstance())));
        assertEquals("11", rows(host(PhotoGridFragment.newInstance())));
    }
}
