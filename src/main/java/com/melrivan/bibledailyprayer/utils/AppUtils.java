package com.melrivan.bibledailyprayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.melrivan.bibledailyprayer.MyApplication;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.fragments.ShareDialogFragment;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppUtils {

    /**
     * Last Google unified native ad bound by bindUnifiedAdView; shared by every caller and
     * replaced on each successful bind.
     */
    private static UnifiedNativeAd unifiedAd;
    /**
     * Last Facebook native ad handed to populateFacebookAd; set before its views are built, so it
     * is replaced even if binding later fails.
     */
    private static NativeAd facebookAd;

    public AppUtils() {
    }

    public static UnifiedNativeAd getUnifiedAd() {
        return unifiedAd;
    }

    /**
     * Formats one colour channel as two upper-case hex digits, e.g. 5 gives "05", 255 gives "FF",
     * and 300 gives "2C" because only the low byte is kept.
     */
    private static String toHexByte(int value) {

        // Masking with 0xFF keeps the result at one or two digits, so negative or out-of-range
        // ints still map to a valid byte.
        StringBuilder hexValue = new StringBuilder(Integer.toHexString(value & 0xFF).toUpperCase());

        // Pads single digits with a leading zero
        while (hexValue.length() < 2) {
            hexValue.insert(0, "0");
        }

        return hexValue.toString().toUpperCase();
    }

    /**
     * Builds a "#RRGGBB" string that Color.parseColor accepts, e.g. (33, 150, 243) gives
     * "#2196F3".
     */
    public static String toHexColor(int red, int green, int blue) {

        return "#" +
                toHexByte(red) +
                toHexByte(green) +
                toHexByte(blue);
    }

    /**
     * Any failure, such as no view holding focus so getCurrentFocus returns null, is caught and
     * printed, leaving the keyboard as it was.
     */
    public static void hideKeyboard(Activity activity) {

        try {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one Google unified native ad and, once it loads, shows it inside layout; adStyle is
     * passed through to decide whether the main image shows.
     */
    public static void loadUnifiedNative(final Activity context, final FrameLayout layout, final int adStyle, final RecyclerView recyclerView) {
        // Loads only without a list or while the list is settling
        if (recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, Preferences.getInstance(context).getGoogleNativeId());

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Runs on load and does the inflating, binding and caching, so the AdListener
                // below only needs to handle failure.
                populateUnifiedAd(context, layout, adStyle, unifiedNativeAd);
            }

        });

        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Hides the slot on failure so an empty placeholder does not take up space.
                layout.setVisibility(View.GONE);
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        // Requests built with these test devices serve test ads on those devices instead of live
        // ones.
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("6A930A708142EDB7A1A25621ED1E0839")
                .addTestDevice("4DD49ED309B860091E7104A068D2E552")
                .build());
    }


    /**
     * Inflates a fresh unified ad view for each ad, so views from an earlier ad are never reused.
     */
    private static void populateUnifiedAd(Activity context, final FrameLayout layout, final int adStyle, UnifiedNativeAd unifiedNativeAd) {

        UnifiedNativeAdView adView = (UnifiedNativeAdView) context.getLayoutInflater().inflate(R.layout.unified_ad, null);
        bindUnifiedAdView(context, unifiedNativeAd, adView, layout, adStyle);

    }

    /**
     * Opens the system chooser with a plain-text send intent; the target app decides how the
     * message is used.
     */
    public static void shareText(Activity activity, String message) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(sendIntent, "Share Using"));
    }

    public static void showClaimDialog(final Activity activity, final String id, final int mediaId, final String mediaType, final Response.Listener<String> responseListener,
                                       final JsonCallbacks.JsonCallback jsonCallback, final Response.ErrorListener jsonError, final int requestType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(Preferences.getInstance(activity).getCopyrightsAlertHeading());
        builder.setMessage(id.isEmpty() ? Preferences.getInstance(activity).getCopyrightsAlertOriginal() : Preferences.getInstance(activity).getCopyrightsAlertDescription().replace("########", id));
        builder.setNegativeButton(activity.getResources().getString(R.string.label_claim), (dialog, which) -> confirmClaim(activity, mediaId, mediaType, responseListener, jsonCallback, jsonError, requestType, dialog, which));
        builder.setPositiveButton(activity.getResources().getString(R.string.label_cancel), (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    /**
     * Runs in a fixed order: closes the dialog, queues the report POST, then opens the email
     * chooser, so the report is sent even if the user abandons the email.
     */
    private static void confirmClaim(final Activity activity, final int mediaId, final String mediaType, Response.Listener<String> responseListener, final JsonCallbacks.JsonCallback jsonCallback,
                                     final Response.ErrorListener jsonError, final int requestType, DialogInterface dialog, int which) {

        dialog.cancel();
        submitReport(activity, String.valueOf(mediaId), mediaType, responseListener, jsonCallback, jsonError, requestType);
        sendFeedbackEmail(activity, mediaId);
    }

    /**
     * Posts a report for one media item, identified by device ANDROID_ID, media id and type, with
     * a fixed message "Report" and app reference "1". The response or error goes to the listeners
     * the caller supplied, tagged with requestType.
     */
    private static void submitReport(final Activity activity, String mediaId, String mediaType, Response.Listener<String> responseListener, final JsonCallbacks.JsonCallback jsonCallback,
                                     final Response.ErrorListener jsonError, final int requestType) {

        Map<String, String> params = new HashMap<>();
        params.put("userid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("mediaid", mediaId);
        params.put("mediatype", mediaType);
        params.put("reportmsg", "Report");
        params.put("refappid", String.valueOf(1));

        PrayerJsonRequest jsonRequest = new PrayerJsonRequest(activity, Request.Method.POST, GetURL.getInstance().getUrl(ApiUrls.REPORT_MEDIA), params, false, responseListener,
                jsonCallback, jsonError, requestType);
        // Nothing is sent until the shared application request queue runs the request.
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Opens an email chooser addressed to the feedback address from Preferences, with a body built
     * from string resources and the app name and version, and the media id in the subject, e.g. id
     * 42 adds " [42]".
     */
    private static void sendFeedbackEmail(Context context, int mediaId) {

        try {

            // The package info supplies versionName for the body; if lookup fails, the exception
            // is printed and no email screen opens.
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Preferences.getInstance(context).getFeedbackEmail(), null));
            final String messageBody = context.getResources().getString(R.string.message_please_do_not_delete) + "\n\n" +
                    context.getResources().getString(R.string.message_country_residence) + "\n\n" +
                    context.getResources().getString(R.string.message_full_legal_name) + "\n\n" +
                    context.getResources().getString(R.string.message_full_legal_name_copyrights) + "\n\n" +
                    context.getResources().getString(R.string.message_contact_email) + "\n\n" +
                    context.getResources().getString(R.string.message_copyright_work) + "\n" +
                    context.getResources().getString(R.string.message_copyright_work_example) + "\n\n" +
                    context.getResources().getString(R.string.message_authorized_work) + "\n\n" +
                    context.getResources().getString(R.string.message_good_faith) + "\n\n" +
                    context.getResources().getString(R.string.message_information) + "\n\n" +
                    context.getResources().getString(R.string.message_understand_developer) + "\n\n\n" + context.getResources().getString(R.string.app_name) + " v" + pInfo.versionName;

            final String mailSubject = context.getResources().getString(R.string.message_mail_subject) + " [" + mediaId + "]";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves bitmap to the shared image store and opens a chooser to apply it, e.g. as a wallpaper
     * or contact photo; any failure is printed and nothing opens.
     */
    public static void setImageAs(Context context, Bitmap bitmap) {

        try {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // insertImage returns a content URI string for the new entry, which becomes the
            // intent's data.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", null);

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Grants read access to the receiving app so it can open the stored image URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.parse(path), "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            context.startActivity(Intent.createChooser(intent, "Set as:"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps the inflated layout's views into the ad view, fills them from nativeAd, mirrors each
     * shown field into Preferences, then attaches the ad view to layout and stores the ad
     * statically.
     */
    private static void bindUnifiedAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, FrameLayout layout, int adStyle) {

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        // adStyle == 1 hides the main image. Any other value shows it.
        if (adStyle == 1) {
            adView.findViewById(R.id.appinstall_image).setVisibility(View.GONE);
        } else {
            adView.findViewById(R.id.appinstall_image).setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        Preferences.getInstance(context).setAdHeadline(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        Preferences.getInstance(context).setAdBody(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        Preferences.getInstance(context).setAdCallToAction(nativeAd.getCallToAction());

        // The icon is cast to BitmapDrawable before encoding, so a non-bitmap drawable here would
        // throw.
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            BitmapDrawable iconDrawable = ((BitmapDrawable) nativeAd.getIcon().getDrawable());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = iconDrawable.getBitmap();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();

            // Stored as Base64 PNG text so the icon can be kept in preferences as a string.
            String encodedAdIcon = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            Preferences.getInstance(context).setAdIcon(encodedAdIcon);
        }

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();

        // Only the first image is shown and cached; an empty list leaves the image view and its
        // stored copy untouched.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

            BitmapDrawable imageDrawable = ((BitmapDrawable) images.get(0).getDrawable());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = imageDrawable.getBitmap();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();

            String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

            Preferences.getInstance(context).setAdImage(encodedImage);
        }


        // A missing price or store removes the view with GONE, while a missing rating below uses
        // INVISIBLE, which keeps its space in the layout.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            Preferences.getInstance(context).setAdPrice(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            Preferences.getInstance(context).setAdStore(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            Preferences.getInstance(context).setAdStarRating(nativeAd.getStarRating().floatValue());
        }

        // The ad is registered with the view only after every asset view is set and filled.
        adView.setNativeAd(nativeAd);
        // Clearing first keeps one ad in the slot when the method runs again for the same layout.
        layout.removeAllViews();
        layout.addView(adView);
        setUnifiedAd(nativeAd);
    }

    public static void setUnifiedAd(UnifiedNativeAd unifiedAd) {
        AppUtils.unifiedAd = unifiedAd;
    }

    public static void setFacebookAd(NativeAd facebookAd) {
        AppUtils.facebookAd = facebookAd;
    }

    /**
     * Logs a "Screen Visit" analytics event with the screen name under the key "page".
     */
    public static void trackScreen(String currentScreen) {
        HashMap<String, String> props = new HashMap<>();
        props.put("page", currentScreen);
        com.flurry.android.FlurryAgent.logEvent("Screen Visit", props);
    }

    /**
     * Adds "OS" = "android" into the caller's own map before logging, so the map must be mutable
     * and keeps that entry afterwards.
     */
    public static void logEvent(String eventName, Map<String, String> props, Context context) {
        props.put("OS", "android");
        com.flurry.android.FlurryAgent.logEvent(eventName, props);
    }

    /**
     * Opens a share dialog for file with its options passed as arguments; nothing happens while
     * the dialog class's static isOpen flag is set, which prevents stacking duplicates.
     */
    public static void showShareDialog(boolean isVideo, File file, FragmentManager fragmentManager, int shareType, String quoteTitle) {

        if (!ShareDialogFragment.isOpen) {

            ShareDialogFragment dialogFragment = new ShareDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("file", file);
            args.putBoolean("isVideo", isVideo);
            args.putInt("shareType", shareType);
            args.putString("quoteTitle", quoteTitle);
            dialogFragment.setArguments(args);
            dialogFragment.show(fragmentManager, "ShareDialogFragment");
        }
    }

    /**
     * Returns true when the Wi-Fi or mobile network reports connected. Any exception, e.g. a null
     * NetworkInfo for Wi-Fi on a device without it, is logged and leaves the result false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager;
        boolean connected = false;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            connected = wifiInfo.isConnected();

            // The short-circuit means mobile info is not read when Wi-Fi is already connected, so
            // a null mobile entry cannot fail in that case.
            connected = connected
                    || mobileInfo.isConnected();
        } catch (Exception e) {
            Log.d("eee", e.getMessage());
        }

        return connected;
    }

    /**
     * Returns the text after the last "/", e.g. "a/b/song.mp3" gives "song.mp3"; with no slash the
     * whole string comes back, and a trailing slash gives "".
     */
    public static String getFileName(String url) {

        return url.substring(url.lastIndexOf("/") + 1);

    }

    /**
     * Names a "video-cache" folder inside the app's external cache directory; it does not create
     * it.
     */
    public static File getVideoCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "video-cache");
    }

    public static NativeAd getFacebookAd() {
        return facebookAd;
    }

    /**
     * Reads the status colour as "r,g,b", e.g. "33,150,243", and applies it. Each part must be a
     * plain integer, since spaces or fewer than three parts make parseInt or the split index
     * throw; below KitKat nothing changes.
     */
    public static void setStatusBarColor(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // This flag makes the window draw the status bar background, which setStatusBarColor
            // needs to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppUtils.toHexColor(
                    Integer.parseInt(Preferences.getInstance(activity).getAppStatusThemeColor().split(",")[0]),
                    Integer.parseInt(Preferences.getInstance(activity).getAppStatusThemeColor().split(",")[1]),
                    Integer.parseInt(Preferences.getInstance(activity).getAppStatusThemeColor().split(",")[2]))));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the window has no status bar colour setter, so a tint helper paints the
            // bar instead.
            StatusBarTinter tintManager = new StatusBarTinter(activity);
            tintManager.setTintEnabled(true);
            tintManager.setTintColor(Color.parseColor(AppUtils.toHexColor(
                    Integer.parseInt(Preferences.getInstance(activity).getAppStatusThemeColor().split(",")[0]),
                    Integer.parseInt(Preferences.getInstance(activity).getAppStatusThemeColor().split(",")[1]),
                    Integer.parseInt(Preferences.getInstance(activity).getAppStatusThemeColor().split(",")[2]))));
        }
    }

    /**
     * The launch screen's remaining server look: its status bar in the app status colour.
     */
    public static void applyLaunchConfig(Activity activity) {
        setStatusBarColor(activity);
    }

    /**
     * Facebook counterpart of loadUnifiedNative: loads one native ad and, on success, builds and
     * shows its views inside layout.
     */
    public static void loadFacebookNative(final Activity context, final FrameLayout layout, final int adStyle, final RecyclerView recyclerView) {

        // Loads only without a list or while the list is settling
        if (recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
            return;
        }

        final NativeAd nativeAd = new NativeAd(context, Preferences.getInstance(context).getFacebookNativeId());

        AdSettings.addTestDevice("6d6110df-e4d2-4804-b617-5af65ecaeb80");

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                adError.getErrorMessage();
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Binds only when the callback is for the ad created here, so an event for any
                // other ad is ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                populateFacebookAd(context, nativeAd, layout, adStyle);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    /**
     * Records the ad statically, clears any earlier view registration, inflates the container and
     * ad layout, fills texts, then registers views and swaps them into layout.
     */
    private static void populateFacebookAd(Activity activity, final NativeAd nativeAd, final FrameLayout layout, int adStyle) {

        setFacebookAd(nativeAd);
        // Clearing the old registration first stops the ad from tracking views left from an
        // earlier bind.
        nativeAd.unregisterView();

        View adView = activity.getLayoutInflater().inflate(R.layout.facebook_native_ad_container, null);
        NativeAdLayout nativeAdLayout = (NativeAdLayout) adView.findViewById(R.id.native_ad_container);
        // Inflated with attachToRoot false so the next line adds it explicitly to the native ad
        // layout.
        LinearLayout adContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.native_ad_layout, nativeAdLayout, false);

        nativeAdLayout.addView(adContainer);

        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        // Clearing first keeps exactly one choices view in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button is made INVISIBLE, keeping its space, and its text
        // is still set.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // adStyle == 1 hides the media view. Any other value shows it.
        if (adStyle == 1) {
            adContainer.findViewById(R.id.native_ad_media).setVisibility(View.GONE);
        } else {
            adContainer.findViewById(R.id.native_ad_media).setVisibility(View.VISIBLE);
        }

        // Only the title and button are passed as clickable, so taps on the body or social text do
        // not open the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
        layout.removeAllViews();
        layout.addView(adView);


    }

    /**
     * Adds a 50 dp-high Facebook banner to layout and loads it only when a network is available,
     * hiding the layout otherwise; a load error also hides it.
     */
    public static void loadFacebookBanner(Context context, final LinearLayout layout) {

        AdView adView = new AdView(context, Preferences.getInstance(context).getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);

        AdSettings.addTestDevice("6d6110df-e4d2-4804-b617-5af65ecaeb80");

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        if (isNetworkAvailable(context)) {
            layout.setVisibility(View.VISIBLE);
            adView.loadAd();
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a Google banner whose size follows the screen_type resource: "1" gives SMART_BANNER;
     * any other value gives LEADERBOARD in landscape and FULL_BANNER in portrait.
     */
    public static void loadAdMobBanner(Context context, final LinearLayout layout) {

        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdUnitId(Preferences.getInstance(context).getGoogleBannerId());

        com.google.android.gms.ads.AdSize adSize;

        if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            adSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
        } else {

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adSize = com.google.android.gms.ads.AdSize.LEADERBOARD;
            } else {
                adSize = com.google.android.gms.ads.AdSize.FULL_BANNER;
            }
        }

        adView.setAdSize(adSize);

        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("6A930A708142EDB7A1A25621ED1E0839")
                .addTestDevice("4DD49ED309B860091E7104A068D2E552").build();
        adView.loadAd(adRequest);

        // The banner is added to layout only when online; offline the layout is hidden.
        if (isNetworkAvailable(context)) {
            layout.setVisibility(View.VISIBLE);
            layout.addView(adView);
        } else {
            layout.setVisibility(View.GONE);
        }

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks whether the file named by the URL's last path part exists in the app-named folder
     * under external storage, creating that folder first if it is missing.
     */
    public static boolean isSharedFileCached(Context context, String downloadUrl) {

        File dir = new File(StorageConfig.externalDir + context.getResources().getString(R.string.app_name));

        if (!dir.exists()) {
            new File(StorageConfig.externalDir + context.getResources().getString(R.string.app_name)).mkdirs();
        }

        return new File(StorageConfig.externalDir + context.getResources().getString(R.string.app_name), AppUtils.getFileName(downloadUrl)).exists();
    }

    /**
     * Builds a plain-text block of device id, OS release, country and display language for support
     * messages; the app version here is the fixed text "1.0", not the package version.
     */
    public static String buildAccountDetails(Context context) {

        String accountDetails = "";

        accountDetails += "Please do not delete the account details below";
        accountDetails += "\nDevice : " + AppUtils.getDeviceId(context);
        accountDetails += "\nOS Version : " + Build.VERSION.RELEASE;
        accountDetails += "\nAPP Version : " + "1.0";
        accountDetails += "\nCountry : " + Locale.getDefault().getCountry();
        accountDetails += "\nLanguage : " + Locale.getDefault().getDisplayLanguage();
        accountDetails += "\nDevice Type : " + "Android";

        return accountDetails;
    }

    /**
     * Same check as isSharedFileCached, but takes the file name directly instead of deriving it
     * from a URL.
     */
    public static boolean hasStoredFile(Context context, String fileName) {

        File dir = new File(StorageConfig.externalDir + context.getString(R.string.app_name));

        if (!dir.exists()) {
            new File(StorageConfig.externalDir + context.getString(R.string.app_name)).mkdirs();
        }

        return new File(StorageConfig.externalDir + context.getString(R.string.app_name), fileName).exists();
    }

    /**
     * Reads ANDROID_ID through the application context, so any Context works, e.g. an activity or
     * a service.
     */
    public static String getDeviceId(Context context) {

        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens url with whichever app handles ACTION_VIEW; the URL is parsed as given and no
     * missing-handler case is caught.
     */
    public static void openUrl(Context context, String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Loads a Google interstitial and shows it as soon as it loads; each call creates a new ad.
     */
    public static void loadAdMobInterstitial(Context context) {

        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(Preferences.getInstance(context).getGoogleInterstitialId());

        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.addTestDevice("6A930A708142EDB7A1A25621ED1E0839")
                .addTestDevice("4DD49ED309B860091E7104A068D2E552").build();

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows only when the ad reports loaded, so show() is never called on an ad that
                // is not ready.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Loads a Facebook interstitial and shows it on load, but only if a network is still available
     * at that moment; errors are ignored.
     */
    public static void loadFacebookInterstitial(final Context context) {

        final InterstitialAd interstitialAd = new InterstitialAd(context, Preferences.getInstance(context).getFacebookInterstitialId());
        AdSettings.addTestDevice("6d6110df-e4d2-4804-b617-5af65ecaeb80");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (isNetworkAvailable(context)) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Opens this app's store listing through the market scheme and falls back to the web store
     * page when no app handles that scheme.
     */
    public static void openPlayStore(Context context) {

        Uri uri = Uri.parse("market://details?id=com.melrivan.bibledailyprayer");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen out of the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.melrivan.bibledailyprayer")));
        }
    }
}
