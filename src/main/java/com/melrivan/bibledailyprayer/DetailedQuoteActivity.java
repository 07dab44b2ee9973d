/*
 * Shows a swipeable pager of quote pages, with optional native-ad pages mixed in, built from a
 * quote list and background list passed in the launching intent. Each page selection refreshes the
 * favourite heart from the quote database, the download icon from the stored JPEG, the title and
 * the banner, and may request an interstitial. When launched with fromScreen 3, reaching the last
 * page sends a POST for the next category page. Its JSON result appends to the shared quotes and
 * pageItems lists, and pressing back returns the grown list and paging state to the caller. Footer
 * and popup actions save, share, copy, edit or favourite the current quote; saving first checks
 * storage permission, renders the quote frame to a JPEG and opens a share dialog two seconds
 * later.
 */
package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrivan.bibledailyprayer.adapters.TabsPagerAdapter;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.fragments.DetailQuoteFragment;
import com.melrivan.bibledailyprayer.fragments.NativeAdFragment;
import com.melrivan.bibledailyprayer.fragments.QuoteImageFragment;
import com.melrivan.bibledailyprayer.model.FragmentEntry;
import com.melrivan.bibledailyprayer.model.Quote;
import com.melrivan.bibledailyprayer.model.Topic;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.melrivan.bibledailyprayer.utils.ApiUrls;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.CategoryFactory;
import com.melrivan.bibledailyprayer.utils.GetURL;
import com.melrivan.bibledailyprayer.utils.OscillatingInterpolator;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.utils.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the footer buttons and as the Volley error, string and JSON
 * callback for the page requests sent by loadQuotes.
 */
public class DetailedQuoteActivity extends AppCompatActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<String>, JsonCallbacks.JsonCallback {

    /**
     * Its current item is the index that every footer and popup action uses into both pageItems
     * and quotes.
     */
    private ViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;
    private ImageView favouriteButton, shareButton, downloadButton;
    private AppDatabase database;
    /**
     * Pager pages in display order. onJsonResponse appends to this list and pushes it to the
     * adapter with setTabs.
     */
    private ArrayList<FragmentEntry> pageItems;
    /**
     * Gates the share dialogs, including those posted 2 s after a save. It is set true in onResumeFragments() and
     * false in onPause, so nothing opens after the activity pauses.
     */
    private boolean isVisible = true;
    /**
     * Set while a page request is out, so the scroll callback does not send it again.
     */
    private boolean isLoading;
    /**
     * Set once this screen has asked for storage; a refusal without rationale after that sends the
     * user to the settings page.
     */
    private boolean isPermissionRequested;
    /**
     * Picks a background image name for each new quote page.
     */
    public Random random;
    /**
     * Background topics whose names are handed to quote pages. The list is also passed on to the
     * image editor dialog.
     */
    public ArrayList<Topic> images;
    /**
     * Quotes in page order. The list can hold id-0 ad placeholders, and a trailing id -1 marker
     * once the last server page is known. It is read by the same position as pageItems.
     */
    private ArrayList<Quote> quotes;
    private Toolbar toolbar;
    /**
     * Server page token, kept as a string and sent as nxtpage in each request. A value of "0" ends
     * paging.
     */
    private String nextPage;
    /**
     * Stored from the intent and each response, and returned to the caller on back.
     */
    private int totalPages;
    /**
     * Running quote count that sets native-ad spacing in onJsonResponse. It is seeded from the
     * adPosition extra, which defaults to 6, and handed back on back.
     */
    private int quoteCount;
    /**
     * Title in paging mode, and the category given to quotes parsed from new pages.
     */
    private String categoryName;
    /**
     * Taken from the quoteId extra and sent as catId.
     */
    private int categoryId;
    /**
     * Hidden on id-0 pages and shown on all others.
     */
    private LinearLayout footer;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        this.isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isVisible = false;
    }

    /**
     * Builds the pages from the intent and restores paging state when fromScreen is 3. It then
     * sets the icons for the start position and wires the page listener that keeps them current.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The theme colour is stored as comma-separated red, green and blue integers, for example
        // "33,150,243". Each part is parsed and passed to AppUtils.toHexColor, and
        // Color.parseColor turns the result into the toolbar colour.
        if (!Preferences.getInstance(this).getAppThemeColor().isEmpty()) {
            toolbar.setBackgroundColor(Color.parseColor(AppUtils.toHexColor(Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[0]), Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[1]), Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[2]))));
        }
        if (!Preferences.getInstance(this).getAppStatusThemeColor().isEmpty()) {
            AppUtils.setStatusBarColor(this);
        }

        LinearLayout adLayout = findViewById(R.id.linearAd);
        // Ads type 1 loads an AdMob banner and 2 a Facebook banner. Any other value hides the
        // banner slot.
        if (Preferences.getInstance(this).getAdsType() == 1) {
            AppUtils.loadAdMobBanner(this, adLayout);
        } else if (Preferences.getInstance(this).getAdsType() == 2) {
            AppUtils.loadFacebookBanner(this, adLayout);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        database = AppDatabase.getInstance(this);
        random = new Random();
        pageItems = new ArrayList<>();
        quotes = new ArrayList<>();
        viewPager = findViewById(R.id.viewpager);
        favouriteButton = findViewById(R.id.imgFavourite);
        favouriteButton.setOnClickListener(this);

        footer = findViewById(R.id.linearFooter);

        downloadButton = findViewById(R.id.imgDownload);
        downloadButton.setOnClickListener(this);
        shareButton = findViewById(R.id.imgShare);
        shareButton.setOnClickListener(this);
        ImageView editButton = findViewById(R.id.imgEdit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);

        quotes = (ArrayList<Quote>) getIntent().getSerializableExtra("list");
        // A list sent while its next page loads ends in the loading row's null, which has no page.
        quotes.remove(null);
        images = (ArrayList<Topic>) getIntent().getSerializableExtra("image");

        // An id-0 entry becomes a native ad page only when the network is up and ads type is 1 or
        // 2. Otherwise it falls to the next branch and becomes a quote page. Entries with id -1
        // get no page.
        for (int i = 0; i < this.quotes.size(); i++) {
            if (AppUtils.isNetworkAvailable(this) && quotes.get(i).getId() == 0 && (Preferences.getInstance(this).getAdsType() == 1 || Preferences.getInstance(this).getAdsType() == 2)) {
                pageItems.add(new FragmentEntry(NativeAdFragment.newInstance(), ""));
            } else if (quotes.get(i).getId() != -1) {
                // Each page gets a random background image name; an empty list gives "".
                pageItems.add(new FragmentEntry(DetailQuoteFragment.newInstance(quotes.get(i), images.size() > 0 ? images.get(random.nextInt(images.size())).getName() : "", getIntent().getIntExtra("fromScreen", 0)), ""));
            }
        }

        // fromScreen 3 is paging mode: the intent carries the server paging state so the pager can
        // keep loading the category.
        if (getIntent().getIntExtra("fromScreen", 0) == 3) {
            this.nextPage = getIntent().getStringExtra("nxtpage");
            this.totalPages = getIntent().getIntExtra("totalPages", 0);
            this.quoteCount = getIntent().getIntExtra("adPosition", 6);
            this.categoryId = getIntent().getIntExtra("quoteId", 0);
            categoryName = getIntent().getStringExtra("categoryname");

            getSupportActionBar().setTitle(categoryName);


        } else {
            // Outside paging mode, the title comes from the quote at the start position.
            getSupportActionBar().setTitle(quotes.get(getIntent().getIntExtra("position", 0)).getCategoryName());
        }

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), pageItems, this);

        // Keeps one page alive on either side, so neighbours are built before they are swiped to.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));


        // The page listener is added after setCurrentItem, so it does not run for the start page.
        // The download and favourite icons for that page are therefore set here. A saved image is
        // looked up by the name <id>_Quote.jpg.
        if (AppUtils.hasStoredFile(DetailedQuoteActivity.this, String.valueOf(quotes.get(getIntent().getIntExtra("position", 0)).getId()) + "_Quote.jpg")) {

            downloadButton.setImageResource(R.drawable.ic_check_circle);
        } else {

            downloadButton.setImageResource(R.drawable.ic_download);
        }

        // A non-null row for the quote id means the quote is already a favourite.
        if (database.quoteDao().getQuote(quotes.get(viewPager.getCurrentItem()).getId()) == null) {
            favouriteButton.setImageResource(R.drawable.ic_heart_outline);
        } else {
            favouriteButton.setImageResource(R.drawable.ic_heart_selected);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // ViewPager calls this repeatedly while a swipe is in motion, not once per page, so
            // the guards below decide whether a request goes out.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // load the next page of the category once the last page is reached
                if (getIntent().getIntExtra("fromScreen", 0) == 3) {
                    // nextPage must be a numeric string; "0" means no further page, and parseInt
                    // throws on null or non-numeric text. isLoading keeps a second request from
                    // going out while one is pending.
                    if (position == pageItems.size() - 1 && Integer.parseInt(nextPage) != 0 && !isLoading) {

                        DetailedQuoteActivity.this.loadQuotes(String.valueOf(categoryId), false);
                    }
                }
            }

            // Refreshes everything tied to the newly selected page, reading quotes and pageItems
            // at the same position.
            @Override
            public void onPageSelected(int position) {

                // Id 0 marks a native ad placeholder, which has no quote actions.
                if (quotes.get(position).getId() == 0) {
                    footer.setVisibility(View.GONE);
                    favouriteButton.setVisibility(View.GONE);
                } else {
                    footer.setVisibility(View.VISIBLE);
                    favouriteButton.setVisibility(View.VISIBLE);
                }

                if (database.quoteDao().getQuote(quotes.get(position).getId()) == null) {
                    favouriteButton.setImageResource(R.drawable.ic_heart_outline);
                } else {
                    favouriteButton.setImageResource(R.drawable.ic_heart_selected);
                }

                getSupportActionBar().setTitle(quotes.get(position).getCategoryName());

                // An interstitial is requested when the position is a non-zero multiple of the
                // interstitial row and the page is a quote page. With a row of 4, selecting page
                // 4, 8 or 12 triggers it, but a native ad page at 8 would not.
                if (position != 0) {
                    if (position % Preferences.getInstance(DetailedQuoteActivity.this).getInterstitialRow() == 0) {
                        if (pageItems.get(position).getFragment() instanceof DetailQuoteFragment) {
                            if (Preferences.getInstance(DetailedQuoteActivity.this).getAdsType() == 1) {
                                AppUtils.loadAdMobInterstitial(DetailedQuoteActivity.this);
                            } else if (Preferences.getInstance(DetailedQuoteActivity.this).getAdsType() == 2) {
                                AppUtils.loadFacebookInterstitial(DetailedQuoteActivity.this);
                            }
                        }
                    }
                }

                // The banner slot is hidden on native ad pages and made visible on every other
                // page.
                if (pageItems.get(position).getFragment() instanceof NativeAdFragment) {
                    adLayout.setVisibility(View.GONE);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                }

                // The click count restarts each time the page is selected.
                if (pageItems.get(position).getFragment() instanceof DetailQuoteFragment) {
                    ((DetailQuoteFragment) pageItems.get(position).getFragment()).setClickCount(0);
                }

                if (AppUtils.hasStoredFile(DetailedQuoteActivity.this, String.valueOf(quotes.get(position).getId()) + "_Quote.jpg")) {
                    downloadButton.setImageResource(R.drawable.ic_check_circle);
                } else {
                    downloadButton.setImageResource(R.drawable.ic_download);
                }
            }
        });


    }

    /**
     * Adds no items; returning true keeps the options menu enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.item_picture:
                shareQuoteImage();
                break;

            case R.id.item_copyrights:

                AppUtils.showClaimDialog(DetailedQuoteActivity.this, quotes.get(viewPager.getCurrentItem()).getCopyright(), quotes.get(viewPager.getCurrentItem()).getId(), "Quotes", this, this, this, 2);

                break;

            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In paging mode the caller gets the grown quote list and paging state, so it can resume where
     * this screen stopped. Other callers get only the page the user ended on. The returned list
     * can hold id-0 placeholders and a -1 end marker, both of which onCreate accepts.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (getIntent().getIntExtra("fromScreen", 0) == 3) {
            intent.putExtra("list", quotes);
            intent.putExtra("totalPages", this.totalPages);
            intent.putExtra("nxtpage", nextPage);
            intent.putExtra("adPosition", quoteCount);
        } else {
            intent.putExtra("position", viewPager.getCurrentItem());
        }
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Dispatches the footer and edit buttons; each action works on the page at viewPager's current
     * item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgDownload:
                // Below API 23 storage permission is granted at install, so the save goes straight
                // ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(DetailedQuoteActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
                        // After one request on this screen, a denial with no rationale to show
                        // means the system will not prompt again. The dialog therefore opens this
                        // app's settings page instead of asking.
                        if (isPermissionRequested && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(DetailedQuoteActivity.this, permission)) {
                            // Show an alert dialog here with a message
                            new AlertDialog.Builder(DetailedQuoteActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setTitle("Info")
                                    .setMessage("Please grant the required permission to proceed...")
                                    .setPositiveButton(R.string.label_allow, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                            return;
                        }
                        //Otherwise, ask for permission
                        else {
                            // The tap ends once the request is made; the save does not run on this
                            // tap.
                            if (android.support.v4.app.ActivityCompat.checkSelfPermission(DetailedQuoteActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                isPermissionRequested = true;
                                android.support.v4.app.ActivityCompat.requestPermissions(DetailedQuoteActivity.this, permissions, 1000);
                                return;
                            }
                        }
                    } else {
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(DetailedQuoteActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            android.support.v4.app.ActivityCompat.requestPermissions(DetailedQuoteActivity.this, permissions, 1000);
                            return;
                        }
                    }
                }

                // Type 1 marks a download: the file is announced to the media scanner and a toast
                // is shown before the share dialog.
                saveQuoteImage(((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getQuoteFrame(), 1);
                break;

            case R.id.imgEdit:
                // Opens the image editor dialog with the current page's text, image URL and
                // author, plus the background list to choose from.
                QuoteImageFragment quoteImageFragment = new QuoteImageFragment();
                Bundle args = new Bundle();
                args.putString("quote", ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getQuoteText());
                args.putString("imageurl", ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getImageUrl());
                args.putString("author", ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getAuthor());
                args.putSerializable("image", images);
                quoteImageFragment.setArguments(args);
                quoteImageFragment.show(getSupportFragmentManager(), "");

                break;

            case R.id.imgFavourite:
                // The heart toggles on the database row: with no row the quote is inserted, and
                // with an existing row it is deleted.
                if (database.quoteDao().getQuote(quotes.get(viewPager.getCurrentItem()).getId()) == null) {
                    Animation bounceAnimation = AnimationUtils.loadAnimation(DetailedQuoteActivity.this, R.anim.boune);
                    bounceAnimation.setInterpolator(new OscillatingInterpolator(0.2, 20.0));
                    favouriteButton.startAnimation(bounceAnimation);

                    // The stored copy takes its image URL from the page's fragment, so the
                    // favourite keeps the background drawn for this page.
                    Quote quote = new Quote(quotes.get(viewPager.getCurrentItem()).getId(), quotes.get(viewPager.getCurrentItem()).getText(), ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getImageUrl(), quotes.get(viewPager.getCurrentItem()).getCategoryName(), quotes.get(viewPager.getCurrentItem()).getCopyright(), quotes.get(viewPager.getCurrentItem()).getAuthor());
                    database.quoteDao().insert(quote);
                    favouriteButton.setImageResource(R.drawable.ic_heart_selected);
                    AppUtils.showToast(this, getResources().getString(R.string.message_added_to_favorites));
                } else {
                    // Delete is given a freshly built Quote carrying the same id as the stored
                    // row.
                    Quote quote = new Quote(quotes.get(viewPager.getCurrentItem()).getId(), quotes.get(viewPager.getCurrentItem()).getText(), ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getImageUrl(), quotes.get(viewPager.getCurrentItem()).getCategoryName(), quotes.get(viewPager.getCurrentItem()).getCopyright(), quotes.get(viewPager.getCurrentItem()).getAuthor());
                    database.quoteDao().delete(quote);
                    favouriteButton.setImageResource(R.drawable.ic_heart_outline);
                    AppUtils.showToast(this, getResources().getString(R.string.message_removed_from_favorites));
                }
                break;

            case R.id.imgShare:

                showPopupMenu(shareButton);
                break;
        }
    }

    /**
     * Builds four share options with ids Menu.FIRST to Menu.FIRST + 3, which handlePopupItem
     * matches on. Each option's order equals its id, so they appear in that sequence.
     */
    private void showPopupMenu(View view) {

        // creating a popup menu
        PopupMenu popup = new PopupMenu(DetailedQuoteActivity.this, view);
        // adding the share options
        Menu popupMenu = popup.getMenu();
        popupMenu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST, getResources().getString(R.string.label_copy));
        popupMenu.add(Menu.FIRST, Menu.FIRST + 1, Menu.FIRST + 1, getResources().getString(R.string.label_as_text));
        popupMenu.add(Menu.FIRST, Menu.FIRST + 2, Menu.FIRST + 2, getResources().getString(R.string.label_as_image));
        popupMenu.add(Menu.FIRST, Menu.FIRST + 3, Menu.FIRST + 3, getResources().getString(R.string.label_edit_image));

        popup.setOnMenuItemClickListener(item -> {
            return handlePopupItem(item);
        });
        // showing popup menu
        popup.show();
    }

    /**
     * Each id is tested by its own if, so one branch runs per tap. The method returns false on
     * every path.
     */
    private boolean handlePopupItem(MenuItem item) {

        if (item.getItemId() == Menu.FIRST) {

            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the quote followed by the share-the-app text, share content, app link and
            // website URL from preferences, with a blank line between each block.
            ClipData myClip = ClipData.newPlainText("quote", ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getQuoteText() + "\n\n" +
                    Preferences.getInstance(DetailedQuoteActivity.this).getShareTheApp() + "\n\n" + Preferences.getInstance(DetailedQuoteActivity.this).getShareContent() +
                    "\n\n" + Preferences.getInstance(DetailedQuoteActivity.this).getShareAppLink() + "\n\n" +
                    Preferences.getInstance(DetailedQuoteActivity.this).getShareWebsiteUrl());
            myClipboard.setPrimaryClip(myClip);
            AppUtils.showToast(DetailedQuoteActivity.this, this.getResources().getString(R.string.label_text_copied));
        }

        if (item.getItemId() == Menu.FIRST + 1) {
            if (!isFinishing() && isVisible)
                AppUtils.showShareDialog(false, null, getSupportFragmentManager(), 2, ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getQuoteText().trim());
        }

        if (item.getItemId() == Menu.FIRST + 2) {

            // Uses the same permission flow as the download button. The save uses type 2, which
            // skips the media scan and toast but still opens the share dialog after two seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                    if (isPermissionRequested && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        // Show an alert dialog here with a message
                        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle("Info")
                                .setMessage("Please grant the required permission to proceed...")
                                .setPositiveButton(R.string.label_allow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                })
                                .show();
                        return false;
                    }
                    //Otherwise, ask for permission
                    else {
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            isPermissionRequested = true;
                            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 1000);
                            return false;
                        }
                    }
                } else {
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 1000);
                        return false;
                    }
                }
            }
            saveQuoteImage(((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getQuoteFrame(), 2);
        }

        // Opens the same editor dialog as the edit button.
        if (item.getItemId() == Menu.FIRST + 3) {

            QuoteImageFragment quoteImageFragment = new QuoteImageFragment();
            Bundle args = new Bundle();

            args.putString("quote", ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getQuoteText());
            args.putString("imageurl", ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getImageUrl());
            args.putString("author", ((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getAuthor());
            args.putSerializable("image", images);
            quoteImageFragment.setArguments(args);
            quoteImageFragment.show(getSupportFragmentManager(), "");
        }
        return false;
    }

    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap: first the background
     * drawable, or white when there is none, then the view on top. A view with zero width or
     * height makes createBitmap throw. Each call allocates width × height × 4 bytes, so 1080 by
     * 1080 takes about 4.7 MB.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the view as a full-quality JPEG named <id>_Quote.jpg in the app-name folder under
     * StorageConfig.externalDir. It then updates the download icon and posts a share dialog two
     * seconds later. Any exception along the way gives a save-failed toast instead.
     */
    private void saveQuoteImage(View view, int type) {

        Bitmap bitmap = captureView(view);
        if (bitmap != null) {

            FileOutputStream fileOutputStream = null;
            try {

                // Creates the folder, and any missing parents, before the first write.
                if (!new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).exists()) {
                    new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).mkdirs();
                }
                if (AppUtils.hasStoredFile(DetailedQuoteActivity.this, String.valueOf(quotes.get(viewPager.getCurrentItem()).getId()) + "_Quote.jpg")) {

                    File file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name), String.valueOf(quotes.get(viewPager.getCurrentItem()).getId()) + "_Quote.jpg");

                    // An existing file is deleted and rewritten with the current render. If the
                    // stored-file check passes but no file is at this path, the method returns
                    // with nothing written or shown.
                    if (file.exists()) {
                        file.delete();
                        fileOutputStream = new FileOutputStream(file);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        downloadButton.setImageResource(R.drawable.ic_check_circle);

                        if (type == 1) {
                            Intent mediaScanIntent;

                            // From KitKat the scan targets the one file; earlier versions are sent
                            // the storage root instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.parse("file://" + file);
                                mediaScanIntent.setData(contentUri);
                            } else {
                                mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                            }

                            sendBroadcast(mediaScanIntent);
                            AppUtils.showToast(this, getResources().getString(R.string.message_quote_downloaded));
                        }

                        // The posted runnable holds the file; its target checks the activity state
                        // when it runs, not when it is posted.
                        new Handler().postDelayed(() -> DetailedQuoteActivity.this.shareExistingImage(file), 2000);

                    } else {
                        return;
                    }
                } else {

                    // First save of this quote, so the file is created directly.
                    File file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name), String.valueOf(quotes.get(viewPager.getCurrentItem()).getId()) + "_Quote.jpg");


                    fileOutputStream = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    if (type == 1) {
                        Intent mediaScanIntent;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.parse("file://" + file);
                            mediaScanIntent.setData(contentUri);
                        } else {
                            mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                        }

                        sendBroadcast(mediaScanIntent);
                        AppUtils.showToast(DetailedQuoteActivity.this, getResources().getString(R.string.message_quote_downloaded));

                    }
                    downloadButton.setImageResource(R.drawable.ic_check_circle);

                    // As in the rewrite branch, the new file is offered for sharing after the
                    // delay.
                    new Handler().postDelayed(() -> DetailedQuoteActivity.this.shareNewImage(file), 2000);

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, getResources().getString(R.string.message_save_failed));
            }
        }
    }

    /**
     * Passes a new File for the same absolute path with type 1, the same call as shareNewImage.
     */
    private void shareExistingImage(File file) {
        if (!isFinishing() && isVisible)
            AppUtils.showShareDialog(false, new File(file.getAbsolutePath()), getSupportFragmentManager(), 1, "");
    }

    private void shareNewImage(File file) {
        if (!isFinishing() && isVisible)
            AppUtils.showShareDialog(false, new File(file.getAbsolutePath()), getSupportFragmentManager(), 1, "");
    }

    /**
     * Runs the same storage permission flow, then hands a render of the current quote frame to
     * AppUtils.setImageAs; this method itself writes no file.
     */
    private void shareQuoteImage() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                if (isPermissionRequested && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // Show an alert dialog here with a message
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("Info")
                            .setMessage("Please grant the required permission to proceed...")
                            .setPositiveButton(R.string.label_allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .show();
                    return;
                }
                //Otherwise, ask for permission
                else {
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        isPermissionRequested = true;
                        android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 1000);
                        return;
                    }
                }
            } else {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 1000);
                    return;
                }
            }
        }

        AppUtils.setImageAs(this, captureView(((DetailQuoteFragment) pageItems.get(viewPager.getCurrentItem()).getFragment()).getQuoteFrame()));
    }

    /**
     * Sends the category id, nxtpage and refappid 1 with request type 1; onJsonResponse acts only on type
     * 1.
     */
    private void loadQuotes(String categoryId, boolean showProgress) {
        // Set before the request is queued, so scroll callbacks in between see it. onErrorResponse
        // or onJsonResponse clears it.
        isLoading = true;

        Map<String, String> params = new HashMap<>();

        params.put("catId", categoryId);
        // Sent as it stands; after each successful response it holds the server's next token.
        params.put("nxtpage", nextPage);

        params.put("refappid", String.valueOf(1));

        // This activity fills every callback slot of the request.
        PrayerJsonRequest jsonRequest = new PrayerJsonRequest(this, Request.Method.POST, GetURL.getInstance().getUrl(ApiUrls.CATEGORY_QUOTES), params, showProgress, this, this, this, 1);
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Clearing the flag lets the next scroll to the last page send the request again.
        isLoading = false;
    }

    /**
     * Left empty; page data arrives through onJsonResponse.
     */
    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int requestType) throws JSONException {

        // Only the page load is handled here. The flag is cleared before parsing, so a failed
        // result or a parse error still allows a retry.
        if (requestType == 1) {
            isLoading = false;
            // A result other than "1" changes nothing. nextPage keeps its old value, so the same
            // page is asked for on the next try.
            if ((response.getString("result")).equalsIgnoreCase("1")) {
                JSONArray jsonArray = response.getJSONArray("listDetails");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Each quote is parsed with this screen's category name and gets its own page
                    // with a random background.
                    quotes.add(CategoryFactory.parseQuote(jsonObject, this.categoryName));

                    pageItems.add(new FragmentEntry(DetailQuoteFragment.newInstance(quotes.get(quotes.size() - 1), this.images.size() > 0 ? this.images.get(random.nextInt(this.images.size())).getName() : "", getIntent().getIntExtra("fromScreen", 0)), ""));
                    // Counted after the page is added, so the check below sees the new total.
                    this.quoteCount++;

                    // insert a native ad page at the configured interval
                    if ((this.quoteCount != 0 && this.quoteCount <= Preferences.getInstance(DetailedQuoteActivity.this).getNativeAdsRow() && this.quoteCount % Preferences.getInstance(this).getNativeAdsRow() == 0) || (this.quoteCount > (Preferences.getInstance(DetailedQuoteActivity.this).getNativeAdsRow() + 1) && this.quoteCount % Preferences.getInstance(this).getNativeAdsRow() == 0 && Preferences.getInstance(this).getAdsType() != 0)) {
                        quotes.add(CategoryFactory.createQuote(0));
                        pageItems.add(new FragmentEntry(NativeAdFragment.newInstance(), ""));
                    }

                    // The adapter is given the whole list after every item, so pages appear as
                    // they are parsed.
                    pagerAdapter.setTabs(pageItems);
                }
                // Read after the loop; a missing key throws JSONException to the caller, with the
                // new pages already added.
                this.totalPages = response.getInt("totalPages");
                this.nextPage = response.getString("nxtpage");

                // A token of "0" means the server has no more pages. The -1 marker goes into
                // quotes only, with no page, and the scroll check stops further loads.
                if (this.nextPage.equalsIgnoreCase("0")) {
                    quotes.add(CategoryFactory.createQuote(-1));

                }
            }
        }

    }
}
