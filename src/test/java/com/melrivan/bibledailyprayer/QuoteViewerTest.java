package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.melrivan.bibledailyprayer.adapters.QuoteListAdapter;
import com.melrivan.bibledailyprayer.dao.QuoteDao;
import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.fragments.ShareDialogFragment;
import com.melrivan.bibledailyprayer.model.Quote;
import com.melrivan.bibledailyprayer.model.Topic;
import com.melrivan.bibledailyprayer.stubserver.StubServer;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.utils.StorageConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quote viewer, opened from the first page (quotes 201-203) of the category "3_Hope". */
@RunWith(RobolectricTestRunner.class)
public class QuoteViewerTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The share text is checked in the clipboard and the feedback address in the email intent,
        // further down.
        Preferences prefs = TestSupport.freshState();
        prefs.setInterstitialRow(5);
        prefs.setNativeAdsRow(6);
        prefs.setShareTheApp("Pray with me");
        prefs.setFeedbackEmail("support@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a row of a QuoteListAdapter of the screen fromScreen (3: the prayer list, which pages). */
    static DetailedQuoteActivity open(StubServer server, int row, int fromScreen) throws Exception {
        ArrayList<Quote> quotes = new ArrayList<>();
        for (int id = 201; id <= 203; id++) {
            // Quote 202 gets an empty author, so the edit test can check that no author line is
            // added.
            quotes.add(new Quote(id, "Quote " + id, server.getBaseUrl() + "media/bg_dawn.png", "Hope", "Stand-in", id == 202 ? "" : "Author " + id));
        }
        Topic topic = new Topic();
        // The topic's name holds an image URL on the stub server.
        topic.setName(server.getBaseUrl() + "media/bg_field.png");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        QuoteListAdapter adapter = new QuoteListAdapter(host, quotes, list);
        adapter.setImages(new ArrayList<>(Collections.singletonList(topic)));
        adapter.setFromScreen(fromScreen);
        adapter.setCategoryId("3_Hope");
        // The page the viewer fetches when swiped past its last quote.
        adapter.setNextPage("2");
        list.setAdapter(adapter);
        host.setContentView(list);
        // Lets the RecyclerView lay out its rows; without this getChildAt(row) finds nothing.
        TestSupport.idle(100);
        list.getChildAt(row).performClick();
        // Robolectric records the started activity instead of launching it, so the viewer is built
        // from the recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailedQuoteActivity viewer = Robolectric.buildActivity(DetailedQuoteActivity.class, intent).setup().get();
        TestSupport.idle(200);
        return viewer;
    }

    /**
     * Path under which the viewer saves a quote image, in the app-named folder on external
     * storage.
     */
    private File saved(String name) {
        return new File(StorageConfig.externalDir + app.getString(R.string.app_name), name);
    }

    /** Taps the share button and an item of its popup. */
    private ShareDialogFragment popup(DetailedQuoteActivity viewer, int item) throws Exception {
        viewer.findViewById(R.id.imgShare).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is invoked directly instead of clicking the popup on screen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // The image item gets 2100 ms before the share sheet is looked up; the other items get 100
        // ms.
        TestSupport.idle(item == Menu.FIRST + 2 ? 2100 : 100);
        return (ShareDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
    }

    @Test
    public void favouriteStoresAndRemovesTheQuote() throws Exception {
        DetailedQuoteActivity viewer = open(server, 1, 3);
        QuoteDao dao = AppDatabase.getInstance(app).quoteDao();
        viewer.findViewById(R.id.imgFavourite).performClick();
        // The first tap stores quote 202 in the database; the second tap deletes it.
        assertEquals("Quote 202", dao.getQuote(202).getText());
        viewer.findViewById(R.id.imgFavourite).performClick();
        assertNull(dao.getQuote(202));
    }

    @Test
    public void downloadWritesTheQuoteImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailedQuoteActivity viewer = open(server, 0, 3);
        // Deleted first so that a non-empty file proves this download wrote it.
        saved("201_Quote.jpg").delete();
        viewer.findViewById(R.id.imgDownload).performClick();
        assertTrue(saved("201_Quote.jpg").length() > 0);
    }

    @Test
    public void downloadAsksForTheStoragePermissionFirst() throws Exception {
        DetailedQuoteActivity viewer = open(server, 0, 3);
        viewer.findViewById(R.id.imgDownload).performClick();
        // Without the permission granted, the download tap must request storage access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void popupCopiesAndSharesTheText() throws Exception {
        DetailedQuoteActivity viewer = open(server, 0, 3);
        popup(viewer, Menu.FIRST);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clip is the quote, a blank line, then the share text stored in setUp.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Quote 201\n\nPray with me"));
        assertEquals("Quote 201", popup(viewer, Menu.FIRST + 1).getArguments().getString("quoteTitle"));
    }

    @Test
    public void popupSharesTheSavedImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailedQuoteActivity viewer = open(server, 2, 3);
        // With the permission granted, the image item hands the sheet the file saved for quote
        // 203.
        assertEquals(saved("203_Quote.jpg"), popup(viewer, Menu.FIRST + 2).getArguments().getSerializable("file"));
    }

    @Test
    public void popupEditImageShowsQuoteAndAuthorIfAny() throws Exception {
        // Quote 202 has an empty author and shows its text alone; quote 203 adds a line with its
        // author.
        String[] shown = {"Quote 202", "Quote 203\n- Author 203"};
        for (int row = 1; row <= 2; row++) {
            DetailedQuoteActivity viewer = open(server, row, 3);
            popup(viewer, Menu.FIRST + 3);
            EditText text = viewer.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.txtVerseName);
            assertEquals(shown[row - 1], text.getText().toString());
        }
    }

    @Test
    public void claimPostsTheReportAndOpensTheEmail() throws Exception {
        DetailedQuoteActivity viewer = open(server, 1, 3);
        shadowOf(viewer).clickMenuItem(R.id.item_copyrights);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The report reaches the server asynchronously.
        TestSupport.waitFor(() -> !server.getReports().isEmpty());
        assertEquals("202", server.getReports().get(0).get("mediaid"));
        assertEquals("Quotes", server.getReports().get(0).get("mediatype"));
        // The started activity wraps the email intent in EXTRA_INTENT; for a mailto URI, the
        // scheme-specific part is the address.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void swipingToTheEndLoadsTheNextPageOfTheCategory() throws Exception {
        DetailedQuoteActivity viewer = open(server, 0, 3);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // Jumps straight to the last of the three quotes without animation.
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag(); // a swipe on past the last page: the scroll callback fires at each step
        pager.fakeDragBy(-20);
        pager.fakeDragBy(-20);
        pager.endFakeDrag();
        // Five pages means the next page's quotes 204 and 205 were appended.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 5);
        TestSupport.idle(300);
        // Back returns the viewer's list as the activity result.
        viewer.onBackPressed();
        List<?> list = (List<?>) shadowOf(viewer).getResultIntent().getSerializableExtra("list");
        assertEquals(6, list.size());
        assertEquals(204, ((Quote) list.get(3)).getId());
        assertEquals(205, ((Quote) list.get(4)).getId());
        // The result holds six entries while the pager counts five; the sixth has id -1.
        assertEquals(-1, ((Quote) list.get(5)).getId());
    }
}
