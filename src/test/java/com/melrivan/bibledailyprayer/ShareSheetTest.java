/*
 * Shows the share dialog through AppUtils.showShareDialog over a quote viewer opened against a
 * StubServer. It then taps one row and checks the intent that row starts, or the toast and
 * clipboard text it leaves. setUp stores the two preference texts that follow the quote title, so
 * every text check is a prefix match on TEXT. tap shows the dialog afresh on each call, so one
 * test can try several rows in turn.
 */
package com.melrivan.bibledailyprayer;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.melrivan.bibledailyprayer.fragments.ShareDialogFragment;
import com.melrivan.bibledailyprayer.stubserver.StubServer;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet as the quote viewer opens it: a saved picture (type 1) or the quote text (type 2). */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /**
     * The expected start of every shared text: the title "Quote 201" handed to showShareDialog in
     * tap, then the two texts stored in setUp, each after a blank line.
     */
    private static final String TEXT = "Quote 201\n\nPray with me\n\nA verse a day.";
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private DetailedQuoteActivity viewer;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // freshState drops the Preferences singleton, so it must run before any preference is set.
        // The instance it returns takes the first of the two texts that follow the title.
        TestSupport.freshState().setShareTheApp("Pray with me");
        Preferences.getInstance(app).setShareContent("A verse a day.");
        // The viewer supplies the fragment manager the share dialog attaches to, so it must be
        // open before any tap.
        viewer = QuoteViewerTest.open(server, 0, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the sheet, taps a row and returns the intent it started. */
    private Intent tap(int row, File file, int shareType) throws Exception {
        AppUtils.showShareDialog(false, file, viewer.getSupportFragmentManager(), shareType, "Quote 201");
        // The looper must run so the fragment transaction commits and the dialog's view exists
        // before it is looked up by tag. 100 ms is five 20 ms steps of TestSupport.idle.
        TestSupport.idle(100);
        viewer.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment").getView().findViewById(row).performClick();
        TestSupport.idle(100);
        // getNextStartedActivity removes the intent it returns, so each later tap sees only its
        // own intent; null means nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void whatsAppSharesTheSavedPicture() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The package must be installed for the row to have an app to address; the started intent
        // is expected to name that package.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        // Robolectric gives each test its own storage; StorageConfig keeps the first test's.
        File file = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/201_Quote.jpg");
        Intent intent = tap(R.id.linearWhatsApp, file, 1);
        assertEquals("com.whatsapp", intent.getPackage());
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melrivan.bibledailyprayer.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/201_Quote.jpg"));
    }

    @Test
    public void smsMailAndMoreSendTheQuote() throws Exception {
        Intent sms = tap(R.id.linearSMS, null, 2);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith(TEXT));
        // For Mail and More, the started intent carries the intent built for the row in
        // EXTRA_INTENT, so that inner intent is the one checked. SMS is started directly.
        Intent mail = tap(R.id.linearMail, null, 2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Daily Prayer v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(TEXT));
        Intent more = tap(R.id.linearMore, null, 2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT).startsWith(TEXT));
    }

    @Test
    public void facebookLiteIsSentTheQuote() throws Exception {
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.facebook.lite";
        shadowOf(app.getPackageManager()).installPackage(lite);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = lite.packageName;
        share.activityInfo.name = "com.facebook.lite.Share";
        share.activityInfo.applicationInfo = lite.applicationInfo;
        // Besides the installed package, one of its activities must resolve ACTION_SEND with
        // text/plain. The sent intent is expected to name that exact component, shown in short
        // form as package/.Share.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
        Intent sent = tap(R.id.linearFacebookLite, null, 2);
        assertEquals("com.facebook.lite/.Share", sent.getComponent().flattenToShortString());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(TEXT));
    }

    @Test
    public void smsWithNoSmsAppShowsAToast() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. With no SMS app, the row is expected to catch this, start nothing and
        // show the toast.
        shadowOf(app).checkActivities(true);
        assertNull(tap(R.id.linearSMS, null, 2));
        assertEquals("No SMS clients found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheQuoteOnTheClipboardWithOneToast() throws Exception {
        // Counted before the tap because toasts shown earlier, while opening the viewer, stay in
        // the list; the copy row must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.linearCopyLink, null, 2);
        assertTrue(app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString().startsWith(TEXT));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
