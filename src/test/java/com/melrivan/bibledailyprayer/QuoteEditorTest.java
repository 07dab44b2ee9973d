/*
 * Tests of the quote image editor fragment. setUp starts the stub server, opens the viewer on the
 * first quote, taps Edit, and keeps both the editor and its verse text view. The helper tool
 * selects one of the editor's tabs and reaches into that page's fragment. Each test then works a
 * tool and checks the text view, the picture or the saved file. The editor and text fields are
 * reassigned after the activity is rebuilt, so the helper always reads the current editor.
 */
package com.melrivan.bibledailyprayer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.stubserver.StubServer;
import com.melrivan.bibledailyprayer.utils.StorageConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The quote-image editor, opened by the quote viewer's Edit button. */
@RunWith(RobolectricTestRunner.class)
public class QuoteEditorTest {

    private StubServer server;
    private Fragment editor;
    private TextView text;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        TestSupport.freshState();
        DetailedQuoteActivity viewer = QuoteViewerTest.open(server, 0, 1);
        viewer.findViewById(R.id.imgEdit).performClick();
        TestSupport.idle(200);
        // The editor fragment is added under an empty tag, so it is looked up by "".
        editor = viewer.getSupportFragmentManager().findFragmentByTag("");
        text = editor.getView().findViewById(R.id.txtVerseName);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a tool tab and returns a view of its page. */
    private <T extends View> T tool(int tab, int id) throws Exception {
        ((TabLayout) editor.getView().findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Lets the tab change settle so the page's fragment exists before it is looked up.
        TestSupport.idle(100);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; they live
        // in the editor's child fragment manager because the pager sits inside the editor.
        return editor.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView().findViewById(id);
    }

    @Test
    public void eachToolChangesTheTextOrBackground() throws Exception {
        tool(0, R.id.imgTxtBold).performClick();
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        // Progress 20 must give 30 sp; getTextSize reports pixels, hence the product with
        // scaledDensity.
        this.<SeekBar>tool(1, R.id.seekBar).setProgress(20);
        assertEquals(30 * text.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        Typeface typeface = text.getTypeface();
        this.<ViewGroup>tool(2, R.id.linearFontStyle).getChildAt(1).performClick();
        assertNotEquals(typeface, text.getTypeface());
        // The second cell of the colour grid is expected to be red.
        this.<ViewGroup>tool(3, R.id.color_grid).getChildAt(1).findViewById(R.id.color_image).performClick();
        assertEquals(Color.RED, text.getCurrentTextColor());
        tool(4, R.id.imgTxtLeftAlign).performClick();
        // The mask drops the vertical gravity bits, so only the horizontal alignment is compared.
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        this.<SeekBar>tool(5, R.id.seekBar).setProgress(10);
        // With the comma-locale test this pins the mapping: progress 7 gives 1.7 and progress 10
        // gives 2.0, one tenth per step above 1.0.
        assertEquals(2.0f, text.getLineSpacingMultiplier(), 0.001);
        ImageView picture = editor.getView().findViewById(R.id.imgVersebg);
        Drawable shown = picture.getDrawable();
        this.<ViewGroup>tool(6, R.id.recyclerView).getChildAt(1).findViewById(R.id.imgBG).performClick();
        // The background loads asynchronously, so poll until the drawable is no longer the one
        // shown before the tap.
        TestSupport.waitFor(() -> picture.getDrawable() != shown);
        this.<SeekBar>tool(7, R.id.seekBar).setProgress(80);
        // Progress 80 gives alpha 0xCC on black, since 80% of 255 is 204, which is 0xCC.
        assertEquals(0xCC000000, ((ColorDrawable) editor.getView().findViewById(R.id.imgBackground).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void lineSpacingWorksWhereTheDecimalMarkIsAComma() throws Exception {
        // Starting multiplier before any tool is touched.
        assertEquals(1.5f, text.getLineSpacingMultiplier(), 0.001);
        this.<SeekBar>tool(5, R.id.seekBar).setProgress(7);
        assertEquals(1.7f, text.getLineSpacingMultiplier(), 0.001);
    }

    @Test
    public void backgroundListKeepsItsLengthWhenItsPageIsShownAgain() throws Exception {
        int count = this.<RecyclerView>tool(6, R.id.recyclerView).getAdapter().getItemCount();
        // Showing another page and then returning makes the backgrounds page appear again; its
        // item count must not change.
        tool(0, R.id.imgTxtBold);
        assertEquals(count, this.<RecyclerView>tool(6, R.id.recyclerView).getAdapter().getItemCount());
    }

    /** The screen rebuilt (the phone turned) with the editor open on its backgrounds: its tools still work. */
    @Test
    public void toolsWorkAfterTheScreenIsRebuilt() throws Exception {
        // A second viewer is built from the same intent through an ActivityController so that it
        // can be recreated later.
        ActivityController<DetailedQuoteActivity> controller = Robolectric.buildActivity(DetailedQuoteActivity.class, editor.getActivity().getIntent()).setup();
        controller.get().findViewById(R.id.imgEdit).performClick();
        TestSupport.idle(200);
        editor = controller.get().getSupportFragmentManager().findFragmentByTag("");
        // Leaves the editor on its backgrounds page before the rebuild, as the test describes.
        tool(6, R.id.recyclerView);
        // recreate destroys and rebuilds the activity, so the editor and its text view are looked
        // up again; the old references belong to the destroyed instance.
        editor = controller.recreate().get().getSupportFragmentManager().findFragmentByTag("");
        text = editor.getView().findViewById(R.id.txtVerseName);
        tool(0, R.id.imgTxtBold).performClick();
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
    }

    @Test
    public void saveWritesAJpeg() throws Exception {
        File folder = new File(StorageConfig.externalDir + text.getContext().getString(R.string.app_name));
        // Names are listed first so the saved image is found by difference; the folder must
        // already exist, since File.list returns null otherwise.
        List<String> before = Arrays.asList(folder.list());
        tool(0, R.id.imgTxtBold).performClick();
        editor.getView().findViewById(R.id.imgVerseClose).performClick();
        // Closing the editor shows a dialog, and its Save button writes the image.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        File[] added = folder.listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, added.length);
        try (FileInputStream in = new FileInputStream(added[0])) {
            // Every JPEG starts with the bytes FF D8; the two reads are combined high byte first.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
    }

    @Test
    public void shareOpensTheShareSheet() throws Exception {
        editor.getView().findViewById(R.id.txtDone).performClick();
        // Done shows a dialog, and its Share entry opens the share sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtShare).performClick();
        TestSupport.idle(100);
        Fragment sheet = editor.getActivity().getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        // The sheet must receive a non-empty image file.
        assertTrue(((File) sheet.getArguments().getSerializable("file")).length() > 0);
        assertEquals(1, sheet.getArguments().getInt("shareType"));
    }
}
