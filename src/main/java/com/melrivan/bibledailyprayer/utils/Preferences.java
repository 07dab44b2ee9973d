/*
 * Wraps one private SharedPreferences file, "app_settings", behind a process-wide singleton, with
 * a typed setter and getter per key. Server settings and local state share the same file. Writes
 * go through apply, so a getter on this instance sees a new value at once, while the disk write
 * happens later.
 */
package com.melrivan.bibledailyprayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrivan.bibledailyprayer.R;

/**
 * The app's one settings store. Every value has one key; an unset value reads as "", 0 or false.
 * Colours are kept as "r,g,b" text.
 */
public class Preferences {

    /**
     * Created lazily by getInstance and never cleared, so it lives as long as the process.
     */
    private static Preferences instance;
    private final SharedPreferences prefs;
    /**
     * Holds the application context only, so keeping it in a static instance keeps no activity
     * alive. It is needed for the disclaimer string resource.
     */
    private final Context context;

    private Preferences(Context context) {
        // Whatever context is passed, only its application context is kept.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context) {
        // Synchronized on the class, so two threads calling at once still share one instance. The
        // context passed on any later call is ignored.
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    /**
     * A missing key reads as "". A key stored under another type makes SharedPreferences throw
     * ClassCastException, so each key must always be used with one type.
     */
    private String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * A missing key reads as 0, so the app ids, ad rows and ads type read 0 until the server
     * settings have been saved.
     */
    private int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * A missing key reads as false, so every flag starts off unset.
     */
    private boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    private void put(String key, String value) {
        // Each setter opens its own editor and applies it, so storing several values costs several
        // background writes. apply returns nothing, so a failed disk write goes unnoticed.
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // Values from the server settings (SplashScreenActivity)
    public void setAppName(String value) {
        put("app_name", value);
    }

    public void setAppHeaderImage(String value) {
        put("app_header_image", value);
    }

    public String getAppHeaderImage() {
        return getString("app_header_image");
    }

    public void setAppThemeColor(String value) {
        // The value is stored exactly as sent. Parsing the "r,g,b" text into a colour is left to
        // whoever reads getAppThemeColor.
        put("app_theme_color", value);
    }

    public String getAppThemeColor() {
        return getString("app_theme_color");
    }

    public void setAppStatusThemeColor(String value) {
        put("app_status_theme_color", value);
    }

    public String getAppStatusThemeColor() {
        return getString("app_status_theme_color");
    }

    public void setImageAppId(int value) {
        // Read back by getImageAppId, which returns 0 until a value has been saved.
        put("image_app_id", value);
    }

    public int getImageAppId() {
        return getInt("image_app_id");
    }

    public void setQuoteAppId(int value) {
        put("quote_app_id", value);
    }

    public int getQuoteAppId() {
        return getInt("quote_app_id");
    }

    public void setVideoAppId(int value) {
        put("video_app_id", value);
    }

    public int getVideoAppId() {
        return getInt("video_app_id");
    }

    public void setImageAvailable(boolean value) {
        // The three availability flags read false until stored, so before the first save every
        // content type reads as unavailable.
        put("image_available", value);
    }

    public boolean isImageAvailable() {
        return getBoolean("image_available");
    }

    public void setQuoteAvailable(boolean value) {
        put("quote_available", value);
    }

    public boolean isQuoteAvailable() {
        return getBoolean("quote_available");
    }

    public void setVideoAvailable(boolean value) {
        put("video_available", value);
    }

    public boolean isVideoAvailable() {
        return getBoolean("video_available");
    }

    public void setNativeAdsRow(int value) {
        // Stored as given. The getter returns 0 both when nothing was stored and when 0 was
        // stored, so readers cannot tell the two apart.
        put("native_ads_row", value);
    }

    public int getNativeAdsRow() {
        return getInt("native_ads_row");
    }

    public void setInterstitialRow(int value) {
        put("interstitial_row", value);
    }

    public int getInterstitialRow() {
        return getInt("interstitial_row");
    }

    public void setShareWebsiteUrl(String value) {
        put("share_website_url", value);
    }

    public String getShareWebsiteUrl() {
        return getString("share_website_url");
    }

    public void setFeedbackEmail(String value) {
        put("feedback_email", value);
    }

    public String getFeedbackEmail() {
        return getString("feedback_email");
    }

    public void setShareAppLink(String value) {
        put("share_app_link", value);
    }

    public String getShareAppLink() {
        return getString("share_app_link");
    }

    public void setShareContent(String value) {
        put("share_content", value);
    }

    public String getShareContent() {
        return getString("share_content");
    }

    public void setShareTheApp(String value) {
        put("share_the_app", value);
    }

    public String getShareTheApp() {
        return getString("share_the_app");
    }

    public void setPrivacyPolicy(String value) {
        put("privacy_policy", value);
    }

    public String getPrivacyPolicy() {
        return getString("privacy_policy");
    }

    public void setTermsOfPolicy(String value) {
        put("terms_of_policy", value);
    }

    public String getTermsOfPolicy() {
        return getString("terms_of_policy");
    }

    public void setCopyrightsAlertOriginal(String value) {
        put("copyrights_alert_original", value);
    }

    public String getCopyrightsAlertOriginal() {
        return getString("copyrights_alert_original");
    }

    public void setCopyrightsAlertHeading(String value) {
        put("copyrights_alert_heading", value);
    }

    public String getCopyrightsAlertHeading() {
        return getString("copyrights_alert_heading");
    }

    public void setCopyrightsAlertDescription(String value) {
        put("copyrights_alert_description", value);
    }

    public String getCopyrightsAlertDescription() {
        return getString("copyrights_alert_description");
    }

    public void setAdsType(int value) {
        // Stored as a plain number; what each value selects is decided where getAdsType is read.
        put("ads_type", value);
    }

    public int getAdsType() {
        return getInt("ads_type");
    }

    public void setNotificationAvailable(boolean value) {
        put("notification_available", value);
    }

    public boolean isNotificationAvailable() {
        return getBoolean("notification_available");
    }

    public void setNotificationTitle(String value) {
        put("notification_title", value);
    }

    public String getNotificationTitle() {
        return getString("notification_title");
    }

    public void setNotificationDescription(String value) {
        put("notification_description", value);
    }

    public String getNotificationDescription() {
        return getString("notification_description");
    }

    public void setNotificationImage(String value) {
        put("notification_image", value);
    }

    public String getNotificationImage() {
        return getString("notification_image");
    }

    public void setGoogleBannerId(String value) {
        // The six ad unit ids are plain strings, empty until stored.
        put("google_banner_id", value);
    }

    public String getGoogleBannerId() {
        return getString("google_banner_id");
    }

    public void setGoogleInterstitialId(String value) {
        put("google_interstitial_id", value);
    }

    public String getGoogleInterstitialId() {
        return getString("google_interstitial_id");
    }

    public void setGoogleNativeId(String value) {
        put("google_native_id", value);
    }

    public String getGoogleNativeId() {
        return getString("google_native_id");
    }

    public void setFacebookBannerId(String value) {
        put("facebook_banner_id", value);
    }

    public String getFacebookBannerId() {
        return getString("facebook_banner_id");
    }

    public void setFacebookInterstitialId(String value) {
        put("facebook_interstitial_id", value);
    }

    public String getFacebookInterstitialId() {
        return getString("facebook_interstitial_id");
    }

    public void setFacebookNativeId(String value) {
        put("facebook_native_id", value);
    }

    public String getFacebookNativeId() {
        return getString("facebook_native_id");
    }

    // Local values
    public void setTermsAccepted() {
        // Only ever set to true, and no method in this class clears it, so acceptance lasts until
        // the app's data is wiped.
        put("terms_accepted", true);
    }

    public boolean isTermsAccepted() {
        return getBoolean("terms_accepted");
    }

    public void setAlarmScheduled(boolean value) {
        put("alarm_scheduled", value);
    }

    public boolean isAlarmScheduled() {
        return getBoolean("alarm_scheduled");
    }

    /**
     * Like terms_accepted, this flag can only be turned on by this class.
     */
    public void setPermissionAsked() {
        put("permission_asked", true);
    }

    public boolean isPermissionAsked() {
        return getBoolean("permission_asked");
    }

    public void setNotificationHour(int value) {
        // Hour and minutes are separate int keys, both 0 when unset, so an unset time reads as
        // 00:00.
        put("notification_hour", value);
    }

    public int getNotificationHour() {
        return getInt("notification_hour");
    }

    public void setNotificationMinutes(int value) {
        put("notification_minutes", value);
    }

    public int getNotificationMinutes() {
        return getInt("notification_minutes");
    }

    public int getNotificationSeconds() {
        return getInt("notification_seconds");
    }

    public String getLaunchConfig() {
        return getString("launch_config");
    }

    // The app's own text while no value is stored
    public String getDisclaimerText() {
        // Unlike the other getters, the default is the bundled R.string.disclaimer_text, looked up
        // each time no value is stored.
        return prefs.getString("disclaimer_text", context.getString(R.string.disclaimer_text));
    }

    public void setTextAlignment(int value) {
        // An int with default 0; the meaning of each value belongs to the callers.
        put("text_alignment", value);
    }

    public int getTextAlignment() {
        return getInt("text_alignment");
    }

    public void setQuoteDialogState(int value) {
        put("quote_dialog_state", value);
    }

    // The last native ad shown, kept for the exit dialog (icon and image are Base64 PNG)
    public void setAdHeadline(String value) {
        put("ad_headline", value);
    }

    public String getAdHeadline() {
        return getString("ad_headline");
    }

    public void setAdBody(String value) {
        put("ad_body", value);
    }

    public String getAdBody() {
        return getString("ad_body");
    }

    public void setAdCallToAction(String value) {
        put("ad_call_to_action", value);
    }

    public String getAdCallToAction() {
        return getString("ad_call_to_action");
    }

    public void setAdIcon(String value) {
        // Stored as Base64 text because SharedPreferences holds no binary values.
        put("ad_icon", value);
    }

    public String getAdIcon() {
        return getString("ad_icon");
    }

    public void setAdImage(String value) {
        put("ad_image", value);
    }

    public String getAdImage() {
        return getString("ad_image");
    }

    public void setAdPrice(String value) {
        put("ad_price", value);
    }

    public String getAdPrice() {
        return getString("ad_price");
    }

    public void setAdStore(String value) {
        put("ad_store", value);
    }

    public String getAdStore() {
        return getString("ad_store");
    }

    public void setAdStarRating(float value) {
        // Uses its own editor and putFloat, since the put helpers cover only String, int and
        // boolean. The getter reads 0 when unset.
        prefs.edit().putFloat("ad_star_rating", value).apply();
    }

    public float getAdStarRating() {
        return prefs.getFloat("ad_star_rating", 0);
    }
}
