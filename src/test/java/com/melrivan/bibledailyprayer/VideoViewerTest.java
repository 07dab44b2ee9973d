/*
 * Drives DetailedVideoActivity with one page of three videos from the StubServer. The tests cover
 * favourites, the copy of clip 1 that precedes the share sheet, playback from the video cache of
 * MyApplication, rebuilding the screen, the storage permission and loading the next page. setUp
 * grants write access and deletes any copy left behind. tearDown removes the app folder and clears
 * ShareDialogFragment.isOpen. create builds the screen without showing it, so nothing plays until
 * visible is called; open does both and idles 200 ms.
 */
package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.fragments.DetailVideoFragment;
import com.melrivan.bibledailyprayer.fragments.ShareDialogFragment;
import com.melrivan.bibledailyprayer.model.Category;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video viewer as a category grid opens it (ImageListAdapter2, fromScreen 5). */
@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * StorageConfig.externalDir keeps the first test's storage folder, so without the delete in
     * setUp a copy from one test would survive into the next.
     */
    private final File copy = new File(StorageConfig.externalDir + app.getString(R.string.app_name), "clip_1.mp4");
    private ActivityController<DetailedVideoActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        TestSupport.freshState().setNativeAdsRow(6); // the ad-row intervals as the splash stores them
        Preferences.getInstance(app).setInterstitialRow(5);
        // Granted so that download and share go ahead; the permission test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        copy.delete();
    }

    @After
    public void tearDown() {
        server.stop();
        copy.getParentFile().delete(); // the file a test puts in the app folder's place; an empty folder is made again on use
        ShareDialogFragment.isOpen = false; // the sheet left open is never dismissed
    }

    private String url(int clip) {
        // Clip numbers match the videos built in create: url(2) is video 302's clip.
        return server.getBaseUrl() + "media/clip_" + clip + ".mp4";
    }

    /** Page 1 of category 5 "Psalms" (301-303; page 2 holds 304-305), created but not shown: nothing plays yet. */
    private DetailedVideoActivity create(int position) {
        ArrayList<Category> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Video 300 + i gets clip i, so 301 plays clip_1.
            list.add(new Category(300 + i, "Psalm reading " + i, 5, "", url(i), "", "Psalms", 1));
        }
        // totalPages 2 and nxtpage "2" are what let a swipe past the last item fetch page 2.
        Intent intent = new Intent(app, DetailedVideoActivity.class).putExtra("list", list).putExtra("position", position)
                .putExtra("fromScreen", 5).putExtra("categoryname", "Psalms").putExtra("categoryid", 5)
                .putExtra("totalPages", 2).putExtra("nxtpage", "2").putExtra("adPosition", 3);
        // The same steps as setup without visible: the activity is resumed but not yet shown.
        controller = Robolectric.buildActivity(DetailedVideoActivity.class, intent).create().start().postCreate(null).resume();
        return controller.get();
    }

    private DetailedVideoActivity open(int position) throws Exception {
        create(position);
        controller.visible();
        TestSupport.idle(200);
        return controller.get();
    }

    /** The share sheet comes up on the copy of clip 1, equal to the server's file. */
    private void assertCopyShared(DetailedVideoActivity activity) throws Exception {
        // The sheet follows the copy by 2 s, so this waits on the fragment rather than idling a
        // fixed time.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        assertEquals(copy, activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment").getArguments().getSerializable("file"));
        // Compared byte for byte with the server's own file read from disk, so a partial copy
        // fails.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/media/clip_1.mp4").toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void favouriteStoresAndRemovesTheVideo() throws Exception {
        // open(1) shows video 302, so the first tap stores it under 302 with clip 2's URL and the
        // second removes it.
        DetailedVideoActivity activity = open(1);
        activity.findViewById(R.id.imgFavourite).performClick();
        assertEquals(url(2), AppDatabase.getInstance(app).videoDao().getCategory(302).getVideoUrl());
        activity.findViewById(R.id.imgFavourite).performClick();
        assertNull(AppDatabase.getInstance(app).videoDao().getCategory(302));
    }

    @Test
    public void downloadWaitsForTheCacheThenCopiesTheVideoToTheAppFolder() throws Exception {
        DetailedVideoActivity activity = create(0);
        // The tap comes while the screen is still hidden and nothing is playing; making it visible
        // only afterwards checks that the download still ends in a copy.
        activity.findViewById(R.id.imgDownload).performClick();
        controller.visible();
        // At 100 % cached the copy is made; the share sheet follows 2 s later.
        assertCopyShared(activity);
    }

    @Test
    public void shareOfACachedVideoCopiesItAndOpensTheShareSheet() throws Exception {
        DetailedVideoActivity activity = open(0);
        // Waiting until the cache file is complete lets the share copy it at once.
        TestSupport.waitFor(() -> MyApplication.getVideoProxy(app).isCached(url(1)));
        activity.findViewById(R.id.imgShare).performClick();
        assertCopyShared(activity);
    }

    @Test
    public void theVideoPlaysFromTheProxyUrl() throws Exception {
        DetailedVideoActivity activity = open(0);
        // The pager adds the current page's fragment first.
        ShadowVideoView video = shadowOf(((DetailVideoFragment) activity.getSupportFragmentManager().getFragments().get(0)).videoView);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        HttpProxyCacheServer proxy = MyApplication.getVideoProxy(app);
        TestSupport.waitFor(() -> proxy.isCached(url(1)));
        controller.pause().resume(); // plays again, now from the cache file
        assertEquals(Uri.fromFile(proxy.getCacheFile(url(1))).toString(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        controller.pause().stop().destroy(); // leaving pauses the video first
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    /** The screen rebuilt (the phone turned) on the third video: that video plays again. */
    @Test
    public void aRebuiltScreenPlaysThePageShown() throws Exception {
        ((ViewPager) open(0).findViewById(R.id.viewpager)).setCurrentItem(2);
        // After recreate, the pager must come back on item 2. The shown fragment is found by its
        // param5 argument holding clip 3's URL.
        controller.recreate();
        TestSupport.idle(200);
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        DetailVideoFragment shown = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (url(3).equals(fragment.getArguments().getString("param5"))) shown = (DetailVideoFragment) fragment;
        }
        assertEquals(ShadowVideoView.START, shadowOf(shown.videoView).getCurrentVideoState());
        // One spinner, until the video is ready.
        int spinners = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing and belonging to the rebuilt activity are counted.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == controller.get()) spinners++;
        }
        assertEquals(1, spinners);
    }

    @Test
    public void aCopyThatCannotBeWrittenIsReportedAndNotShared() throws Exception {
        File folder = copy.getParentFile();
        folder.mkdirs();
        // Emptied first because File.delete removes a folder only when it is empty.
        for (File file : folder.listFiles()) file.delete();
        // An ordinary file now sits where the app folder should be, so writing the copy must fail;
        // tearDown deletes it.
        assertTrue(folder.delete() && folder.createNewFile());
        DetailedVideoActivity activity = open(0);
        TestSupport.waitFor(() -> MyApplication.getVideoProxy(app).isCached(url(1)));
        activity.findViewById(R.id.imgShare).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.message_save_failed), ShadowToast.getTextOfLatestToast());
        // The failure toast is expected, and no share sheet may follow it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment"));
    }

    @Test
    public void downloadAndShareAskForTheStoragePermissionFirst() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int button : new int[]{R.id.imgDownload, R.id.imgShare}) {
            // Each button gets a freshly opened screen, and each tap must raise its own request
            // for write storage.
            DetailedVideoActivity activity = open(0);
            activity.findViewById(button).performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void swipingToTheEndLoadsTheNextPageOfTheCategory() throws Exception {
        DetailedVideoActivity activity = open(0);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Jumps to the last of the three items without animation, so the drag starts from the end.
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag(); // a swipe on past the last page: the scroll callback fires at each step
        // Two drags of -20 px move on past the last page.
        pager.fakeDragBy(-20);
        pager.fakeDragBy(-20);
        pager.endFakeDrag();
        // Page 2 adds videos 304 and 305, making five items.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 5);
        TestSupport.idle(300);
        // A further 300 ms idle runs first, so a second load would show up here as a count above
        // five.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        // Item 4 is video 305, titled "Psalm reading 5", while the action bar keeps the category
        // name.
        assertEquals("Psalm reading 5", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Psalms", activity.getSupportActionBar().getTitle());
    }
}
