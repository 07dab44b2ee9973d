/*
 * Shows a swipeable pager of prayer images with favourite, download and share actions, and places
 * banner, native and interstitial ads between and around them. onCreate builds pageItems, the
 * fragments, alongside imageModels, the data for each slot, from the list passed in the intent.
 * When fromScreen is 1, reaching the last page calls fetchPage, and onJsonResponse appends the new
 * images and any ad slots to both lists. The page listener reads imageModels by pager index to
 * keep the title, the favourite icon and the download icon in step. Download and share pass the
 * same storage-permission checks, capture the current image view to a bitmap, write it as a JPEG
 * and open the share dialog.
 */
package com.melrivan.bibledailyprayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.melrivan.bibledailyprayer.fragments.DetailImageFragment;
import com.melrivan.bibledailyprayer.fragments.NativeAdFragment;
import com.melrivan.bibledailyprayer.model.FragmentEntry;
import com.melrivan.bibledailyprayer.model.GridItem;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.melrivan.bibledailyprayer.utils.ApiUrls;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.CategoryFactory;
import com.melrivan.bibledailyprayer.utils.GetURL;
import com.melrivan.bibledailyprayer.utils.OscillatingInterpolator;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.utils.StorageConfig;
import com.melrivan.bibledailyprayer.views.ProportionalImageView;
import com.melrivan.bibledailyprayer.views.TextViewFont;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailedImageActivity extends AppCompatActivity implements View.OnClickListener,
        Response.ErrorListener, Response.Listener<String>, JsonCallbacks.JsonCallback {

    /**
     * Server cursor sent as "nxtpage". The string "0" means there is no further page, and the
     * value is parsed as an int when the pager reaches its end.
     */
    private String nextPage;
    private AppDatabase database;
    private Toolbar toolbar;
    /**
     * Last page count from the server or the intent. It is only handed back to the caller in
     * onBackPressed.
     */
    private int totalPages;
    private ImageView favouriteButton, downloadButton;
    private ViewPager viewPager;
    private TabsPagerAdapter adapter;
    /**
     * Sent as catId in each page request. It is read from the intent only when fromScreen is 1.
     */
    private int categoryId;
    private TextViewFont titleText;
    private String categoryName;
    /**
     * Data for each pager slot, read by pager position. Ad slots hold items with image id 0, and
     * an item with id -1 marks that the server has no more pages.
     */
    private ArrayList<GridItem> imageModels;
    /**
     * Running count of loaded images, used to decide where ad slots go. It starts from the
     * intent's adPosition, which defaults to 6, and is returned to the caller on back press.
     */
    private int itemCount;
    /**
     * Fragments given to the adapter, added in the same order as the items in imageModels.
     */
    private ArrayList<FragmentEntry> pageItems;
    /**
     * Hidden while an ad slot (image id 0) is selected.
     */
    private LinearLayout footerLayout;
    /**
     * Cleared in onPause and set again in onResumeFragments(). The delayed share callbacks check it so that no
     * dialog opens while the activity is in the background.
     */
    private boolean isResumed = true;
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
     * Draws the view's background, or plain white when it has none, into a new ARGB_8888 bitmap
     * the size of the view, then draws the view on top. The result is what gets saved or shared.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDrawable = view.getBackground();

        if (backgroundDrawable != null)
            backgroundDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Opens the system details page for this package, where storage permission can be granted by
     * hand. The share button's settings dialog uses it as its click handler.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the external cache directory. The file is named
     * by the current time in milliseconds, so each share creates a new file.
     */
    private void saveAndShareBitmap(Bitmap bitmap) {
        try {
            File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the stream even when compress or flush throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // Makes the file readable by all users, not only its owner, before it goes to the
            // share dialog.
            file.setReadable(true, false);
            // If the activity is finishing or in the background, the file is kept but no dialog is
            // shown.
            if (!isFinishing() && isResumed) {
                AppUtils.showShareDialog(false, file, getSupportFragmentManager(),
                        1, "");
            }
        } catch (Exception shareException) {
            shareException.printStackTrace();
            AppUtils.showToast(this, getResources().getString(R.string.message_save_failed));
        }
    }

    /**
     * Saves the current image into a folder named after the app under StorageConfig.externalDir,
     * then offers to share it. When a copy already exists, that copy is shared instead of being
     * written again.
     */
    private void downloadCurrentImage(ProportionalImageView imageView) {
        Intent intent;
        Bitmap bitmap = captureView(imageView);
        if (bitmap != null) {
            try {
                File file;
                // Creates the app folder on first use so the FileOutputStream below has a
                // directory to write into.
                if (!new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).exists()) {
                    new File(StorageConfig.externalDir + getResources().getString(R.string.app_name)).mkdirs();
                }
                // The cached-copy check and the target file name both come from the current item's
                // image URL. The same image therefore always maps to the same file.
                if (AppUtils.isSharedFileCached(this, imageModels.get(viewPager.getCurrentItem()).getImageUrl())) {
                    AppUtils.showToast(this, getResources().getString(R.string.message_image_already_downloaded));
                    String filePath = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name),
                            AppUtils.getFileName(imageModels.get(viewPager.getCurrentItem()).getImageUrl())).getAbsolutePath();
                    // The share dialog opens two seconds later, after the toast. shareImagePath
                    // shows it only if the activity is still resumed at that moment.
                    new Handler().postDelayed(() -> shareImagePath(filePath), 2000);
                } else {
                    file = new File(StorageConfig.externalDir + getResources().getString(R.string.app_name), AppUtils.getFileName(imageModels.get(viewPager.getCurrentItem()).getImageUrl()));
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // From KitKat on, only the new file is sent to the media scanner. Older
                    // versions are asked to scan the whole external storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.parse("file://" + file));
                    } else {
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +
                                Environment.getExternalStorageDirectory()));
                    }
                    sendBroadcast(intent);
                    // Marks this page as downloaded. onPageSelected resets the icon for each page
                    // from the cache check.
                    downloadButton.setImageResource(R.drawable.ic_check_circle);
                    AppUtils.showToast(this, getResources().getString(R.string.message_image_downloaded));
                    // The same two-second delay and resumed check apply here through
                    // shareImageFile.
                    new Handler().postDelayed(() -> shareImageFile(file), 2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, getResources().getString(R.string.message_save_failed));
            }
        }
    }

    /**
     * Target of the delayed share after a fresh download. It shows the dialog only while the
     * activity is resumed and not finishing.
     */
    private void shareImageFile(File file) {
        if (!isFinishing() && isResumed) {
            AppUtils.showShareDialog(false, new File(file.getAbsolutePath()), getSupportFragmentManager(), 1, "");
        }
    }

    /**
     * The flag turns true in onResumeFragments rather than onResume, so it is only set once the
     * fragment manager, which the share dialog is shown through, has resumed.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * nextPage is the server cursor taken from the intent or from the last response. The response
     * reaches onJsonResponse, which acts only on requestType 1.
     */
    private void fetchPage(String categoryId, boolean progressVisible) {
        // Set before the request is queued. onJsonResponse (request type 1) or onErrorResponse
        // clears it.
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("catId", categoryId);
        params.put("nxtpage", nextPage);
        // The app reference id is always sent as "1".
        params.put("refappid", String.valueOf(1));
        PrayerJsonRequest pageRequest = new PrayerJsonRequest(this, Request.Method.POST,
                GetURL.getInstance().getUrl(ApiUrls.CATEGORY_PAGE), params, progressVisible, this, this,
                this, 1);
        // From the scroll listener, progressVisible is false, so paging happens without a progress
        // indicator.
        MyApplication.getInstance().addToRequestQueue(pageRequest);
    }

    /**
     * Appends one page of results to both lists and updates the cursor. When result is not "1",
     * nothing is added, but isLoading is still cleared so the next scroll can retry. A missing key
     * throws JSONException to the caller.
     */
    @Override
    public void onJsonResponse(JSONObject response, int requestType) throws JSONException {
        if (requestType == 1) {
            isLoading = false;
            if (response.getString("result").equalsIgnoreCase("1")) {
                JSONArray slides = response.getJSONArray("listDetails");
                for (int i = 0; i < slides.length(); i++) {
                    JSONObject slideJsonObject = slides.getJSONObject(i);
                    // Each slide becomes a GridItem tagged with this screen's categoryName. Its
                    // fragment is built from the item just added at the end of imageModels.
                    imageModels.add(CategoryFactory.fromJson(slideJsonObject, categoryName));
                    pageItems.add(new FragmentEntry(DetailImageFragment.newInstance(imageModels.get(imageModels.size() - 1).getImageId(),
                            imageModels.get(imageModels.size() - 1).getCatId(), imageModels.get(imageModels.size() - 1).getImageTitle(),
                            imageModels.get(imageModels.size() - 1).getCopyright(), imageModels.get(imageModels.size() - 1).getImageUrl()),
                            ""));
                    // The count rises before the ad check, so the first image of a page can
                    // already complete an interval.
                    itemCount = itemCount + 1;
                    // Insert an ad page after every interval of loaded items
                    if (itemCount != 0 && itemCount <= Preferences.getInstance(this).getNativeAdsRow() && itemCount % Preferences.getInstance(this).getNativeAdsRow() == 0) {
                        imageModels.add(CategoryFactory.createGridItem(0));
                        pageItems.add(new FragmentEntry(NativeAdFragment.newInstance(), ""));
                    } else if (itemCount > Preferences.getInstance(this).getNativeAdsRow() + 1 && itemCount % Preferences.getInstance(this).getNativeAdsRow() == 0
                            && Preferences.getInstance(this).getAdsType() != 0) {
                        imageModels.add(CategoryFactory.createGridItem(0));
                        pageItems.add(new FragmentEntry(NativeAdFragment.newInstance(), ""));
                    }
                    // The adapter is handed the full list after every slide, not once per page.
                    adapter.setTabs(pageItems);
                }
                totalPages = response.getInt("totalPages");
                nextPage = response.getString("nxtpage");
                // A "0" cursor means the server has no more pages. The -1 marker item is added
                // only to imageModels, with no page beside it.
                if (nextPage.equalsIgnoreCase("0")) {
                    imageModels.add(CategoryFactory.createGridItem(-1));
                }
            }
        }
    }

    /**
     * Only clears the loading flag. nextPage stays unchanged, so reaching the last page again
     * sends the same request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        isLoading = false;
    }

    /**
     * Nothing is done with a raw string response here. Page data is handled in onJsonResponse.
     */
    @Override
    public void onResponse(String response) {
    }

    /**
     * Delayed share of an image that was already downloaded, guarded by the same resumed check as
     * shareImageFile.
     */
    private void shareImagePath(String filePath) {
        if (!isFinishing() && isResumed) {
            AppUtils.showShareDialog(false, new File(filePath), getSupportFragmentManager(),
                    1, "");
        }
    }

    /**
     * Share from the options menu. It uses the same storage-permission flow as the download and
     * share buttons, but hands the captured bitmap to AppUtils.setImageAs.
     */
    private void shareCurrentImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                // When no rationale should be shown after this screen has asked once, the user is
                // sent to the app's system settings page instead of a permission prompt.
                if (isPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(DetailedImageActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(DetailedImageActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("Info")
                            .setMessage("Please grant the required permission to proceed...")
                            .setPositiveButton(R.string.label_allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                    return;
                } else {
                    // The outer check already found the permission denied, so this path normally
                    // requests it. isPermissionRequested is set, so a later refusal without
                    // rationale leads to the settings dialog.
                    if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        AppUtils.setImageAs(DetailedImageActivity.this, captureView(((DetailImageFragment) pageItems
                                .get(viewPager.getCurrentItem()).getFragment()).getImageView()));
                    } else {
                        isPermissionRequested = true;
                        ActivityCompat.requestPermissions(DetailedImageActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                    }
                    return;
                }
            } else {
                // Reaching here on M or later means the permission is not denied, so the image is
                // captured and handed to setImageAs directly.
                if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.setImageAs(DetailedImageActivity.this, captureView(((DetailImageFragment) pageItems
                            .get(viewPager.getCurrentItem()).getFragment()).getImageView()));
                } else {
                    // This request does not set isPermissionRequested.
                    ActivityCompat.requestPermissions(DetailedImageActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
                return;
            }
        }
        // Before M, storage permission is granted at install time, so the image is captured
        // straight away. The cast requires the current page to be a DetailImageFragment.
        AppUtils.setImageAs(this, captureView(((DetailImageFragment) pageItems.get(viewPager.getCurrentItem())
                .getFragment()).getImageView()));
    }

    /**
     * When opened with fromScreen 1, the caller gets back the grown list (ad and marker items
     * included), the cursor, the page count and the ad counter, so it can continue paging from
     * where this screen stopped. Otherwise only the current position is returned.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (getIntent().getIntExtra("fromScreen", 0) == 1) {
            intent.putExtra("list", imageModels);
            intent.putExtra("totalPages", totalPages);
            intent.putExtra("nxtpage", nextPage);
            intent.putExtra("adPosition", itemCount);
        } else {
            intent.putExtra("position", viewPager.getCurrentItem());
        }
        // Set before super.onBackPressed(), which finishes the activity, so the result goes back
        // with it.
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Each button acts on the item at the pager's current position. Download and share cast that
     * page to DetailImageFragment, so they expect an image page rather than an ad page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFavourite:
                // The database is looked up by image id. No row means the image is not yet a
                // favourite, so the tap adds it. Otherwise the tap removes it.
                if (database.imageDao().getImage(imageModels.get(viewPager.getCurrentItem()).getImageId()) == null) {
                    Animation myAnim = AnimationUtils.loadAnimation(DetailedImageActivity.this, R.anim.boune);
                    // Gives the bounce animation an oscillating curve (0.2 and 20 passed as given)
                    // while a favourite is added.
                    OscillatingInterpolator interpolator = new OscillatingInterpolator(0.2, 20);
                    myAnim.setInterpolator(interpolator);
                    favouriteButton.startAnimation(myAnim);
                    // Stores a new GridItem copied field by field from the current item, including
                    // its category name.
                    database.imageDao().insert(new GridItem(imageModels.get(viewPager.getCurrentItem()).getImageId(),
                            imageModels.get(viewPager.getCurrentItem()).getCatId(), imageModels.get(viewPager.getCurrentItem()).getImageTitle(),
                            imageModels.get(viewPager.getCurrentItem()).getCopyright(), imageModels.get(viewPager.getCurrentItem()).getImageUrl(),
                            imageModels.get(viewPager.getCurrentItem()).getCategoryName()));
                    favouriteButton.setImageResource(R.drawable.ic_heart_selected);
                    AppUtils.showToast(this, getResources().getString(R.string.message_added_to_favorites));
                } else {
                    // Deletes using a GridItem built from the same fields as on insert, so it
                    // matches the stored row.
                    database.imageDao().delete(new GridItem(imageModels.get(viewPager.getCurrentItem()).getImageId(),
                            imageModels.get(viewPager.getCurrentItem()).getCatId(), imageModels.get(viewPager.getCurrentItem()).getImageTitle(),
                            imageModels.get(viewPager.getCurrentItem()).getCopyright(), imageModels.get(viewPager.getCurrentItem()).getImageUrl(),
                            imageModels.get(viewPager.getCurrentItem()).getCategoryName()));
                    favouriteButton.setImageResource(R.drawable.ic_heart_outline);
                    AppUtils.showToast(this, getResources().getString(R.string.message_removed_from_favorites));
                }
                break;
            case R.id.imgDownload:
                // Same permission flow as shareCurrentImage, but a granted permission leads to
                // downloadCurrentImage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_DENIED) {
                        if (isPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(DetailedImageActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new AlertDialog.Builder(DetailedImageActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Info").
                                    setMessage("Please grant the required permission to proceed...")
                                    .setPositiveButton(R.string.label_allow, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }).show();
                            return;
                        } else {
                            // The permission was found denied just above, so this path normally
                            // ends in a request that records isPermissionRequested.
                            if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                downloadCurrentImage(((DetailImageFragment) pageItems.get(viewPager.getCurrentItem())
                                        .getFragment()).getImageView());
                            } else {
                                isPermissionRequested = true;
                                ActivityCompat.requestPermissions(DetailedImageActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                            }
                            return;
                        }
                    } else {
                        // Not denied means granted, so the download starts at once. The else
                        // branch below only requests the permission.
                        if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            downloadCurrentImage(((DetailImageFragment) pageItems.get(viewPager.getCurrentItem())
                                    .getFragment()).getImageView());
                        } else {
                            ActivityCompat.requestPermissions(DetailedImageActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                        }
                        return;
                    }
                }
                // Before M, the permission is granted at install, so the download runs directly.
                downloadCurrentImage(((DetailImageFragment) pageItems.get(viewPager.getCurrentItem())
                        .getFragment()).getImageView());
                break;
            case R.id.imgShare:
                // Same permission flow again, ending in saveAndShareBitmap. Unlike download, the
                // settings dialog here uses openAppSettings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_DENIED) {
                        if (isPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(DetailedImageActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new AlertDialog.Builder(DetailedImageActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Info").
                                    setMessage("Please grant the required permission to proceed...")
                                    .setPositiveButton(R.string.label_allow, (dialog, which) -> openAppSettings(dialog, which)).show();
                            return;
                        } else {
                            if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                saveAndShareBitmap(captureView(((DetailImageFragment) pageItems.get(viewPager.getCurrentItem())
                                        .getFragment()).getImageView()));
                            } else {
                                isPermissionRequested = true;
                                ActivityCompat.requestPermissions(DetailedImageActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                            }
                            return;
                        }
                    } else {
                        if (ActivityCompat.checkSelfPermission(DetailedImageActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            saveAndShareBitmap(captureView(((DetailImageFragment) pageItems.get(viewPager.getCurrentItem())
                                    .getFragment()).getImageView()));
                        } else {
                            ActivityCompat.requestPermissions(DetailedImageActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                        }
                        return;
                    }
                } else {
                    // Before M, the current image is captured and shared at once.
                    saveAndShareBitmap(captureView(((DetailImageFragment) pageItems.get(viewPager.getCurrentItem())
                            .getFragment()).getImageView()));
                }
        }
    }

    /**
     * RestrictedApi is suppressed for the setDefaultDisplayHomeAsUpEnabled call on the support
     * action bar.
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
        // The toolbar starts with an empty menu.
        toolbar.getMenu().clear();
        // The theme colour is stored as "r,g,b". For example, "33,150,243" splits into 33, 150 and
        // 243, which toHexColor turns into a hex string for Color.parseColor. A value with fewer
        // than three parts throws here.
        if (!Preferences.getInstance(this).getAppThemeColor().isEmpty()) {
            toolbar.setBackgroundColor(Color.parseColor(AppUtils.toHexColor(
                    Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[0]),
                    Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[1]),
                    Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[2]))));
        }
        if (!Preferences.getInstance(this).getAppStatusThemeColor().isEmpty()) {
            AppUtils.setStatusBarColor(this);
        }
        LinearLayout adLayout = findViewById(R.id.linearAd);
        // Ad type 1 loads an AdMob banner and type 2 a Facebook banner. Any other value hides the
        // banner area.
        if (Preferences.getInstance(this).getAdsType() == 1) {
            AppUtils.loadAdMobBanner(this, adLayout);
        } else if (Preferences.getInstance(this).getAdsType() == 2) {
            AppUtils.loadFacebookBanner(this, adLayout);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        pageItems = new ArrayList<>();
        database = AppDatabase.getInstance(this);
        titleText = findViewById(R.id.txtTitle);
        titleText.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.viewpager);
        favouriteButton = findViewById(R.id.imgFavourite);
        footerLayout = findViewById(R.id.linearFooter);
        downloadButton = findViewById(R.id.imgDownload);
        ImageView shareButton = findViewById(R.id.imgShare);
        favouriteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The intent's list is used directly as imageModels, so items appended later are part of
        // what onBackPressed returns.
        imageModels = (ArrayList<GridItem>) getIntent().getSerializableExtra("list");
        // A list sent while its next page loads ends in the loading row's null, which has no page.
        imageModels.remove(null);
        // Builds one page per item. An id-0 item becomes a native ad page only when the network is
        // up and ad type is 1 or 2; otherwise it gets an image page. Items with id -1 get no page
        // at all.
        for (int i = 0; i < imageModels.size(); i++) {
            if (AppUtils.isNetworkAvailable(this) && imageModels.get(i).getImageId() == 0
                    && (Preferences.getInstance(this).getAdsType() == 1 || Preferences.getInstance(this).getAdsType() == 2)) {
                pageItems.add(new FragmentEntry(NativeAdFragment.newInstance(), ""));
            } else {
                if (imageModels.get(i).getImageId() == -1) {
                    continue;
                }
                pageItems.add(new FragmentEntry(DetailImageFragment.newInstance(imageModels.get(i).getImageId(),
                        imageModels.get(i).getCatId(), imageModels.get(i).getImageTitle(), imageModels.get(i).getCopyright(),
                        imageModels.get(i).getImageUrl()), ""));
            }
        }
        // Only a caller that passes fromScreen 1 supplies the pagination state. Without it,
        // nextPage stays null and the scroll listener never fetches.
        if (getIntent().getIntExtra("fromScreen", 0) == 1) {
            nextPage = getIntent().getStringExtra("nxtpage");
            totalPages = getIntent().getIntExtra("totalPages", 0);
            itemCount = getIntent().getIntExtra("adPosition", 6);
            categoryId = getIntent().getIntExtra("categoryid", 0);
            categoryName = getIntent().getStringExtra("categoryname");
            getSupportActionBar().setTitle(categoryName);
        } else {
            getSupportActionBar().setTitle(imageModels.get(getIntent().getIntExtra("position", 0)).getCategoryName());
        }
        // The starting "position" extra sets the title, the first page shown, the download icon
        // and the favourite icon. It defaults to 0.
        titleText.setText(imageModels.get(getIntent().getIntExtra("position", 0)).getImageTitle());
        adapter = new TabsPagerAdapter(getSupportFragmentManager(), pageItems, this);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        if (AppUtils.isSharedFileCached(this, imageModels.get(getIntent().getIntExtra("position", 0)).getImageUrl())) {
            downloadButton.setImageResource(R.drawable.ic_check_circle);
        } else {
            downloadButton.setImageResource(R.drawable.ic_download);
        }
        if (database.imageDao().getImage(imageModels.get(getIntent().getIntExtra("position", 0)).getImageId()) == null) {
            favouriteButton.setImageResource(R.drawable.ic_heart_outline);
        } else {
            favouriteButton.setImageResource(R.drawable.ic_heart_selected);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Load the next page when the last loaded page is reached
                if (getIntent().getIntExtra("fromScreen", 0) == 1) {
                    // Reaching the last built page with a non-"0" cursor starts the next fetch,
                    // unless one is still out.
                    if (position == pageItems.size() - 1) {
                        // Integer.parseInt means the cursor must be numeric text here. "0" stops
                        // paging, and a request already in flight is not sent twice.
                        if (Integer.parseInt(nextPage) == 0 || isLoading) {
                            return;
                        } else {
                            // The progress indicator is off for these background page loads.
                            fetchPage(String.valueOf(categoryId), false);
                        }
                    }
                }
            }

            // Runs for each newly selected page and refreshes all per-page state from imageModels
            // at the same index.
            @Override
            public void onPageSelected(int position) {
                // Ad slots (image id 0) hide the footer and the favourite button.
                if (imageModels.get(position).getImageId() == 0) {
                    footerLayout.setVisibility(View.GONE);
                    favouriteButton.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                    favouriteButton.setVisibility(View.VISIBLE);
                }
                if (database.imageDao().getImage(imageModels.get(position).getImageId()) == null) {
                    favouriteButton.setImageResource(R.drawable.ic_heart_outline);
                } else {
                    favouriteButton.setImageResource(R.drawable.ic_heart_selected);
                }
                titleText.setText(imageModels.get(position).getImageTitle());
                DetailedImageActivity.this.getSupportActionBar().setTitle(imageModels.get(position).getCategoryName());
                // An interstitial loads every interstitial-row pages, but only over an image page
                // and never at position 0. For example, with a row of 4, selecting pages 4 and 8
                // loads one.
                if (position != 0 && position % Preferences.getInstance(DetailedImageActivity.this).getInterstitialRow() == 0) {
                    if (pageItems.get(position).getFragment() instanceof DetailImageFragment) {
                        if (Preferences.getInstance(DetailedImageActivity.this).getAdsType() == 1) {
                            AppUtils.loadAdMobInterstitial(DetailedImageActivity.this);
                        } else if (Preferences.getInstance(DetailedImageActivity.this).getAdsType() == 2) {
                            AppUtils.loadFacebookInterstitial(DetailedImageActivity.this);
                        }
                    }
                }
                // The bottom banner is hidden while a native ad page is showing, so two ads are
                // not on screen at once.
                if (pageItems.get(position).getFragment() instanceof NativeAdFragment) {
                    adLayout.setVisibility(View.GONE);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                }
                // The download icon shows a check when a copy for this page's URL already exists.
                if (AppUtils.isSharedFileCached(DetailedImageActivity.this, imageModels.get(position).getImageUrl())) {
                    downloadButton.setImageResource(R.drawable.ic_check_circle);
                } else {
                    downloadButton.setImageResource(R.drawable.ic_download);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns true without inflating any menu here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_copyrights:
                AppUtils.showClaimDialog(DetailedImageActivity.this, imageModels.get(viewPager.getCurrentItem()).getCopyright(), imageModels.get(viewPager.getCurrentItem()).getImageId(), "Images", DetailedImageActivity.this, DetailedImageActivity.this, this,
                        2);
                break;
            case R.id.item_picture:
                // Shares the current image through the same permission flow as the buttons.
                shareCurrentImage();
                break;
            // Up navigation calls finish() directly, so onBackPressed does not run and no result
            // extras are set.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
