/*
 * Opens DetailedImageActivity the way a category grid does and checks what its buttons and pager
 * do, with images served by a StubServer started for each test. The viewer gets page 1 of a
 * two-page category, and the tests check the favourite toggle against the database, the download
 * file, the permission request when storage is denied, the file handed to the share sheet, and the
 * loading of page 2 after a swipe past the last image. setUp stores the ad-row intervals and
 * grants storage write permission, which the permission test revokes. tearDown stops the server
 * and clears a static flag that would otherwise carry into the next test.
 */
package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.fragments.ShareDialogFragment;
import com.melrivan.bibledailyprayer.model.GridItem;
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

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The image viewer as a category grid opens it (ImageListAdapter, fromScreen 1). */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * A new server for each test; open builds the image URLs from its base URL.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // freshState returns the Preferences, which are then given the native ad interval.
        TestSupport.freshState().setNativeAdsRow(6); // the ad-row intervals as the splash stores them
        Preferences.getInstance(app).setInterstitialRow(5);
        // Granted up front so the download and share tests write files without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // isOpen is static, so it outlives the activity and would still be true in the next test
        // in the same run.
        ShareDialogFragment.isOpen = false; // the sheet left open is never dismissed
    }

    /** Page 1 of category 1 "Creation" (101-103; page 2 holds 104-105). */
    private DetailedImageActivity open(int position) throws Exception {
        // Three items, ids 101 to 103, each pointing at an image file under the server's media
        // path.
        ArrayList<GridItem> list = new ArrayList<>();
        String[] titles = {"Morning sun", "Green hill", "Calm sea"}, files = {"sun", "hill", "sea"};
        for (int i = 0; i < 3; i++) {
            list.add(new GridItem(101 + i, 1, titles[i], "", server.getBaseUrl() + "media/img_" + files[i] + ".png", "Creation"));
        }
        // totalPages 2 with nxtpage "2" tells the viewer one more page exists. The list and
        // position choose which image shows first.
        Intent intent = new Intent(app, DetailedImageActivity.class).putExtra("list", list).putExtra("position", position)
                .putExtra("fromScreen", 1).putExtra("categoryname", "Creation").putExtra("categoryid", 1)
                .putExtra("totalPages", 2).putExtra("nxtpage", "2").putExtra("adPosition", 3);
        // setup drives the activity through create, start and resume.
        DetailedImageActivity activity = Robolectric.buildActivity(DetailedImageActivity.class, intent).setup().get();
        // Gives queued work time to run, so the caller acts on a settled screen.
        TestSupport.idle(200);
        return activity;
    }

    @Test
    public void favouriteStoresAndRemovesTheImage() throws Exception {
        // Position 1 is index 1 of the list, which holds id 101 + 1 = 102, "Green hill".
        DetailedImageActivity activity = open(1);
        activity.findViewById(R.id.imgFavourite).performClick();
        assertEquals("Green hill", AppDatabase.getInstance(app).imageDao().getImage(102).getImageTitle());
        // A second tap on the same button removes the row, so the button toggles.
        activity.findViewById(R.id.imgFavourite).performClick();
        assertNull(AppDatabase.getInstance(app).imageDao().getImage(102));
    }

    @Test
    public void downloadWritesTheImageUnderTheAppFolder() throws Exception {
        // The file sits in a folder named after the app under the external directory, and is named
        // after the last segment of the URL of item 0, "img_sun.png".
        File file = new File(StorageConfig.externalDir + app.getString(R.string.app_name), "img_sun.png");
        // Deleted first so a file left by an earlier run cannot make the length check pass.
        file.delete();
        open(0).findViewById(R.id.imgDownload).performClick();
        assertTrue(file.length() > 0);
    }

    @Test
    public void downloadAsksForTheStoragePermissionFirst() throws Exception {
        // Overrides the grant from setUp for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailedImageActivity activity = open(0);
        activity.findViewById(R.id.imgDownload).performClick();
        // The tap must request storage write permission, and that permission comes first in the
        // request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void shareOpensTheShareSheetOnTheImage() throws Exception {
        DetailedImageActivity activity = open(0);
        activity.findViewById(R.id.imgShare).performClick();
        TestSupport.idle(100);
        // The share sheet is found by its tag, and the file it shares is read from its arguments.
        File shared = (File) activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")
                .getArguments().getSerializable("file");
        // The shared copy must sit under the external cache directory and not be empty.
        assertTrue(shared.getPath().startsWith(app.getExternalCacheDir().getPath()) && shared.length() > 0);
    }

    @Test
    public void swipingToTheEndLoadsTheNextPageOfTheCategory() throws Exception {
        DetailedImageActivity activity = open(0);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Jumps to index 2, the last of the three loaded images, with no animation.
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag(); // a swipe on past the last page: the scroll callback fires at each step
        pager.fakeDragBy(-20);
        pager.fakeDragBy(-20);
        // Ends the drag; the drag steps are what should trigger the page-2 request.
        pager.endFakeDrag();
        // 3 loaded items plus the 2 on page 2 (104 and 105) make 5.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 5);
        // Extra time after the count changes so the new pages' views are built before they are
        // read.
        TestSupport.idle(300);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        // Index 4 is the second item of page 2, id 105; its title comes from the server's reply.
        assertEquals("Corner stone", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // The action bar still shows the category name after pages are added.
        assertEquals("Creation", activity.getSupportActionBar().getTitle());
    }
}
