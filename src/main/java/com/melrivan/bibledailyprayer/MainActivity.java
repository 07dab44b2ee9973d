/*
 * Runs the app's main screen, where the user switches between up to three content types (images,
 * quotes and videos, each enabled by a stored preference) and browses their categories as
 * swipeable tabbed pages. Choosing a type runs a load method that empties the pager and posts a
 * categories request, and onJsonResponse then turns each returned category into a page before the
 * pager is rebuilt. A favourites mode replaces the category pages with a single page of saved
 * items for the current type. The static StorageConfig.mode records which type is active in both
 * modes. The drawer also offers sharing, a feedback mail, web pages and a daily notification,
 * whose time is picked in a dialog and scheduled with AlarmManager.
 */
package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrivan.bibledailyprayer.adapters.TabsPagerAdapter;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.fragments.DismissFragment;
import com.melrivan.bibledailyprayer.fragments.ImageGridFragment;
import com.melrivan.bibledailyprayer.fragments.ImageGridFragment2;
import com.melrivan.bibledailyprayer.fragments.ImageListFragment;
import com.melrivan.bibledailyprayer.fragments.ImageListFragment2;
import com.melrivan.bibledailyprayer.fragments.PermissionDialogFragment;
import com.melrivan.bibledailyprayer.fragments.PhotoGridFragment;
import com.melrivan.bibledailyprayer.fragments.PrayerListFragment;
import com.melrivan.bibledailyprayer.fragments.TimePickerFragment;
import com.melrivan.bibledailyprayer.model.FragmentEntry;
import com.melrivan.bibledailyprayer.model.QuoteGroup;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.melrivan.bibledailyprayer.receivers.NotificationReceiver;
import com.melrivan.bibledailyprayer.utils.ApiUrls;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.CategoryFactory;
import com.melrivan.bibledailyprayer.utils.GetURL;
import com.melrivan.bibledailyprayer.utils.PermissionHelper;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.utils.StorageConfig;
import com.melrivan.bibledailyprayer.views.ButtonFont;
import com.melrivan.bibledailyprayer.views.CustomTabLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the drawer menu, its own views, network replies, the permission dialog, the time
 * picker, parsed JSON and the permission helper, so most of the screen's logic arrives through
 * these callbacks.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        Response.ErrorListener,
        Response.Listener<String>,
        PermissionDialogFragment.PermissionListener,
        TimePickerFragment.TimeSetListener,
        JsonCallbacks.JsonCallback,
        PermissionHelper.PermissionCallback {


    /**
     * Gets a fresh adapter on every setupViewPager call, so its pages always match pageItems at
     * the moment of that call.
     */
    private ViewPager viewPager;
    /**
     * True while the drawer's favourites entry is in effect, so the type switcher opens saved
     * items instead of fetching categories; the home entry and the header image set it back to
     * false.
     */
    private boolean showingFavourites;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private CustomTabLayout tabLayout;
    /**
     * Holds the parsed categories in the same order as pageItems, so during parsing the last
     * element is the group the newest page was built from.
     */
    private List<QuoteGroup> categories;
    /**
     * Holds the pages handed to the adapter; every content switch clears it, and it is refilled
     * either by onJsonResponse or with one favourites page.
     */
    private ArrayList<FragmentEntry> pageItems;
    private LinearLayout networkCheckLayout;
    /**
     * Each icon's tag holds the Integer 1 when its type is selected and 2 otherwise, set only by
     * setTabSelection; clicks compare the tag's text with "1" or "2".
     */
    private ImageView imageTabIcon, quoteTabIcon, videoTabIcon;
    /**
     * Counts the enabled content types, from zero to three, once during onCreate.
     */
    private int visibleTabCount;


    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }


    @Override
    public void onPermissionGranted() {
        // Runs after the user accepts the explanation dialog shown from onCreate; it is the same
        // helper that onCreate runs directly on devices without runtime permissions.
        new PermissionHelper(this, this, this).execute();
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionCancelled() {

    }

    /**
     * Sets up the tab adapter on the {@link ViewPager} and binds the tabs to it.
     */
    public void setupViewPager() {

        // Builds a new adapter over the current pageItems on each call, so calling this after
        // clearing the list empties the pager, and calling it after filling the list shows the new
        // pages.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), pageItems, this);
        // Keeps one page on each side of the visible one alive, so swiping to a neighbour does not
        // recreate it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // With four or more pages the tabs scroll; with three or fewer they share the width. For
        // example, 4 categories give a scrollable strip and 3 give fixed tabs.
        tabLayout.setTabMode(pageItems.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

        // setupWithViewPager creates one tab per adapter page, and each tab gets its custom view
        // from the adapter at the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabItem = tabLayout.getTabAt(i);
            tabItem.setCustomView(adapter.getTabView(i));
        }

        // All three callbacks are empty, so selecting a tab has no effect beyond the pager's own
        // page change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A time picker kept across a rebuild of the screen reports to this one.
        if (getSupportFragmentManager().findFragmentByTag("timePicker") != null) {
            ((TimePickerFragment) getSupportFragmentManager().findFragmentByTag("timePicker")).setTimeSetListener(this);
        }


        tabLayout = (CustomTabLayout) findViewById(R.id.tabs);

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // The theme colour is stored as comma-separated red, green and blue parts; for example
        // "10,20,30" is split into 10, 20 and 30, turned into a colour string by
        // AppUtils.toHexColor and then parsed. An empty value leaves the layout's own colours in
        // place.
        if (!Preferences.getInstance(MainActivity.this).getAppThemeColor().isEmpty()) {
            toolbar.setBackgroundColor(Color.parseColor(AppUtils.toHexColor(Integer.parseInt(Preferences.getInstance(MainActivity.this).getAppThemeColor().split(",")[0]), Integer.parseInt(Preferences.getInstance(MainActivity.this).getAppThemeColor().split(",")[1]), Integer.parseInt(Preferences.getInstance(MainActivity.this).getAppThemeColor().split(",")[2]))));
            // Gives the tab strip the same colour as the toolbar.
            tabLayout.setBackgroundColor(Color.parseColor(AppUtils.toHexColor(Integer.parseInt(Preferences.getInstance(MainActivity.this).getAppThemeColor().split(",")[0]), Integer.parseInt(Preferences.getInstance(MainActivity.this).getAppThemeColor().split(",")[1]), Integer.parseInt(Preferences.getInstance(MainActivity.this).getAppThemeColor().split(",")[2]))));
        }

        if (!Preferences.getInstance(MainActivity.this).getLaunchConfig().isEmpty()) {
            AppUtils.applyLaunchConfig(MainActivity.this);

        }

        // Runtime permissions exist only from Android 6.0 (M); below that, the storage permission
        // is granted at install, so the helper runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // On M and above, the explanation dialog appears only when the permission is missing
            // and has not been asked about before; if it is already granted, onCreate does not
            // start the helper.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (!Preferences.getInstance(MainActivity.this).isPermissionAsked()) {
                    PermissionDialogFragment fragment = new PermissionDialogFragment();
                    // The dialog is not cancelable, so it is answered through the listener
                    // callbacks.
                    fragment.setCancelable(false);
                    fragment.setListener(this);
                    fragment.show(getSupportFragmentManager(), "Permission Dialog");

                }
            }

        } else {
            new PermissionHelper(this, this, this).execute();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        networkCheckLayout = (LinearLayout) findViewById(R.id.linearNetworkCheck);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerLayoutView = navigationView.getHeaderView(0);

        ImageView headerImage = (ImageView) headerLayoutView.findViewById(R.id.imgHeader);

        // Loads the drawer header image from a stored address through Glide, cached on disk in all
        // forms, with a placeholder drawable shown while it loads.
        Glide.with(this).load(Preferences.getInstance(MainActivity.this).getAppHeaderImage()).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.thumb_ovrly)).into(headerImage);
        navigationView.setNavigationItemSelectedListener(this);

        headerImage.setOnClickListener(this);


        LinearLayout linearAd = (LinearLayout) findViewById(R.id.linearAd);

        // Ad type 1 loads an AdMob banner, 2 loads a Facebook banner, and any other value hides
        // the ad area.
        if (Preferences.getInstance(MainActivity.this).getAdsType() == 1) {
            AppUtils.loadAdMobBanner(MainActivity.this, linearAd);
        } else if (Preferences.getInstance(MainActivity.this).getAdsType() == 2) {
            AppUtils.loadFacebookBanner(MainActivity.this, linearAd);
        } else {
            linearAd.setVisibility(View.GONE);
        }

        LinearLayout linearImage = (LinearLayout) findViewById(R.id.linearImage);
        LinearLayout linearQuote = (LinearLayout) findViewById(R.id.linearQuote);
        LinearLayout linearVideo = (LinearLayout) findViewById(R.id.linearVideo);

        ButtonFont btnRetry = (ButtonFont) findViewById(R.id.btnRetry);

        btnRetry.setOnClickListener(this);
        linearImage.setOnClickListener(this);
        linearQuote.setOnClickListener(this);
        linearVideo.setOnClickListener(this);


        imageTabIcon = (ImageView) findViewById(R.id.imgQuoteImage);
        quoteTabIcon = (ImageView) findViewById(R.id.imgQuote);
        videoTabIcon = (ImageView) findViewById(R.id.imgVideo);

        // Only enabled types are made visible in the switcher row, and each one adds one to
        // visibleTabCount.
        if (Preferences.getInstance(MainActivity.this).isImageAvailable()) {
            linearImage.setVisibility(View.VISIBLE);
            visibleTabCount++;
        }
        if (Preferences.getInstance(MainActivity.this).isQuoteAvailable()) {
            linearQuote.setVisibility(View.VISIBLE);
            visibleTabCount++;
        }

        if (Preferences.getInstance(MainActivity.this).isVideoAvailable()) {
            linearVideo.setVisibility(View.VISIBLE);
            visibleTabCount++;
        }

        // With a single enabled type there is nothing to switch, so the whole row is hidden; for
        // example, only quotes enabled gives a count of 1 and removes all three entries.
        if (visibleTabCount == 1) {
            linearImage.setVisibility(View.GONE);
            linearQuote.setVisibility(View.GONE);
            linearVideo.setVisibility(View.GONE);
        }

        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {


            // Called on every change of the drawer's slide position, not once per opening, so the
            // screen is tracked and the keyboard hidden many times while the drawer moves.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                AppUtils.trackScreen("Sliding Menu Screen");
                AppUtils.hideKeyboard(MainActivity.this);
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toggle with the drawer's current open or closed state.
        drawerToggle.syncState();

        setupDrawerToggle(drawerToggle);

        // viewPager and the two lists must be assigned before selectTabFromPreferences, because it
        // reaches setupViewPager, which uses all three; toolbar must also exist by then for the
        // title.
        viewPager = (ViewPager) findViewById(R.id.viewpager);


        categories = new ArrayList<>();
        pageItems = new ArrayList<>();

        // Selects the first enabled type in the order images, quotes, videos and starts loading
        // it. If none is enabled, nothing is loaded and the tab icons keep no tag.
        selectTabFromPreferences();

    }

    /**
     * The three fetch methods call the same endpoint and differ only in the appId sent. That appId
     * comes back on each listData entry and decides the page type in onJsonResponse.
     */
    public void fetchImages() {

        Map<String, String> params = new HashMap<>();
        params.put("appId", String.valueOf(Preferences.getInstance(MainActivity.this).getImageAppId()));
        params.put("refappid", String.valueOf(1));

        // Passes this activity for its listener roles and request type 1, which is the value
        // onJsonResponse checks before parsing.
        PrayerJsonRequest req = new PrayerJsonRequest(MainActivity.this, Request.Method.POST, GetURL.getInstance().getUrl(ApiUrls.CATEGORIES), params, true, MainActivity.this, MainActivity.this, MainActivity.this, 1);
        // The request joins the application's queue, so the reply arrives later through the
        // callbacks rather than in this method.
        MyApplication.getInstance().addToRequestQueue(req);

    }

    public void fetchVideos() {

        Map<String, String> params = new HashMap<>();
        params.put("appId", String.valueOf(Preferences.getInstance(MainActivity.this).getVideoAppId()));
        params.put("refappid", String.valueOf(1));

        PrayerJsonRequest req = new PrayerJsonRequest(MainActivity.this, Request.Method.POST, GetURL.getInstance().getUrl(ApiUrls.CATEGORIES), params, true, MainActivity.this, MainActivity.this, MainActivity.this, 1);
        MyApplication.getInstance().addToRequestQueue(req);

    }

    public void fetchQuotes() {

        Map<String, String> params = new HashMap<>();
        params.put("appId", String.valueOf(Preferences.getInstance(MainActivity.this).getQuoteAppId()));
        params.put("refappid", String.valueOf(1));

        PrayerJsonRequest req = new PrayerJsonRequest(MainActivity.this, Request.Method.POST, GetURL.getInstance().getUrl(ApiUrls.CATEGORIES), params, true, MainActivity.this, MainActivity.this, MainActivity.this, 1);
        MyApplication.getInstance().addToRequestQueue(req);

    }

    public void setupDrawerToggle(android.support.v7.app.ActionBarDrawerToggle drawerToggle) {
        // With the default indicator disabled, the toggle shows the ic_menu drawable as the
        // toolbar's navigation icon and sends its clicks to the listener set below instead of
        // toggling the drawer itself.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, getTheme()));

        drawerToggle.setToolbarNavigationClickListener(v -> toggleDrawer(v));
    }

    /**
     * Each request code belongs to one page type: 100 to ImageListFragment2, 101 to
     * PrayerListFragment, 104 to ImageGridFragment2, and 102, 103 and 105 to the favourites
     * fragments. A result is applied only if the page now showing is of the expected type, so it
     * is dropped when the user has switched content in the meantime, or when the screen was
     * rebuilt (the phone turned) and its pages are not back yet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no pages, for example right after a load has cleared the list, the size is 0 and
        // the current item is 0, so the result is dropped before pageItems.get could throw.
        if (viewPager.getCurrentItem() >= pageItems.size()) {
            return;
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {

            android.support.v4.app.Fragment fragment = pageItems.get(viewPager.getCurrentItem()).getFragment();
            if (fragment instanceof ImageListFragment2) {
                ImageListFragment2 imagePage = (ImageListFragment2) fragment;
                // The returned list, ad position, page count and next-page value replace the
                // page's items; a missing int extra falls back to 0.
                imagePage.replaceItems((ArrayList) data.getSerializableExtra("list"), data.getIntExtra("adPosition", 0), data.getIntExtra("totalPages", 0), data.getStringExtra("nxtpage"));
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {

            android.support.v4.app.Fragment fragment = pageItems.get(viewPager.getCurrentItem()).getFragment();
            if (fragment instanceof PrayerListFragment) {
                PrayerListFragment prayerPage = (PrayerListFragment) fragment;
                prayerPage.replaceItems((ArrayList) data.getSerializableExtra("list"), data.getIntExtra("adPosition", 0), data.getIntExtra("totalPages", 0), data.getStringExtra("nxtpage"));
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK) {

            android.support.v4.app.Fragment fragment = pageItems.get(viewPager.getCurrentItem()).getFragment();
            if (fragment instanceof ImageGridFragment2) {
                ImageGridFragment2 videoPage = (ImageGridFragment2) fragment;
                videoPage.replaceItems((ArrayList) data.getSerializableExtra("list"), data.getIntExtra("adPosition", 0), data.getIntExtra("totalPages", 0), data.getStringExtra("nxtpage"));
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {

            android.support.v4.app.Fragment fragment = pageItems.get(viewPager.getCurrentItem()).getFragment();
            if (fragment instanceof ImageGridFragment) {
                ImageGridFragment favouriteImages = (ImageGridFragment) fragment;
                // Favourites pages receive only the position sent back, which defaults to 0.
                favouriteImages.refresh(data.getIntExtra("position", 0));
            }
        } else if (requestCode == 103 && resultCode == RESULT_OK) {

            android.support.v4.app.Fragment fragment = pageItems.get(viewPager.getCurrentItem()).getFragment();
            if (fragment instanceof ImageListFragment) {
                ImageListFragment favouriteQuotes = (ImageListFragment) fragment;
                favouriteQuotes.refresh(data.getIntExtra("position", 0));
            }
        } else if (requestCode == 105 && resultCode == RESULT_OK) {

            android.support.v4.app.Fragment fragment = pageItems.get(viewPager.getCurrentItem()).getFragment();
            if (fragment instanceof PhotoGridFragment) {
                PhotoGridFragment favouriteVideos = (PhotoGridFragment) fragment;
                favouriteVideos.refresh(data.getIntExtra("position", 0));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: it always shows the dismiss dialog, and
        // super.onBackPressed is not called.
        DismissFragment dismissFragment = new DismissFragment();
        dismissFragment.show(getSupportFragmentManager(), "Dismiss");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnRetry:
                // Retry reloads whichever type is currently selected, found by the icon whose tag
                // reads "1".
                if (imageTabIcon.getTag().toString().equalsIgnoreCase("1")) {
                    loadImageContent();
                } else if (quoteTabIcon.getTag().toString().equalsIgnoreCase("1")) {
                    loadQuoteContent();
                } else if (videoTabIcon.getTag().toString().equalsIgnoreCase("1")) {
                    loadVideoContent();
                }
                break;
            case R.id.imgHeader:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }

                // Tapping the header image leaves favourites mode and reloads the first enabled
                // type, the same as the home entry in the drawer.
                showingFavourites = false;
                selectTabFromPreferences();
                break;
            case R.id.linearImage:

                // In favourites mode, mode is set before the call because showFavouritesTab
                // chooses its page from StorageConfig.mode.
                if (showingFavourites) {

                    StorageConfig.mode = 1;
                    showFavouritesTab();

                } else {
                    // The title is reset on every tap, but content reloads only when images are
                    // not already selected (tag "2"), so tapping the active type does not fetch
                    // again.
                    toolbar.setTitle(getResources().getString(R.string.label_image));

                    if (imageTabIcon.getTag().toString().equalsIgnoreCase("2")) {
                        StorageConfig.mode = 1;
                        setTabSelection(true, false, false);

                        loadImageContent();
                    }
                }


                break;
            case R.id.linearQuote:

                if (showingFavourites) {
                    StorageConfig.mode = 2;
                    showFavouritesTab();
                } else {
                    toolbar.setTitle(getResources().getString(R.string.label_quote));
                    if (quoteTabIcon.getTag().toString().equalsIgnoreCase("2")) {

                        StorageConfig.mode = 2;
                        setTabSelection(false, true, false);

                        loadQuoteContent();

                    }
                }
                break;
            case R.id.linearVideo:

                if (showingFavourites) {

                    StorageConfig.mode = 3;
                    showFavouritesTab();

                } else {
                    toolbar.setTitle(getResources().getString(R.string.label_video));
                    if (videoTabIcon.getTag().toString().equalsIgnoreCase("2")) {

                        StorageConfig.mode = 3;
                        setTabSelection(false, false, true);

                        loadVideoContent();
                    }

                }


                break;
            default:
                break;
        }
    }


    private void loadImageContent() {
        // Both branches clear the lists and rebuild the pager first, so the old pages disappear
        // whether or not a request follows.
        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            networkCheckLayout.setVisibility(View.GONE);
            categories.clear();
            pageItems.clear();

            setupViewPager();

            tabLayout.setVisibility(View.VISIBLE);


            // The request fills the now empty lists; pages appear only when onJsonResponse
            // rebuilds the pager.
            fetchImages();
        } else {

            // Offline, the pager stays empty and the retry layout is shown, while the tab strip
            // keeps whatever visibility it had before.
            categories.clear();
            pageItems.clear();

            setupViewPager();
            networkCheckLayout.setVisibility(View.VISIBLE);
        }

    }

    private void loadQuoteContent() {
        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            networkCheckLayout.setVisibility(View.GONE);
            categories.clear();
            pageItems.clear();

            setupViewPager();

            tabLayout.setVisibility(View.VISIBLE);


            fetchQuotes();
        } else {

            categories.clear();
            pageItems.clear();

            setupViewPager();

            networkCheckLayout.setVisibility(View.VISIBLE);
        }

    }


    private void loadVideoContent() {

        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            networkCheckLayout.setVisibility(View.GONE);
            categories.clear();
            pageItems.clear();

            setupViewPager();

            tabLayout.setVisibility(View.VISIBLE);


            fetchVideos();
        } else {

            categories.clear();
            pageItems.clear();

            setupViewPager();
            networkCheckLayout.setVisibility(View.VISIBLE);
        }

    }

    private void selectTabFromPreferences() {

        // Images take priority over quotes, and quotes over videos; for example, with quotes and
        // videos enabled, quotes are chosen and mode becomes 2.
        if (Preferences.getInstance(MainActivity.this).isImageAvailable()) {

            // StorageConfig.mode is a static field, so its value outlives this activity instance
            // for the life of the process.
            StorageConfig.mode = 1;
            toolbar.setTitle(getResources().getString(R.string.label_image));

            setTabSelection(true, false, false);

            loadImageContent();

        } else if (Preferences.getInstance(MainActivity.this).isQuoteAvailable()) {

            StorageConfig.mode = 2;
            toolbar.setTitle(getResources().getString(R.string.label_quote));
            setTabSelection(false, true, false);

            loadQuoteContent();
        } else if (Preferences.getInstance(MainActivity.this).isVideoAvailable()) {

            StorageConfig.mode = 3;
            toolbar.setTitle(getResources().getString(R.string.label_video));
            setTabSelection(false, false, true);

            loadVideoContent();
        }

    }

    private void showFavouritesTab() {

        // Each branch also requires its type to be enabled. If the mode's type is not enabled,
        // nothing changes; for example, mode 3 with videos disabled leaves the current pages
        // showing.
        if (StorageConfig.mode == 1 && Preferences.getInstance(MainActivity.this).isImageAvailable()) {
            setTabSelection(true, false, false);

            showImageFavourites();

        } else if (StorageConfig.mode == 2 && Preferences.getInstance(MainActivity.this).isQuoteAvailable()) {
            setTabSelection(false, true, false);

            showQuoteFavourites();

        } else if (StorageConfig.mode == 3 && Preferences.getInstance(MainActivity.this).isVideoAvailable()) {
            setTabSelection(false, false, true);

            showVideoFavourites();
        }


    }

    private void showImageFavourites() {
        // The first setupViewPager, called with empty lists, drops the old category pages; the
        // second call binds the single favourites page added in between.
        categories.clear();
        pageItems.clear();
        setupViewPager();
        // Hides the tab strip because favourites use just one page.
        tabLayout.setVisibility(View.GONE);

        pageItems.add(new FragmentEntry(ImageGridFragment.newInstance(), ""));
        networkCheckLayout.setVisibility(View.GONE);
        setupViewPager();
    }

    private void showQuoteFavourites() {
        categories.clear();
        pageItems.clear();
        setupViewPager();
        tabLayout.setVisibility(View.GONE);

        pageItems.add(new FragmentEntry(ImageListFragment.newInstance(), ""));
        networkCheckLayout.setVisibility(View.GONE);
        setupViewPager();
    }

    private void showVideoFavourites() {

        categories.clear();
        pageItems.clear();
        setupViewPager();
        tabLayout.setVisibility(View.GONE);

        pageItems.add(new FragmentEntry(PhotoGridFragment.newInstance(), ""));
        networkCheckLayout.setVisibility(View.GONE);
        setupViewPager();
    }

    /**
     * Each call in this class passes exactly one true flag, so one icon shows its selected
     * drawable with tag 1 and the other two get tag 2.
     */
    private void setTabSelection(boolean imageSelected, boolean quoteSelected, boolean videoSelected) {

        if (imageSelected) {
            imageTabIcon.setImageResource(R.drawable.pictureselected);
            imageTabIcon.setTag(1);
        } else {
            imageTabIcon.setImageResource(R.drawable.picture);
            imageTabIcon.setTag(2);
        }

        if (quoteSelected) {
            quoteTabIcon.setImageResource(R.drawable.quotesselected);
            quoteTabIcon.setTag(1);
        } else {
            quoteTabIcon.setImageResource(R.drawable.quote);
            quoteTabIcon.setTag(2);
        }

        if (videoSelected) {
            videoTabIcon.setImageResource(R.drawable.videoselected);
            videoTabIcon.setTag(1);
        } else {
            videoTabIcon.setImageResource(R.drawable.videos);
            videoTabIcon.setTag(2);
        }

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Close the navigation drawer when an item is selected.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

        if (id == R.id.nav_home) {
            showingFavourites = false;

            selectTabFromPreferences();
        } else if (id == R.id.nav_favourite) {

            // Favourites open for the type in StorageConfig.mode, which is the type last chosen;
            // for example, after browsing quotes, the quote favourites appear.
            showingFavourites = true;
            toolbar.setTitle(getResources().getString(R.string.label_favourite));

            showFavouritesTab();
        } else if (id == R.id.nav_notification) {

            // Agreeing leads to the time picker; the dialog has no negative button.
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(getResources().getString(R.string.label_notification_alert))
                    .setMessage(getResources().getString(R.string.message_notification) + " " + getResources().getString(R.string.app_name))
                    .setPositiveButton(android.R.string.yes,
                            (dialog, which) -> {
                                showTimePickerDialog(dialog, which);
                            })
                    .show();
        } else if (id == R.id.nav_more_app) {

            // Opens a store search link only if some app can handle it, as decided in openUrl.
            openUrl("market://search?q=pub:SamplePublisher");
        } else if (id == R.id.nav_share_app) {

            // Joins four stored strings into the shared text, with a blank line between each pair.
            AppUtils.shareText(MainActivity.this, Preferences.getInstance(MainActivity.this).getShareTheApp() + "\n\n" + Preferences.getInstance(MainActivity.this).getShareContent()
                    + "\n\n" + Preferences.getInstance(MainActivity.this).getShareAppLink()
                    + "\n\n" + Preferences.getInstance(MainActivity.this).getShareWebsiteUrl()
            );

        } else if (id == R.id.nav_rate_us) {

            AppUtils.openPlayStore(MainActivity.this);
        } else if (id == R.id.nav_help) {
            sendFeedbackEmail();

        } else if (id == R.id.nav_terms_of_use) {
            // The terms page opens only when a URL is stored; with an empty value this entry does
            // nothing.
            if (!Preferences.getInstance(MainActivity.this).getTermsOfPolicy().isEmpty()) {
                Intent i = new Intent(MainActivity.this, WebViewActivity.class)
                        .putExtra("title", getString(R.string.label_terms_of_use))
                        .putExtra("url", Preferences.getInstance(MainActivity.this).getTermsOfPolicy());
                startActivity(i);
            }
        } else if (id == R.id.nav_privacy_policy) {
            if (!Preferences.getInstance(MainActivity.this).getPrivacyPolicy().isEmpty()) {
                Intent i = new Intent(MainActivity.this, WebViewActivity.class)
                        .putExtra("title", getString(R.string.label_privacy_policy))
                        .putExtra("url", Preferences.getInstance(MainActivity.this).getPrivacyPolicy());
                startActivity(i);
            }
        } else if (id == R.id.nav_disclaim) {

            // The disclaimer is always shown. It is wrapped in a small HTML page with a heading
            // and a styled paragraph, and passed as content rather than as a URL.
            String htmlText =
                    "<html><body><h3>" + getResources().getString(R.string.label_disclaim) + "</h3>" +
                            "<p style=font-family:georgia,garamond,serif;font-size:15px;font-style:normal;>" +
                            Preferences.getInstance(MainActivity.this).getDisclaimerText() + "</p></body></html>";

            Intent i = new Intent(MainActivity.this, WebViewActivity.class)
                    .putExtra("title", getString(R.string.label_disclaim))
                    .putExtra("content", htmlText);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * requestType 1 matches the last argument passed to PrayerJsonRequest by all three fetch methods. A
     * result other than "1" leaves the pager as it was: empty after a load, so nothing is shown.
     */
    @Override
    public void onJsonResponse(JSONObject response, int requestType) throws JSONException {

        if (requestType == 1) {
            // The result field is compared as text with "1", ignoring case.
            if (response.getString("result").equalsIgnoreCase("1")) {



                    JSONArray listData = response.getJSONArray("listData");
                    for (int i = 0; i < listData.length(); i++) {
                        JSONObject listEntry = listData.getJSONObject(i);
                        // Each listData entry carries its own appId and a category array, and
                        // every category becomes one QuoteGroup and one page.
                        JSONArray categoryArray = listEntry.getJSONArray("category");

                        for (int j = 0; j < categoryArray.length(); j++) {
                            JSONObject jsonCategory = categoryArray.getJSONObject(j);
                            // categories is not cleared here; the load methods empty it before
                            // each request, so a reply only appends to an empty list.
                            categories.add(CategoryFactory.fromJson(MainActivity.this, jsonCategory, listEntry.getInt("appId")));

                            // The page type follows the entry's appId: the image app id gives an
                            // image list page, the quote app id gives a prayer page built with the
                            // group's items, and any other id gives a grid page. For example, an
                            // entry with the quote app id and three categories adds three prayer
                            // pages.
                            if (listEntry.getInt("appId") == Preferences.getInstance(MainActivity.this).getImageAppId()) {//For Images
                                // The group just added supplies the title and subtitle, and the
                                // subtitle is also given to the entry next to the fragment.
                                pageItems.add(new FragmentEntry(ImageListFragment2.newInstance(categories.get(categories.size() - 1).getTitle(), categories.get(categories.size() - 1).getSubtitle()), categories.get(categories.size() - 1).getSubtitle()));

                            } else if (listEntry.getInt("appId") == Preferences.getInstance(MainActivity.this).getQuoteAppId()) {//For Quotes

                                pageItems.add(new FragmentEntry(PrayerListFragment.newInstance(categories.get(categories.size() - 1).getTitle(), categories.get(categories.size() - 1).getItems(), categories.get(categories.size() - 1).getSubtitle()), categories.get(categories.size() - 1).getSubtitle()));

                            } else {//For Videos

                                pageItems.add(new FragmentEntry(ImageGridFragment2.newInstance(categories.get(categories.size() - 1).getTitle(), categories.get(categories.size() - 1).getSubtitle()), categories.get(categories.size() - 1).getSubtitle()));

                            }


                        }


                    }

                    // Rebinds the pager once, after every entry has been parsed.
                    setupViewPager();

            }
        }

    }

    private void sendFeedbackEmail() {
        // The feedback address comes from preferences and the subject is the app name; the body
        // starts with five blank lines above the account details from AppUtils.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Preferences.getInstance(MainActivity.this).getFeedbackEmail(), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n" + AppUtils.buildAccountDetails(MainActivity.this));
        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    private void openUrl(String url) {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));

        // Starting only when an activity resolves avoids an ActivityNotFoundException on a device
        // with no app for the link.
        if (viewIntent.resolveActivity(getBaseContext().getPackageManager()) != null) {
            startActivity(viewIntent);
        }
    }

    private void toggleDrawer(View view) {
        // isDrawerVisible is also true for a partly open drawer, so a tap during a slide closes
        // it.
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    private void showTimePickerDialog(DialogInterface dialog, @SuppressWarnings("UnusedParameters") int which) {

        // Dismisses the confirmation dialog before the picker opens.
        dialog.dismiss();
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        // The picker starts from the stored hour, minutes and seconds, passed as arguments.
        args.putInt("notificationHour", Preferences.getInstance(MainActivity.this).getNotificationHour());
        args.putInt("notificationMinutes", Preferences.getInstance(MainActivity.this).getNotificationMinutes());
        args.putInt("notificationSeconds", Preferences.getInstance(MainActivity.this).getNotificationSeconds());
        fragment.setArguments(args);
        fragment.setTimeSetListener(this);
        // The tag matches the lookup in onCreate, which reattaches this listener when the screen
        // is rebuilt.
        fragment.show(getSupportFragmentManager(), "timePicker");

    }

    @Override
    public void onTimeSelected(int hour, int minutes) {

        // Whether notifications are enabled decides between rescheduling the alarm and only
        // cancelling it.
        if (Preferences.getInstance(MainActivity.this).isNotificationAvailable()) {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Uses the same request code 100 and receiver intent as the alarm below, so this
            // PendingIntent matches any earlier schedule and cancels it before the new one is set.
            PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this, 100,
                    new Intent(MainActivity.this, NotificationReceiver.class), 0);

            am.cancel(sender);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(MainActivity.this, 100, new Intent(MainActivity.this, NotificationReceiver.class), 0);
            // The calendar starts at the current date. A time earlier than now moves to tomorrow,
            // so the alarm does not fire right away, and after that it repeats daily. Only
            // hour and minutes are saved; the stored seconds value is left unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, 0);
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats it
            // every 24 hours; for example, choosing 7:30 at 21:00 first fires tomorrow at 7:30.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            Preferences.getInstance(MainActivity.this).setNotificationHour(hour);
            Preferences.getInstance(MainActivity.this).setNotificationMinutes(minutes);

        } else if (!Preferences.getInstance(MainActivity.this).isNotificationAvailable()) {

            // With notifications off, the chosen time is not saved and any scheduled alarm is
            // cancelled.
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this, 100,
                    new Intent(MainActivity.this, NotificationReceiver.class), 0);
            am.cancel(sender);

        }

    }
}
