/*
 * Shows a full-screen dialog editor that lays a quote and its author over a background image, lets
 * the user restyle the text and background through eight tool pages, and exports the result as a
 * picture. The tool pages call back into this fragment through the listener interfaces it
 * implements, and each callback changes the text or background views and sets the edited flag.
 * Closing while that flag is set opens a save prompt. The Done button captures the framed area
 * into a bitmap for a preview dialog that offers share or download. Saves write a JPEG into an
 * app-named folder of the configured external directory, and shares write a PNG to the external
 * cache.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.adapters.DetailPagerAdapter;
import com.melrivan.bibledailyprayer.model.Topic;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.utils.StorageConfig;
import com.melrivan.bibledailyprayer.views.EditTextFont;
import com.melrivan.bibledailyprayer.views.TextViewFont;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Reads the arguments "quote", "author", "imageurl" and the serializable Topic list "image". The
 * "author" and "imageurl" strings must be non-null, because isEmpty is called on them directly.
 */
public class QuoteImageFragment extends DialogFragment
        implements View.OnClickListener, DayBackgroundFragment.Callback, FontAlignmentFragment.AlignmentListener,
        FontColorFragment.ColorSelectListener, FontOpacityFragment.OpacityListener, FontSizeFragment.FontSizeListener,
        FontStyleFragment.FontStyleListener, FontTypefaceFragment.TypefaceListener, LineSpacingFragment.LineSpacingListener {
    /**
     * Container whose drawn pixels become the exported image: background picture, tint overlay and
     * text together.
     */
    private FrameLayout frameVerseImage;
    /**
     * Editable quote text that every style callback changes.
     */
    private EditTextFont txtVerseName;
    /**
     * imgBackground carries the colour overlay set by the opacity page, and imgVerseBg holds the
     * picture loaded by Glide.
     */
    private ImageView imgBackground, imgVerseBg;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * edited is set by every tool callback and by a picked image, and cleared on dismiss; it
     * decides whether closing prompts to save. dialogOpen keeps repeated back presses from
     * stacking a second save prompt.
     */
    private boolean edited, dialogOpen;
    /**
     * Counts page selections and cycles 0, 1, 2, resetting when it reaches 3.
     */
    private int pageChangeCount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the view in its own dialog
        // window.
        return inflater.inflate(R.layout.fragment_quote_image, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built; this theme gives a translucent
        // full-screen window with no title.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Tool pages restored after the screen is rebuilt (the phone turned) are not made by the
     * pager adapter again, so they are given this editor and the backgrounds here, as it does.
     */
    @Override
    public void onAttachFragment(android.support.v4.app.Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof FontStyleFragment) {
            ((FontStyleFragment) childFragment).setStyleListener(this);
        } else if (childFragment instanceof FontSizeFragment) {
            ((FontSizeFragment) childFragment).setSizeListener(this);
        } else if (childFragment instanceof FontTypefaceFragment) {
            ((FontTypefaceFragment) childFragment).setTypefaceListener(this);
        } else if (childFragment instanceof FontColorFragment) {
            ((FontColorFragment) childFragment).setListener(this);
        } else if (childFragment instanceof FontAlignmentFragment) {
            ((FontAlignmentFragment) childFragment).setAlignmentListener(this);
        } else if (childFragment instanceof LineSpacingFragment) {
            ((LineSpacingFragment) childFragment).setSpacingListener(this);
        } else if (childFragment instanceof DayBackgroundFragment) {
            ((DayBackgroundFragment) childFragment).setItems((ArrayList<Topic>) getArguments().getSerializable("image"));
            ((DayBackgroundFragment) childFragment).setCallback(this);
        } else if (childFragment instanceof FontOpacityFragment) {
            ((FontOpacityFragment) childFragment).setOpacityListener(this);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // Ask to save unsaved edits before leaving
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
                if (!dialogOpen) {
                    if (edited) {
                        dialogOpen = true;
                        showSaveDialog();
                        return true;
                    }
                }
            }
            return false;
        });


        ImageView imgVerseClose = (ImageView) view.findViewById(R.id.imgVerseClose);
        imgVerseClose.setColorFilter(Color.BLACK);
        imgVerseClose.setOnClickListener(this);

        TextViewFont txtDone = (TextViewFont) view.findViewById(R.id.txtDone);
        txtDone.setOnClickListener(this);

        imgVerseBg = (ImageView) view.findViewById(R.id.imgVersebg);
        imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
        imgBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.colorQuoteBG));

        frameVerseImage = (FrameLayout) view.findViewById(R.id.frameVerseImage);

        txtVerseName = (EditTextFont) view.findViewById(R.id.txtVerseName);

        // Starting size of 18 in sp units, the same unit the size page later applies through
        // onSizeChanged.
        txtVerseName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        DecimalFormat precision = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        double spaceValue = 1.5;
        // Set directly, not through the listener, so the default is no edit. A worked example: 1.5
        // formats as "1.5" under "#.#", which becomes a 1.5 line-height multiplier.
        txtVerseName.setLineSpacing(0, Float.parseFloat(precision.format(spaceValue)));

        txtVerseName.requestFocus();

        Window window = getDialog().getWindow();
        // Keeps the keyboard in whatever state it already had when the editor opens, even though
        // the text takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        // An empty author adds no line, as on the quote page.
        txtVerseName.setText(getArguments().getString("quote") + (getArguments().getString("author").isEmpty() ? "" : "\n- " + getArguments().getString("author")));

        // Both branches cache every variant on disk and show the overlay placeholder while
        // loading. An empty image URL falls back to a fixed remote picture.
        if (!getArguments().getString("imageurl").isEmpty()) {
            Glide.with(getActivity()).load(getArguments().getString("imageurl")).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.thumb_ovrly)).into(imgVerseBg);

        } else {
            Glide.with(getActivity()).load("https://www.aerotd.com.br/decoleseufuturo/wp-content/plugins/page-layout-builder/images/bg/geometricBGs43.jpg").apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.thumb_ovrly)).into(imgVerseBg);
        }

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Tab order fixes the page order: style, size, family, colour, alignment, spacing,
        // background picture, opacity. The adapter builds eight pages from getTabCount, so adding
        // a tab here also requires a matching page.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_font_style));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_font_size));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_font_family));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_font_color));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_text_align));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_line_spacing));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_verse_image));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_opacity));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // SRC_IN keeps each icon's shape and alpha but paints every visible pixel white.
        tabLayout.getTabAt(0).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(4).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(5).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(6).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(7).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setEnabled(false);

        // The adapter gets this fragment as the listener for each tool page, plus the background
        // list. Pages restored after a rebuild get the same wiring in onAttachFragment instead.
        DetailPagerAdapter adapter = new DetailPagerAdapter(getActivity(), getChildFragmentManager(), tabLayout.getTabCount(), this, this, this, this, this, (ArrayList<Topic>) getArguments().getSerializable("image"), this, this, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Show an interstitial on every third page change
                pageChangeCount++;
                // Worked example: the third, sixth and ninth selections reach 3 and reset the
                // counter. Ads type 1 or 2 picks the network, and any other value shows no ad.
                if (pageChangeCount == 3) {
                    pageChangeCount = 0;
                    if (Preferences.getInstance(getActivity()).getAdsType() == 1) {
                        AppUtils.loadAdMobInterstitial(getActivity());
                    } else if (Preferences.getInstance(getActivity()).getAdsType() == 2) {
                        AppUtils.loadFacebookInterstitial(getActivity());
                    }
                }
                // Keeps the tab indicator in step when the page changes by swipe rather than by a
                // tab tap.
                tabLayout.setScrollPosition(position, 0, false);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tab taps drive the pager; the pager listener above moves the indicator back, so
                // the two stay in sync either way.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the edit flag and stores quote-dialog state 0 before the base class finishes
        // dismissing.
        edited = false;
        Preferences.getInstance(getActivity()).setQuoteDialogState(0);
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgVerseClose:
                // Unlike the back key, this path does not set dialogOpen before showing the
                // prompt.
                if (edited) {
                    showSaveDialog();
                } else if (getDialog() != null && getDialog().isShowing()) {
                    getDialog().dismiss();
                }
                break;

            case R.id.txtDone:

                // The interstitial is requested only when a network is available; the capture and
                // preview happen either way.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (Preferences.getInstance(getActivity()).getAdsType() == 1) {
                        AppUtils.loadAdMobInterstitial(getActivity());
                    } else if (Preferences.getInstance(getActivity()).getAdsType() == 2) {
                        AppUtils.loadFacebookInterstitial(getActivity());
                    }
                }

                Bitmap bitmap = captureView(frameVerseImage);
                if (null != bitmap) {
                    showImageDialog(bitmap);
                }

                break;
        }
    }

    @Override
    public void onAction() {
        // Request code 1001 is the value onActivityResult matches to recognise the picked image.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            try {
                // The flag is set before decoding, so the editor counts as edited even if decoding
                // then fails. Any failure, including a null result intent, is only logged and
                // leaves the old background.
                edited = true;
                Uri uri = data.getData();
                InputStream in = getActivity().getContentResolver().openInputStream(uri);
                // Decodes the whole picture on the calling thread at full size, then hands the
                // Bitmap to Glide for display.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                Glide.with(getActivity()).asBitmap().load(bitmap).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.thumb_ovrly)).into(imgVerseBg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSelect(String url) {
        edited = true;
        // The URL comes from the background page's list; a new selection replaces the previous
        // picture in the same view.
        Glide.with(getActivity()).load(url).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.thumb_ovrly)).into(imgVerseBg);
    }

    @Override
    public void onOpacitySelected(String opacity) {
        edited = true;
        // opacity must be two hex digits of alpha. Worked example: "80" gives "#80000000", black
        // at 128 of 255 alpha over the picture. Other lengths make parseColor throw.
        imgBackground.setBackgroundColor(Color.parseColor("#" + opacity + "000000"));
    }

    @Override
    public void onAlignmentSelected(int justify) {
        edited = true;
        // 1 means left and 2 means centre; every other value, including 0, falls through to right.
        if (justify == 1)
            txtVerseName.setGravity(Gravity.LEFT);
        else if (justify == 2)
            txtVerseName.setGravity(Gravity.CENTER);
        else
            txtVerseName.setGravity(Gravity.RIGHT);
    }

    @Override
    public void onColorSelected(String colorCode) {
        edited = true;
        // parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse.
        txtVerseName.setTextColor(Color.parseColor(colorCode));
    }

    @Override
    public void onBoldItalicChanged(int bold, int italic) {
        edited = true;
        // 2 means on and 1 means off for both flags, covering the four pairs across these checks.
        // Pairs with any other value leave the style as it was. A null typeface makes Android use
        // its default family in that style, not a font picked on the family page.
        if (bold == 2 && italic == 2) {
            txtVerseName.setTypeface(null, Typeface.BOLD_ITALIC);
        } else if (bold == 1 && italic == 1) {
            txtVerseName.setTypeface(null, Typeface.NORMAL);
        }

        if (bold == 2 && italic == 1) {
            txtVerseName.setTypeface(null, Typeface.BOLD);
        }

        if (bold == 1 && italic == 2) {
            txtVerseName.setTypeface(null, Typeface.ITALIC);
        }
    }

    @Override
    public void onUnderlineChanged(int underline) {
        edited = true;
        if (underline == 1) {
            // 1 clears the underline bit while keeping the other paint flags; any other value sets
            // it.
            txtVerseName.setPaintFlags(txtVerseName.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        } else {
            txtVerseName.setPaintFlags(txtVerseName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void onSizeChanged(int size) {
        edited = true;
        // Uses sp units, so the chosen size scales with the user's font-size setting.
        txtVerseName.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void onTypefaceSelected(int position, String typefacePath) {
        edited = true;
        // typefacePath is a path inside the app's assets; createFromAsset throws if no font exists
        // there.
        txtVerseName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), typefacePath));
    }

    @Override
    public void onSpacingChanged(float spacing) {
        edited = true;
        // Adds no fixed extra space; spacing is the line-height multiplier, as with the starting
        // 1.5.
        txtVerseName.setLineSpacing(0, spacing);
    }

    public void showSaveDialog() {
        // The prompt cannot be cancelled by back or an outside touch, so it closes only through
        // one of its three buttons.
        Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_save_quote);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);

        // Cancel closes only the prompt; Exit closes the prompt and the editor without saving;
        // Save writes the image and then closes both. Each resets dialogOpen.
        btnCancel.setOnClickListener(view -> closeDialog(dialog, view));

        btnExit.setOnClickListener(view -> closeDialogs(dialog, view));

        btnSave.setOnClickListener(view -> saveImageAndClose(dialog, view));

    }

    private void showImageDialog(final Bitmap bitmap) {
        final Dialog imageDialog = new Dialog(getActivity());
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.dialog_image);
        final WindowManager.LayoutParams windowParams = imageDialog.getWindow().getAttributes();
        // The animation style is set on the window attributes before show, so it applies to the
        // opening.
        windowParams.windowAnimations = R.style.DialogAnimation;

        // Shows the preview only while this fragment is still attached to its activity.
        if (isAdded()) {
            if (!imageDialog.isShowing())
                imageDialog.show();
        }

        final ImageView imgVerse = (ImageView) imageDialog.findViewById(R.id.imgVerse);
        imgVerse.setImageBitmap(bitmap);

        LinearLayout adsLayout = (LinearLayout) imageDialog.findViewById(R.id.topAdLayout);
        // Ads type 1 or 2 fills the top banner; any other value hides the banner area entirely.
        if (Preferences.getInstance(getActivity()).getAdsType() == 1)
            AppUtils.loadAdMobBanner(getActivity(), adsLayout);
        else if (Preferences.getInstance(getActivity()).getAdsType() == 2)
            AppUtils.loadFacebookBanner(getActivity(), adsLayout);
        else
            adsLayout.setVisibility(View.GONE);

        imageDialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAdded()) {
                    if (imageDialog != null && imageDialog.isShowing())
                        imageDialog.dismiss();
                }
            }
        });

        imageDialog.findViewById(R.id.txtShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAdded()) {
                    if (imageDialog != null && imageDialog.isShowing())
                        imageDialog.dismiss();
                }

                // Shares the captured bitmap itself, not a new capture of the preview view.
                shareBitmap(bitmap);

            }
        });


        imageDialog.findViewById(R.id.txtDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAdded()) {
                    if (imageDialog != null && imageDialog.isShowing())
                        imageDialog.dismiss();
                }

                // Captures the preview ImageView at its on-screen size, so the download can differ
                // in size from the shared bitmap.
                Bitmap previewBitmap = captureView(imgVerse);

                if (null != previewBitmap) {
                    try {
                        File file;
                        // Creates the app-named folder on first use, so the file output stream
                        // below has a parent directory.
                        if (!new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).exists()) {
                            file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name));
                            file.mkdirs();
                        }

                        Random generator = new Random();
                        int randomNumber = generator.nextInt(10000);
                        // The random number is added arithmetically to the millisecond time before
                        // becoming text; for example 1000 plus 42 gives "1042.jpg".
                        String fname = System.currentTimeMillis() + randomNumber + ".jpg";
                        file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name), fname);

                        if (file.exists())
                            file.delete();

                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // JPEG stores no alpha, and quality 100 keeps the least compression
                            // loss; the finally block closes the stream even if compressing
                            // throws.
                            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }

                        Toast.makeText(getActivity(), "Quote Downloaded Successfully.", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Quote could not be saved.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    /**
     * The bitmap takes the view's current width and height. A view not yet laid out has zero size,
     * and createBitmap throws for that.
     */
    private Bitmap captureView(View view) {
        Bitmap screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);
        Drawable background = view.getBackground();
        // Without a background, white fills the canvas first, so transparent areas come out white
        // instead of black in a JPEG.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draws the view and its children over that base at their current state, including any
        // text being edited.
        view.draw(canvas);

        return screenShot;
    }


    private void saveImageAndClose(Dialog dialog, View view) {
        // Cleared first, so the back key can prompt again even if saving fails and the prompt
        // stays open.
        dialogOpen = false;
        Bitmap screenShot = captureView(frameVerseImage);
        if (null != screenShot) {
            try {
                File file;
                if (!new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).exists()) {
                    file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name));
                    file.mkdirs();
                }

                Random generator = new Random();
                int randomNumber = generator.nextInt(10000);
                String fname = System.currentTimeMillis() + randomNumber + ".jpg";
                // Builds the same folder and name as the download in the preview dialog.
                file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name), fname);

                if (file.exists())
                    file.delete();

                FileOutputStream out = new FileOutputStream(file);
                try {
                    screenShot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                Toast.makeText(getActivity(), "Quote Downloaded Successfully.", Toast.LENGTH_SHORT).show();

                // The Handler binds to the calling thread's looper. Both dialogs close 1000 ms
                // after the success message; on failure neither closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // The editor is dismissed last, which runs onDismiss and resets the edit
                        // flag and stored state.
                        if (getDialog() != null && getDialog().isShowing()) {
                            getDialog().dismiss();
                        }
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Quote could not be saved.", Toast.LENGTH_SHORT).show();
            }
        }

    }


    private void closeDialog(Dialog dialog, View view) {
        dialogOpen = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void closeDialogs(Dialog dialog, View view) {
        // Closes the prompt first, then the editor, discarding edits; onDismiss clears the flag.
        dialogOpen = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    private void shareBitmap(Bitmap bitmap) {
        try {
            // Names the PNG by the millisecond time in the app's external cache directory. PNG
            // keeps the bitmap without lossy compression.
            File file = new File(this.getActivity().getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".png");
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            // Makes the file readable by every app, not only its owner, so the app receiving the
            // share can open it.
            file.setReadable(true, false);
            AppUtils.showShareDialog(false, file, this.getActivity().getSupportFragmentManager(), 1, "");

        } catch (Exception e) {
            // Failures are only logged; the user sees no message and no share dialog.
            e.printStackTrace();
        }
    }
}
