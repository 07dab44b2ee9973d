/*
 * Shows a category's videos one per swipeable page, with native ad pages mixed in, starting from
 * the list and position sent in the launching intent. Each page change updates the title,
 * favourite icon, footer, banner and interstitial ads, releases the neighbouring players and
 * starts the current one. When launched with fromScreen 5, reaching the last page posts a request
 * for the next page, and onJsonResponse appends its videos and ad pages to the two parallel lists
 * videos and items. Download and share copy the fully cached video from the proxy cache server
 * into an app folder on external storage through DownloadVideoTask, then open a share dialog.
 */
package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrivan.bibledailyprayer.adapters.TabsPagerAdapter;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.fragments.DetailVideoFragment;
import com.melrivan.bibledailyprayer.fragments.NativeAdFragment;
import com.melrivan.bibledailyprayer.fragments.VideoThumbnailFragment;
import com.melrivan.bibledailyprayer.model.Category;
import com.melrivan.bibledailyprayer.model.FragmentEntry;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.melrivan.bibledailyprayer.utils.ApiUrls;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.CategoryFactory;
import com.melrivan.bibledailyprayer.utils.GetURL;
import com.melrivan.bibledailyprayer.utils.OscillatingInterpolator;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.utils.StorageConfig;
import com.melrivan.bibledailyprayer.views.LoadingDialog;
import com.melrivan.bibledailyprayer.views.TextViewFont;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the footer buttons and as listener and JSON callback for
 * both the page request and the claim dialog; onJsonResponse tells their replies apart by request
 * type.
 */
public class DetailedVideoActivity extends AppCompatActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<String>, JsonCallbacks.JsonCallback {
    /**
     * Backed by items; setTabs is called again whenever loaded pages are appended.
     */
    private TabsPagerAdapter adapter;
    /**
     * Set in onPause so that onResume replays the video only after a real pause; the first start
     * comes from the post at the end of onCreate.
     */
    private boolean paused;
    private ViewPager viewPager;
    /**
     * Index-aligned with items so that a pager position can look up its video: ad pages have a
     * placeholder with video id 0, and a -1 marker added after the last page has loaded has no
     * page of its own.
     */
    private ArrayList<Category> videos;
    /**
     * Pages shown by the pager, one FragmentEntry per video or ad; position i here matches
     * videos.get(i).
     */
    private ArrayList<FragmentEntry> items;
    private TextViewFont titleView;
    private ImageView favouriteButton;
    private LinearLayout footer;
    private ImageView downloadButton;
    private AppDatabase database;
    private int categoryId;
    private String categoryName;
    /**
     * Number of videos loaded so far, with ad pages not counted; it decides where native ad pages
     * go and is handed back to the caller as adPosition.
     */
    private int loadedCount;
    /**
     * Page token sent as nxtpage and replaced from each reply; "0" means there are no further
     * pages. It is only set when the screen is launched with fromScreen 5.
     */
    private String nextPage;
    /**
     * Stored from each reply; here it is read only in onBackPressed, which passes it back.
     */
    private int totalPages;
    /**
     * Cleared in onPause and set in onResumeFragments; share dialogs that go through the fragment
     * manager are shown only while it is true.
     */
    private boolean active = true;
    /**
     * The single copy task; a new one starts only when this is null or finished, so taps during a
     * copy are ignored.
     */
    private DownloadVideoTask downloadTask;
    // Set while a page request is out, so the scroll callback does not send it again.
    private boolean loading;
    // Set once this screen has asked for storage; a refusal without rationale after that sends the
    // user to the settings page.
    private boolean permissionRequested;

    /**
     * Used by the already-downloaded path after its delay, by which time the screen may have
     * paused or be finishing.
     */
    private void shareFile(File file) {
        //Shows the share dialog for the given file
        if (!isFinishing() && active) {
            AppUtils.showShareDialog(true, file, getSupportFragmentManager(), 1, "");
        }
    }

    private void onDownloadCacheProgress(File videoCacheFile, File cacheFile, String url, int progress) {
        //Callback for download completion
        if (progress == 100) {
            // Only one copy runs at a time; a 100 percent callback that arrives while another copy
            // is running is dropped.
            if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                downloadTask = new DownloadVideoTask(videoCacheFile, 0);
                downloadTask.execute();
            }
        }
    }

    /**
     * Asks the video list endpoint for the page named by nextPage; the reply comes back to
     * onJsonResponse with request type 1, or to onErrorResponse.
     */
    private void loadPage(String categoryId, boolean showLoading) {
        //Load next page of videos
        loading = true;
        //Parameters to be passed to API
        Map<String, String> params = new HashMap<>();
        // nxtpage carries the current token, so the same page is asked for again until a reply
        // replaces it.
        params.put("catId", categoryId);
        params.put("nxtpage", nextPage);
        params.put("refappid", String.valueOf(1));
        // The last argument, 1, is the request type that onJsonResponse matches; showLoading is
        // passed through as the caller gave it.
        PrayerJsonRequest pageRequest = new PrayerJsonRequest(this, Request.Method.POST, GetURL.getInstance().getUrl(ApiUrls.VIDEO_LIST),
                params, showLoading, this, this, this, 1);
        MyApplication.getInstance().addToRequestQueue(pageRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clearing the flag lets the next scroll callback on the last page retry the same page,
        // since nextPage was not changed.
        loading = false;
    }

    @Override
    public void onResponse(String response) {

    }

    /**
     * Works like onDownloadCacheProgress but starts the copy in mode 1, which shares right after
     * copying.
     */
    private void onShareCacheProgress(File videoCacheFile, File cacheFile, String url, int progress) {
        //Callback when video is completedly downloaded
        if (progress == 100) {
            if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                downloadTask = new DownloadVideoTask(videoCacheFile, 1);
                downloadTask.execute();
            }
        }
    }

    /**
     * Shares the current page's video, which must be fully in the proxy cache: an existing copy in
     * the app folder is shared at once, a missing copy is made first, and an uncached video waits
     * for caching to finish.
     */
    private void shareCurrentVideo() {
        //Method to share current video
        com.danikula.videocache.HttpProxyCacheServer proxy = MyApplication.getVideoProxy(DetailedVideoActivity.this);
        // The cache file is looked up before the cache check, so both branches, including the
        // listener, use the same source file.
        File videoCacheFile = proxy.getCacheFile(videos.get(viewPager.getCurrentItem()).getVideoUrl());
        if (proxy.isCached(videos.get(viewPager.getCurrentItem()).getVideoUrl())) {
            // The app folder under StorageConfig.externalDir is named after the app_name string;
            // mkdir creates only this last level.
            if (!new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).exists()) {
                new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).mkdir();
            }

            // The name comes from AppUtils.getFileName of the video URL, the same name
            // DownloadVideoTask writes to, so an earlier copy is found here.
            File file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name), AppUtils.getFileName(videos.get(viewPager.getCurrentItem()).getVideoUrl()));
            if (file.exists() && !isFinishing() && active) {
                AppUtils.showShareDialog(true, file, getSupportFragmentManager(), 1, "");
            } else {
                // Mode 1: its onDownloadDone opens the share dialog as soon as the file is
                // written.
                if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    downloadTask = new DownloadVideoTask(videoCacheFile, 1);
                    downloadTask.execute();
                }
            }
        } else {
            // When isCached(url) is false, registerCacheListener(...) is given a callback that starts the copy once progress
            // reaches 100. Until then nothing is shown to the user.
            proxy.registerCacheListener((cacheFile, url, progress) -> onShareCacheProgress(videoCacheFile, cacheFile, url, progress), videos.get(viewPager.getCurrentItem()).getVideoUrl());
        }
    }

    /**
     * Saves the current video into the app folder; if the video is not yet fully cached, the copy
     * starts from the cache listener when caching reaches 100 percent.
     */
    private void downloadCurrentVideo() {
        //Method to download current video to gallery/external sdcard
        com.danikula.videocache.HttpProxyCacheServer proxy = MyApplication.getVideoProxy(DetailedVideoActivity.this);
        File videoCacheFile = proxy.getCacheFile(videos.get(viewPager.getCurrentItem()).getVideoUrl());
        if (proxy.isCached(videos.get(viewPager.getCurrentItem()).getVideoUrl())) {
            if (!new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).exists()) {
                new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).mkdir();
            }
            // The check is made by file name alone, the same name used as the target of the copy.
            if (AppUtils.isSharedFileCached(DetailedVideoActivity.this, AppUtils.getFileName(videos.get(viewPager.getCurrentItem()).getVideoUrl()))) {
                AppUtils.showToast(DetailedVideoActivity.this, getResources().getString(R.string.message_video_already_downloaded));
                // After 2000 ms this shares videoCacheFile, the proxy's cached file, rather than
                // the copy in the app folder; shareFile checks active and isFinishing again, since
                // the screen may have paused in the meantime.
                new Handler().postDelayed(() -> shareFile(videoCacheFile), 2000);
            } else {
                // Mode 0 copies the file, marks the download button done, logs a Download event
                // and shares after a delay.
                if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    downloadTask = new DownloadVideoTask(videoCacheFile, 0);
                    downloadTask.execute();
                }
            }
        } else {
            // Nothing is shown until caching ends; DownloadVideoTask reads its target and video in
            // its constructor, so they come from the page that is current when progress reaches
            // 100.
            proxy.registerCacheListener((cacheFile, url, progress) -> onDownloadCacheProgress(videoCacheFile, cacheFile, url, progress), videos.get(viewPager.getCurrentItem()).getVideoUrl());
        }
    }

    /**
     * Only video pages can play; an ad page at the current position is left alone.
     */
    private void playCurrentVideo() {
        //Method to auto-play video once screen is loaded
        if (items.get(viewPager.getCurrentItem()).getFragment() instanceof DetailVideoFragment) {
            ((DetailVideoFragment) items.get(viewPager.getCurrentItem()).getFragment()).playVideo();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Set here rather than in onResume, so it turns true only once the fragments are resumed
        // as well.
        active = true;
    }

    /**
     * Handles replies by request type; only type 1, from loadPage, changes the lists.
     */
    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestType) throws JSONException {
        //JSONArray for videos data
        JSONArray videosJsonArray;
        JSONObject videoJsonObject;
        // Request type 1 matches the last argument passed in loadPage. The claim dialog uses 2, so
        // its replies are ignored here.
        if (requestType == 1) {
            // Cleared before the result check, so a reply whose result is not "1" also allows a
            // retry with the unchanged nextPage.
            loading = false;
            if (jsonObject.getString("result").equalsIgnoreCase("1")) {
                videosJsonArray = jsonObject.getJSONArray("listDetails");
                for (int i = 0; i < videosJsonArray.length(); i++) {
                    videoJsonObject = videosJsonArray.getJSONObject(i);
                    //Add current video to videos arraylist
                    videos.add(CategoryFactory.createFromJson(videoJsonObject, categoryName));
                    //Insert fragment for current video data to items arraylist
                    items.add(new FragmentEntry(DetailVideoFragment.newInstance(videos.get(videos.size() - 1).getVideoId(), videos.get(videos.size() - 1).getVideoTitle(), videos.get(videos.size() - 1).getCatId(),
                            videos.get(videos.size() - 1).getCopyright(), videos.get(videos.size() - 1).getVideoUrl()), ""));
                    // Counts videos only; the ad pages added below do not raise it.
                    loadedCount++;
                    //If condition to insert an item containing native ads
                    if ((loadedCount != 0 && loadedCount <= Preferences.getInstance(DetailedVideoActivity.this).getNativeAdsRow() && loadedCount % Preferences.getInstance(DetailedVideoActivity.this).getNativeAdsRow() == 0) ||
                            (loadedCount > Preferences.getInstance(DetailedVideoActivity.this).getNativeAdsRow() + 1 && loadedCount % Preferences.getInstance(DetailedVideoActivity.this).getNativeAdsRow() == 0 && Preferences.getInstance(DetailedVideoActivity.this).getAdsType() != 0)) {
                        // A placeholder with id 0 keeps videos aligned with items for the ad page.
                        // With getNativeAdsRow() of 5, the first part holds only at loadedCount 5
                        // and ignores the ads type; the second holds at 10, 15, 20 and so on, and
                        // only when getAdsType() is not 0. Counts 1 to 4 and 6 to 9 add no ad.
                        videos.add(CategoryFactory.createCategory(0));
                        items.add(new FragmentEntry(NativeAdFragment.newInstance(), ""));
                    }
                    // Runs once per appended video, so the adapter gets each new page as soon as
                    // it, and any ad page after it, is in items.
                    adapter.setTabs(items);
                }
                //Get total page number returned from API
                totalPages = jsonObject.getInt("totalPages");
                // The new token replaces the one just used; onPageScrolled parses it as an
                // integer, so a non-numeric token throws there.
                nextPage = jsonObject.getString("nxtpage");
                //if last page, add an empty item to videos arraylist as separator
                if (nextPage.equalsIgnoreCase("0")) {
                    // The marker gets no page, so it sits after the last index the pager can reach
                    // and leaves earlier positions aligned; onCreate skips such entries when the
                    // list comes back.
                    videos.add(CategoryFactory.createCategory(-1));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //Handle back button event. After go back to previous activity, set the result Intent appropriately
        Intent intent = new Intent();
        // A caller from screen 5 gets the whole list with its placeholders plus the paging state,
        // so it can go on loading from where this screen stopped; any other caller gets only the
        // page position.
        if (getIntent().getIntExtra("fromScreen", 0) == 5) {
            intent.putExtra("list", videos);
            intent.putExtra("totalPages", totalPages);
            intent.putExtra("nxtpage", nextPage);
            intent.putExtra("adPosition", loadedCount);
        } else {
            // This position counts ad pages as well, because it indexes items.
            intent.putExtra("position", viewPager.getCurrentItem());
        }
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        //Click event handler
        switch (view.getId()) {
            case R.id.imgFavourite:
                //When adding/removing video to/from favourites, also store necessary data to database
                if (database.videoDao().getCategory(videos.get(viewPager.getCurrentItem()).getVideoId()) == null) {
                    final Animation animation = AnimationUtils.loadAnimation(DetailedVideoActivity.this, R.anim.boune);
                    animation.setInterpolator(new OscillatingInterpolator(0.2, 20));
                    favouriteButton.startAnimation(animation);
                    Category category = new Category(videos.get(viewPager.getCurrentItem()).getVideoId(), videos.get(viewPager.getCurrentItem()).getVideoTitle(), videos.get(viewPager.getCurrentItem()).getCatId(),
                            videos.get(viewPager.getCurrentItem()).getCopyright(), videos.get(viewPager.getCurrentItem()).getVideoUrl(), videos.get(viewPager.getCurrentItem()).getThumbUrl(),
                            videos.get(viewPager.getCurrentItem()).getCategoryName(), videos.get(viewPager.getCurrentItem()).getUploadType());
                    database.videoDao().insert(category);
                    favouriteButton.setImageResource(R.drawable.ic_heart_selected);
                    AppUtils.showToast(DetailedVideoActivity.this, getResources().getString(R.string.message_added_to_favorites));
                } else {
                    Category category = new Category(videos.get(viewPager.getCurrentItem()).getVideoId(), videos.get(viewPager.getCurrentItem()).getVideoTitle(), videos.get(viewPager.getCurrentItem()).getCatId(),
                            videos.get(viewPager.getCurrentItem()).getCopyright(), videos.get(viewPager.getCurrentItem()).getVideoUrl(), videos.get(viewPager.getCurrentItem()).getThumbUrl(),
                            videos.get(viewPager.getCurrentItem()).getCategoryName(), videos.get(viewPager.getCurrentItem()).getUploadType());
                    database.videoDao().delete(category);
                    favouriteButton.setImageResource(R.drawable.ic_heart_outline);
                    AppUtils.showToast(DetailedVideoActivity.this, getResources().getString(R.string.message_removed_from_favorites));
                }
                break;
            case R.id.imgDownload:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    //No runtime storage permission is needed below Android Marshmallow
                    downloadCurrentVideo();
                } else {
                    // Only a denied storage permission leads to the prompts below; when it is
                    // granted, the download runs at once.
                    if (ActivityCompat.checkSelfPermission(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        // shouldShowRequestPermissionRationale returns false once the user has
                        // chosen not to be asked again, so after this screen has asked and no
                        // rationale is offered, only the settings page can grant the permission.
                        if (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // After this screen has asked once, this path opens the app's system
                            // settings page, built from this package name, so the user can grant
                            // storage there.
                            new AlertDialog.Builder(DetailedVideoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Info")
                                    .setMessage("Please grant the required permission to proceed...").setPositiveButton(R.string.label_allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            if (ActivityCompat.checkSelfPermission(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                downloadCurrentVideo();
                            } else {
                                // Marked before the request so that a later tap can tell a first
                                // ask from a refusal; download and share both use request code
                                // 1000.
                                permissionRequested = true;
                                ActivityCompat.requestPermissions(DetailedVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                            }
                        }
                    } else {
                        if (ActivityCompat.checkSelfPermission(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            downloadCurrentVideo();
                        } else {
                            ActivityCompat.requestPermissions(DetailedVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                        }
                    }
                }
                break;
            case R.id.imgShare:
                // Share goes through the same permission steps as download, because the shared
                // file is first copied to external storage.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    shareCurrentVideo();
                } else {
                    if (ActivityCompat.checkSelfPermission(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        if (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new AlertDialog.Builder(DetailedVideoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Info")
                                    .setMessage("Please grant the required permission to proceed...").setPositiveButton(R.string.label_allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            if (ActivityCompat.checkSelfPermission(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareCurrentVideo();
                            } else {
                                permissionRequested = true;
                                ActivityCompat.requestPermissions(DetailedVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                            }
                        }
                    } else {
                        if (ActivityCompat.checkSelfPermission(DetailedVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            shareCurrentVideo();
                        } else {
                            ActivityCompat.requestPermissions(DetailedVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                        }
                    }
                }
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Style the toolbar colors
        if (!Preferences.getInstance(DetailedVideoActivity.this).getAppThemeColor().isEmpty()) {
            // getAppThemeColor() holds three comma-separated integers, red, green and blue, for
            // example "33,150,243" (a plain blue). Fewer than three parts, or parts that are not
            // numbers, throw here.
            toolbar.setBackgroundColor(Color.parseColor(AppUtils.toHexColor(Integer.parseInt(Preferences.getInstance(DetailedVideoActivity.this).getAppThemeColor().split(",")[0]),
                    Integer.parseInt(Preferences.getInstance(DetailedVideoActivity.this).getAppThemeColor().split(",")[1]),
                    Integer.parseInt(Preferences.getInstance(DetailedVideoActivity.this).getAppThemeColor().split(",")[2]))));
        }
        // The status bar is coloured only when a status colour is stored.
        if (!Preferences.getInstance(DetailedVideoActivity.this).getAppStatusThemeColor().isEmpty()) {
            AppUtils.setStatusBarColor(DetailedVideoActivity.this);
        }
        // The banner type follows getAdsType: 1 and 2 load the two banner kinds, and any other
        // value hides the container; onPageSelected later sets its visibility page by page
        // whatever the ads type.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.linearAd);
        if (Preferences.getInstance(DetailedVideoActivity.this).getAdsType() == 1) {
            AppUtils.loadAdMobBanner(DetailedVideoActivity.this, adContainer);
        } else if (Preferences.getInstance(DetailedVideoActivity.this).getAdsType() == 2) {
            AppUtils.loadFacebookBanner(DetailedVideoActivity.this, adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        items = new ArrayList<>();
        database = AppDatabase.getInstance(DetailedVideoActivity.this);
        titleView = (TextViewFont) findViewById(R.id.txtTitle);
        titleView.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        favouriteButton = (ImageView) findViewById(R.id.imgFavourite);
        footer = (LinearLayout) findViewById(R.id.linearFooter);
        downloadButton = (ImageView) findViewById(R.id.imgDownload);
        ImageView shareButton = (ImageView) findViewById(R.id.imgShare);
        favouriteButton.setOnClickListener(DetailedVideoActivity.this);
        downloadButton.setOnClickListener(DetailedVideoActivity.this);
        shareButton.setOnClickListener(DetailedVideoActivity.this);
        // The list cast from the intent's serializable extra becomes this screen's videos list,
        // and further pages are appended to it.
        videos = (ArrayList<Category>) getIntent().getSerializableExtra("list");
        // A list sent while its next page loads ends in the loading row's null, which has no page.
        videos.remove(null);

        // Builds one page per entry: an ad page for id 0 when online with ads on, no page for -1,
        // and a video page for anything else, including id 0 entries when offline or with ads off.
        for (int i = 0; i < videos.size(); i++) {
            if (AppUtils.isNetworkAvailable(DetailedVideoActivity.this) && videos.get(i).getVideoId() == 0
                    && (Preferences.getInstance(DetailedVideoActivity.this).getAdsType() == 1 || Preferences.getInstance(DetailedVideoActivity.this).getAdsType() == 2)) {
                items.add(new FragmentEntry(NativeAdFragment.newInstance(), ""));
            } else {
                // Skipped entries stay in videos; positions still line up because the marker is
                // placed last.
                if (videos.get(i).getVideoId() == -1) {
                    continue;
                }
                items.add(new FragmentEntry(DetailVideoFragment.newInstance(videos.get(i).getVideoId(), videos.get(i).getVideoTitle(), videos.get(i).getCatId(), videos.get(i).getCopyright(),
                        videos.get(i).getVideoUrl()), ""));
            }
        }
        // Only a screen-5 launch carries paging state; other launches leave nextPage null and
        // never page, since onPageScrolled checks the same extra.
        if (getIntent().getIntExtra("fromScreen", 0) == 5) {
            nextPage = getIntent().getStringExtra("nxtpage");
            totalPages = getIntent().getIntExtra("totalPages", 0);
            // The default of 6 applies when the caller sent no adPosition.
            loadedCount = getIntent().getIntExtra("adPosition", 6);
            categoryId = getIntent().getIntExtra("categoryid", 0);
            categoryName = getIntent().getStringExtra("categoryname");
            getSupportActionBar().setTitle(categoryName);
        } else {
            // The bar title comes from the category name of the start video.
            getSupportActionBar().setTitle(videos.get(getIntent().getIntExtra("position", 0)).getCategoryName());
        }

        adapter = new TabsPagerAdapter(getSupportFragmentManager(), items, DetailedVideoActivity.this);
        // Keeps one page on each side alive; these are the same neighbours whose players
        // onPageSelected releases.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // The position extra indexes items, and the lookups below use it on videos, relying on the
        // two lists being aligned. The listener is added only afterwards, so choosing the start
        // page triggers no onPageSelected, and the buttons, title and favourite icon are set by
        // hand below.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        if (AppUtils.isSharedFileCached(DetailedVideoActivity.this, AppUtils.getFileName(videos.get(getIntent().getIntExtra("position", 0)).getVideoUrl()))) {
            downloadButton.setImageResource(R.drawable.ic_check_circle);
        } else {
            downloadButton.setImageResource(R.drawable.ic_download);
        }
        titleView.setText(videos.get(getIntent().getIntExtra("position", 0)).getVideoTitle());
        //Change icon for fav button depending on current selected state
        if (database.videoDao().getCategory(videos.get(getIntent().getIntExtra("position", 0)).getVideoId()) == null) {
            favouriteButton.setImageResource(R.drawable.ic_heart_outline);
        } else {
            favouriteButton.setImageResource(R.drawable.ic_heart_selected);
        }

        // Applies the same visibility rule as onPageSelected, once, for the start page.
        if (items.get(getIntent().getIntExtra("position", 0)).getFragment() instanceof VideoThumbnailFragment) {
            downloadButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getIntent().getIntExtra("fromScreen", 0) == 5) {
                    // This runs on every scroll callback while the last page is shown; loading keeps
                    // loadPage from being called again before its reply. nextPage must be a
                    // numeric string here, and "0" means there are no more pages.
                    if (position == items.size() - 1 && Integer.parseInt(nextPage) != 0 && !loading) {
                        // categoryId was read once in onCreate and is sent as a string.
                        loadPage(String.valueOf(categoryId), false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

                //Change UI elements depending on the actual page
                if (items.get(position).getFragment() instanceof VideoThumbnailFragment) {
                    downloadButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                }
                // Id 0 marks an ad placeholder, whose page shows no footer.
                if (videos.get(position).getVideoId() == 0) {
                    footer.setVisibility(View.GONE);
                } else {
                    footer.setVisibility(View.VISIBLE);
                }

                // With the offscreen limit of 1 both neighbours stay alive, so their players are
                // released before the new page plays; the guards keep position - 1 and position +
                // 1 inside items.
                if (position != 0) {
                    if (items.get(position - 1).getFragment() instanceof DetailVideoFragment) {
                        ((DetailVideoFragment) items.get(position - 1).getFragment()).releasePlayer();
                    }
                }
                if (position + 1 != items.size()) {
                    if (items.get(position + 1).getFragment() instanceof DetailVideoFragment) {
                        ((DetailVideoFragment) items.get(position + 1).getFragment()).releasePlayer();
                    }
                }

                if (items.get(position).getFragment() instanceof DetailVideoFragment) {
                    ((DetailVideoFragment) items.get(position).getFragment()).playVideo();
                }
                // The favourite state is read back from the database on every page change, so a
                // change made on one page shows when the user returns to it.
                if (database.videoDao().getCategory(videos.get(position).getVideoId()) == null) {
                    favouriteButton.setImageResource(R.drawable.ic_heart_outline);
                } else {
                    favouriteButton.setImageResource(R.drawable.ic_heart_selected);
                }

                titleView.setText(videos.get(position).getVideoTitle());
                getSupportActionBar().setTitle(videos.get(position).getCategoryName());

                //Load appropriate ads depending on the current item
                if (position != 0 && position % Preferences.getInstance(DetailedVideoActivity.this).getInterstitialRow() == 0) {
                    // Reached when position is a nonzero multiple of getInterstitialRow(); with a
                    // value of 4, pages 4, 8 and 12 qualify, ad pages counted, and the
                    // interstitial loads only if that page holds a video.
                    if (items.get(position).getFragment() instanceof DetailVideoFragment) {
                        if (Preferences.getInstance(DetailedVideoActivity.this).getAdsType() == 1) {
                            AppUtils.loadAdMobInterstitial(DetailedVideoActivity.this);
                        } else if (Preferences.getInstance(DetailedVideoActivity.this).getAdsType() == 2) {
                            AppUtils.loadFacebookInterstitial(DetailedVideoActivity.this);
                        }
                    }
                }

                // The banner is hidden while a native ad page fills the screen and shown on every
                // other page.
                if (items.get(position).getFragment() instanceof NativeAdFragment) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                }

                // The download icon becomes the check mark when a copy of this video already
                // exists.
                if (AppUtils.isSharedFileCached(DetailedVideoActivity.this, AppUtils.getFileName(videos.get(position).getVideoUrl()))) {
                    downloadButton.setImageResource(R.drawable.ic_check_circle);
                } else {
                    downloadButton.setImageResource(R.drawable.ic_download);
                }
            }
        });
        // Posted rather than called directly, so it runs after onCreate returns and the pager has
        // had a turn to create the first page's fragment.
        viewPager.post(this::playCurrentVideo);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_copyrights:
                // Claim dialog requests use type 2, which onJsonResponse ignores.
                AppUtils.showClaimDialog(this, videos.get(viewPager.getCurrentItem()).getCopyright(), videos.get(viewPager.getCurrentItem()).getVideoId(), "Videos",
                        this, this, this, 2);
                break;
            case android.R.id.home:
                // finish() goes around onBackPressed, so no result intent is set on this path.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Cleared so that delayed share dialogs and copies that finish during the pause skip their
        // dialog.
        active = false;
        //Pause the video on the fragment of the current page
        if (items.get(viewPager.getCurrentItem()).getFragment() instanceof DetailVideoFragment) {
            ((DetailVideoFragment) items.get(viewPager.getCurrentItem()).getFragment()).pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is false on the first resume, so the start-up play is left to the post in
        // onCreate.
        if (paused) {
            paused = false;
            //When returning after a pause, play the current video again
            if (items.get(viewPager.getCurrentItem()).getFragment() instanceof DetailVideoFragment) {
                ((DetailVideoFragment) items.get(viewPager.getCurrentItem()).getFragment()).playVideo();
            }
        }

    }

    /**
     * Copies sourceFile into the app folder off the main thread, with a loading dialog shown from
     * onPreExecute until onDownloadDone; mode decides what follows a successful copy.
     */
    private class DownloadVideoTask extends AsyncTask<String, String, String> {
        private LoadingDialog progressDialog;
        private File sourceFile;
        private File targetFile;
        private Category video;
        //Mode == 0: copy, then share after a delay; Mode == 1: copy and share right away
        private int mode;

        public DownloadVideoTask(File sourceFile, int mode) {
            this.sourceFile = sourceFile;
            this.mode = mode;
            // The video and the target name are taken from the page current when the task is built,
            // so a swipe during the copy changes neither the file nor what onDownloadDone logs.
            this.video = videos.get(viewPager.getCurrentItem());
            this.targetFile = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name), AppUtils.getFileName(videos.get(viewPager.getCurrentItem()).getVideoUrl()));
        }

        @Override
        protected String doInBackground(String... strings) {
            return copyFile(strings);
        }

        protected void onDownloadDone(String result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute is closed before either outcome is handled.
            progressDialog.cancel();
            // A failed copy is reported and its partial file removed; nothing is shared.
            if (result == null) {
                targetFile.delete();
                AppUtils.showToast(DetailedVideoActivity.this, getResources().getString(R.string.message_save_failed));
                return;
            }
            // Both modes mark the button done and log an event with the video id and title; they
            // differ in the event name, and mode 0 also shows a toast and waits two seconds before
            // sharing.
            if (mode == 0) {
                downloadButton.setImageResource(R.drawable.ic_check_circle);
                AppUtils.showToast(DetailedVideoActivity.this, getResources().getString(R.string.message_video_downloaded_share));
                Map<String, String> map = new HashMap<>();
                map.put("VideoId", String.valueOf(video.getVideoId()));
                map.put("Event", "Click");
                map.put("VideoTitle", video.getVideoTitle());
                AppUtils.logEvent("Download", map, DetailedVideoActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after the delay, because the user may have left the screen
                        // by then.
                        if (!isFinishing() && active) {
                            AppUtils.showShareDialog(true, targetFile, getSupportFragmentManager(), 1, "");
                        }
                    }
                }, 2000);
            } else {
                downloadButton.setImageResource(R.drawable.ic_check_circle);
                Map<String, String> map = new HashMap<>();
                map.put("VideoId", String.valueOf(video.getVideoId()));
                map.put("Event", "Click");
                map.put("VideoTitle", video.getVideoTitle());
                AppUtils.logEvent("Share", map, DetailedVideoActivity.this);
                if (!isFinishing() && active) {
                    AppUtils.showShareDialog(true, targetFile, getSupportFragmentManager(), 1, "");
                }
            }
            //Refresh media library
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later only the new file is scanned, by its file URI; older
                // versions ask for a scan of the whole external storage root.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + targetFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadDone(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.show(DetailedVideoActivity.this, "", true, false, null);
        }

        protected String copyFile(String... strings) {
            // The source is copied through a small buffer, so a large video is never held in memory
            // whole. The target path is returned, or null when the copy failed.
            byte[] bytes = new byte[8192];
            // The directory is also created here because a copy started from a cache listener
            // never went through the mkdir in shareCurrentVideo or downloadCurrentVideo.
            try {
                FileInputStream fis = new FileInputStream(sourceFile);
                try {
                    if (!new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).exists()) {
                        new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).mkdir();
                    }
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        int count;
                        while ((count = fis.read(bytes)) != -1) {
                            fos.write(bytes, 0, count);
                        }
                    } finally {
                        // Output is closed before input, each in its own finally, so both are
                        // closed even when a read or write throws.
                        fos.close();
                    }
                } finally {
                    fis.close();
                }
                // onDownloadDone only tests the returned path against null.
                return targetFile.getPath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failure to open or copy ends here; FileNotFoundException and IOException are
            // handled alike.
            return null;
        }
    }
}
