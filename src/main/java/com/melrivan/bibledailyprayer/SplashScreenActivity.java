/*
 * Shows the splash screen and fills a list of other apps, drawing first on the local database and
 * then on the server. When the network is up it sends two requests. Their JSON comes back through
 * onJsonResponse, where the request type picks the branch. Type 1 writes app settings into
 * Preferences, and type 2 replaces both the stored list and the adapter's items. Two seconds after
 * creation, checkTermsAndSchedule sets or cancels the daily notification alarm from whatever
 * Preferences hold at that moment, which may still be values from an earlier run. It also shows
 * the blocking terms dialog until acceptance is recorded. Get Started opens MainActivity and
 * finishes this screen.
 */
package com.melrivan.bibledailyprayer;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrivan.bibledailyprayer.adapters.MoreAppsAdapter;
import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.model.MoreApp;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.melrivan.bibledailyprayer.receivers.NotificationReceiver;
import com.melrivan.bibledailyprayer.utils.ApiUrls;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.CategoryFactory;
import com.melrivan.bibledailyprayer.utils.GetURL;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.ButtonFont;
import com.melrivan.bibledailyprayer.views.TextViewFont;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<String>, JsonCallbacks.JsonCallback {

    /**
     * Backing list for the adapter. onCreate and the type 2 response both reassign it to the
     * result of the DAO query.
     */
    private List<MoreApp> moreApps;
    private MoreAppsAdapter adapter;
    private AppDatabase database;

    /**
     * Handle terms agreement
     *
     * @param checkBox
     * @param dialog
     * @param view
     */
    private void handleTermsAgreement(final CheckBox checkBox, final Dialog dialog, final View view) {
        // Because the dialog is neither cancelable nor closed by an outside touch, this checked
        // branch is the only path that dismisses it. Acceptance is saved first, so the dialog is
        // not shown again on later launches.
        if (checkBox.isChecked()) {
            Preferences.getInstance(SplashScreenActivity.this).setTermsAccepted();
            dialog.cancel();
        } else {
            AppUtils.showToast(SplashScreenActivity.this, getResources().getString(R.string.message_agree_terms_privacy));
        }
    }

    /**
     * Method to show terms and privacy policy dialog
     */

    private void showTermsDialog() {
        final Dialog termsDialog = new Dialog(SplashScreenActivity.this);
        termsDialog.setContentView(R.layout.dialog_terms_privacy);
        termsDialog.setCancelable(false);
        termsDialog.setCanceledOnTouchOutside(false);
        if (!termsDialog.isShowing()) {
            termsDialog.show();
        }

        TextViewFont txtContent = (TextViewFont) termsDialog.findViewById(R.id.txtContent);
        final CheckBox checkBox = (CheckBox) termsDialog.findViewById(R.id.chkTerms);
        ButtonFont btnContinue = (ButtonFont) termsDialog.findViewById(R.id.btnContinue);

        // Builds "prefix + terms + ' & ' + privacy + suffix" piece by piece. Each span's range is
        // found right after its append, as end = current length and start = end − label length.
        // For example, a 9-character prefix plus space and a 12-character label give a span over
        // characters 9 to 21.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getResources().getString(R.string.message_read_our) + " ");
        spanBuilder.append(getResources().getString(R.string.label_terms_of_use));
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The link does nothing while the stored URL is empty, for example before any
                // settings response has been saved.
                if (!Preferences.getInstance(SplashScreenActivity.this).getTermsOfPolicy().isEmpty())
                    startActivity(new Intent(SplashScreenActivity.this, WebViewActivity.class)
                            .putExtra("title", getString(R.string.label_terms_of_use))
                            .putExtra("url", Preferences.getInstance(SplashScreenActivity.this).getTermsOfPolicy()));
            }
        },
                spanBuilder.length() - getResources().getString(R.string.label_terms_of_use).length(),
                spanBuilder.length(), 0);


        spanBuilder.append(" & ");
        // Colours only the separator, so the two clickable labels stay visually apart.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), spanBuilder.length() - " & ".length(), spanBuilder.length(), 0);
        spanBuilder.append(getResources().getString(R.string.label_privacy_policy));
        spanBuilder.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(View widget) {
                                     if (!Preferences.getInstance(SplashScreenActivity.this).getPrivacyPolicy().isEmpty())
                                         startActivity(new Intent(SplashScreenActivity.this, WebViewActivity.class)
                                                 .putExtra("title", getString(R.string.label_privacy_policy))
                                                 .putExtra("url", Preferences.getInstance(SplashScreenActivity.this).getPrivacyPolicy()));
                                 }
                             },
                spanBuilder.length() - getResources().getString(R.string.label_privacy_policy).length(),
                spanBuilder.length(), 0);


        // The closing sentence is appended with no span, so it is neither clickable nor
        // recoloured.
        spanBuilder.append(" " + getResources().getString(R.string.message_before_app));

        // Without LinkMovementMethod the ClickableSpans get no taps. The transparent highlight
        // hides the selection colour a tap would otherwise leave.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setHighlightColor(Color.TRANSPARENT);
        txtContent.setText(spanBuilder, TextView.BufferType.SPANNABLE);

        btnContinue.setOnClickListener((View view) -> handleTermsAgreement(checkBox, termsDialog, view));

    }


    /**
     * There are three outcomes. If notifications are off, any alarm is cancelled and the flag
     * cleared. If they are on and the flag is already set, nothing happens. If they are on and the
     * flag is clear, a daily repeating alarm is set at the stored hour and minute.
     */
    private void scheduleNotification() {
        if (!Preferences.getInstance(SplashScreenActivity.this).isNotificationAvailable() || Preferences.getInstance(SplashScreenActivity.this).isAlarmScheduled()) {
            if (!Preferences.getInstance(SplashScreenActivity.this).isNotificationAvailable()) {
                // Uses the same request code 100 and the same receiver intent as the scheduling
                // branch. That makes this PendingIntent match the one the alarm holds, so cancel
                // removes it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(SplashScreenActivity.this, 100, new Intent(SplashScreenActivity.this, NotificationReceiver.class), 0);
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                manager.cancel(pendingIntent);
                // Cancelled, so the alarm is set again once notifications are back on.
                Preferences.getInstance(SplashScreenActivity.this).setAlarmScheduled(false);
            }
        } else {
            // Marked before the alarm is set, so later launches skip rescheduling until
            // notifications are turned off.
            Preferences.getInstance(SplashScreenActivity.this).setAlarmScheduled(true);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, Preferences.getInstance(SplashScreenActivity.this).getNotificationHour());
            calendar.set(Calendar.MINUTE, Preferences.getInstance(SplashScreenActivity.this).getNotificationMinutes());
            calendar.set(Calendar.SECOND, 0);
            // If today's time has already passed, the first run moves to tomorrow. For example, at
            // 21:30 with a stored time of 20:15, the first alarm fires tomorrow at 20:15.
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                // Calendar is lenient by default, so adding one to the last day of a month rolls
                // over to the 1st of the next month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.set(Calendar.HOUR_OF_DAY, Preferences.getInstance(SplashScreenActivity.this).getNotificationHour());
                calendar.set(Calendar.MINUTE, Preferences.getInstance(SplashScreenActivity.this).getNotificationMinutes());
                calendar.set(Calendar.SECOND, 0);
            }
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(SplashScreenActivity.this, 100, new Intent(SplashScreenActivity.this, NotificationReceiver.class), 0);
            // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats the alarm
            // every 24 hours from the first trigger.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Invoked when a request fails
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Invoked after response from the server
     *
     * @param response
     */
    @Override
    public void onResponse(String response) {

    }


    /**
     * Invoked after response from the server
     *
     * @param requestType
     */
    @Override
    public void onJsonResponse(JSONObject response, int requestType) throws JSONException {
        // Request type 1 is the settings call from fetchAppSettings, and type 2 is the list from
        // fetchMoreApps. A missing key stores "", 0 or false, so stale values are overwritten. A
        // present key with the wrong type makes getString or getInt throw JSONException.
        if (requestType == 1) {
            // With no "result" object, nothing is written and every earlier stored setting stays
            // in place.
            if (response.has("result")) {
                JSONObject jsonObject = response.getJSONObject("result");

                Preferences.getInstance(this).setAppName(jsonObject.has("app_name") ?
                        jsonObject.getString("app_name") : "");
                Preferences.getInstance(this).setAppHeaderImage(jsonObject.has("app_header_image") ?
                        jsonObject.getString("app_header_image") : "");
                // Stored as raw text. WebViewActivity later splits it on commas into three integer
                // colour parts.
                Preferences.getInstance(this).setAppThemeColor(jsonObject.has("app_theme_color") ?
                        jsonObject.getString("app_theme_color") : "");
                Preferences.getInstance(this).setAppStatusThemeColor(jsonObject.has("app_status_theme_color") ?
                        jsonObject.getString("app_status_theme_color") : "");


                Preferences.getInstance(this).setImageAppId(jsonObject.has("image_app_id") ?
                        jsonObject.getInt("image_app_id") : 0);
                Preferences.getInstance(this).setQuoteAppId(jsonObject.has("quote_app_id") ?
                        jsonObject.getInt("quote_app_id") : 0);
                Preferences.getInstance(this).setVideoAppId(jsonObject.has("video_app_id") ?
                        jsonObject.getInt("video_app_id") : 0);

                // Only the integer 1 counts as available. Any other number stores false.
                Preferences.getInstance(this).setImageAvailable(jsonObject.has("is_image_available") ?
                        jsonObject.getInt("is_image_available") == 1 : false);
                Preferences.getInstance(this).setQuoteAvailable(jsonObject.has("is_quote_available") ?
                        jsonObject.getInt("is_quote_available") == 1 : false);
                Preferences.getInstance(this).setVideoAvailable(jsonObject.has("is_video_available") ?
                        jsonObject.getInt("is_video_available") == 1 : false);

                Preferences.getInstance(this).setNativeAdsRow(jsonObject.has("show_native_ads_row") ?
                        jsonObject.getInt("show_native_ads_row") : 0);
                Preferences.getInstance(this).setInterstitialRow(jsonObject.has("show_interstitial_row") ?
                        jsonObject.getInt("show_interstitial_row") : 0);

                Preferences.getInstance(this).setShareWebsiteUrl(jsonObject.has("ShareWebsiteURL") ?
                        jsonObject.getString("ShareWebsiteURL") : "");
                Preferences.getInstance(this).setFeedbackEmail(jsonObject.has("feedback_email") ?
                        jsonObject.getString("feedback_email") : "");
                Preferences.getInstance(this).setShareAppLink(jsonObject.has("app_shareapp_link") ?
                        jsonObject.getString("app_shareapp_link") : "");
                Preferences.getInstance(this).setShareContent(jsonObject.has("ShareContent") ?
                        jsonObject.getString("ShareContent") : "");
                // The terms dialog's two links read these two URLs at tap time, so a later
                // response still takes effect on the next tap.
                Preferences.getInstance(this).setPrivacyPolicy(jsonObject.has("privacy_policy") ?
                        jsonObject.getString("privacy_policy") : "");
                Preferences.getInstance(this).setTermsOfPolicy(jsonObject.has("terms_of_policy") ?
                        jsonObject.getString("terms_of_policy") : "");
                Preferences.getInstance(this).setShareTheApp(jsonObject.has("ShareTheApp") ?
                        jsonObject.getString("ShareTheApp") : "");

                Preferences.getInstance(this).setCopyrightsAlertOriginal(jsonObject.has("copyrights_alart_original") ?
                        jsonObject.getString("copyrights_alart_original") : "");
                Preferences.getInstance(this).setCopyrightsAlertHeading(jsonObject.has("copyrights_alart_heading") ?
                        jsonObject.getString("copyrights_alart_heading") : "");
                Preferences.getInstance(this).setCopyrightsAlertDescription(jsonObject.has("copyrights_alart_description") ?
                        jsonObject.getString("copyrights_alart_description") : "");
                Preferences.getInstance(this).setAdsType(jsonObject.has("ads_Type") ?
                        jsonObject.getInt("ads_Type") : 0);
                // scheduleNotification reads this flag after its 2-second delay. If this response
                // arrives later, the alarm decision uses the previously stored value until the
                // next launch.
                Preferences.getInstance(this).setNotificationAvailable(jsonObject.has("is_notification_available") ?
                        jsonObject.getInt("is_notification_available") == 1 : false);

                Preferences.getInstance(this).setNotificationTitle(jsonObject.has("notification_title") ?
                        jsonObject.getString("notification_title") : "");
                Preferences.getInstance(this).setNotificationDescription(jsonObject.has("notification_description") ?
                        jsonObject.getString("notification_description") : "");
                Preferences.getInstance(this).setNotificationImage(jsonObject.has("notification_image") ?
                        jsonObject.getString("notification_image") : "");

                Preferences.getInstance(this).setGoogleBannerId(jsonObject.has("ads_google_banner_id_android") ?
                        jsonObject.getString("ads_google_banner_id_android") : "");
                Preferences.getInstance(this).setGoogleInterstitialId(jsonObject.has("ads_google_interstitial_id_android") ?
                        jsonObject.getString("ads_google_interstitial_id_android") : "");
                Preferences.getInstance(this).setGoogleNativeId(jsonObject.has("ads_google_native_id_android") ?
                        jsonObject.getString("ads_google_native_id_android") : "");

                Preferences.getInstance(this).setFacebookBannerId(jsonObject.has("ads_facebook_banner_id_android") ?
                        jsonObject.getString("ads_facebook_banner_id_android") : "");
                Preferences.getInstance(this).setFacebookInterstitialId(jsonObject.has("ads_facebook_interstitial_id_android") ?
                        jsonObject.getString("ads_facebook_interstitial_id_android") : "");
                Preferences.getInstance(this).setFacebookNativeId(jsonObject.has("ads_facebook_native_id_android") ?
                        jsonObject.getString("ads_facebook_native_id_android") : "");
            }
        } else if (requestType == 2) {
            // Here "result" is an integer status, unlike the settings response, where it is an
            // object. Any status other than 1 leaves the cached list untouched.
            if (response.has("result") && response.getInt("result") == 1) {
                JSONArray listDataArray = response.getJSONArray("listData");
                // Clears only when the server returns at least one entry, so an empty list keeps
                // the existing cache on screen.
                if (listDataArray.length() > 0) {
                    moreApps.clear();
                    database.moreAppsDao().deleteAll();
                }
                for (int i = 0; i < listDataArray.length(); i++) {
                    JSONObject appJson = listDataArray.getJSONObject(i);
                    moreApps.add(CategoryFactory.fromJson(appJson));
                    // get(i) lines up with the entry just added, because the list was emptied
                    // before the loop whenever the loop runs.
                    database.moreAppsDao().insert(moreApps.get(i));
                }
                // Reloads from the database, so the adapter shows the stored rows rather than the
                // freshly parsed objects.
                moreApps = database.moreAppsDao().getAllMoreApps();
                adapter.setItems(moreApps);
            }
        }

    }

    /**
     * Fetch the app settings from the server
     */
    public void fetchAppSettings() {
        // The request type 1 passed at the end routes the reply to the settings branch of
        // onJsonResponse. This activity serves as the listener for both outcomes and also as the
        // JSON callback.
        Map<String, String> params = new HashMap<String, String>();
        params.put("refappid", String.valueOf(1));

        PrayerJsonRequest settingsRequest = new PrayerJsonRequest(this, Request.Method.GET,
                GetURL.getInstance().getUrl(ApiUrls.APP_SETTINGS), params, false, this, this, this, 1);

        MyApplication.getInstance().addToRequestQueue(settingsRequest);
    }

    /**
     * Fetch the list shown on the splash screen from the server
     */
    public void fetchMoreApps() {

        Map<String, String> params = new HashMap<String, String>();
        // The package name is fixed in code. Request type 2 routes the reply to the list branch of
        // onJsonResponse.
        params.put("packagename", "com.melrivan.bibledailyprayer");

        PrayerJsonRequest moreAppsRequest = new PrayerJsonRequest(this, Request.Method.POST,
                GetURL.getInstance().getUrl(ApiUrls.MORE_APPS), params, true, this, this, this, 2);

        MyApplication.getInstance().addToRequestQueue(moreAppsRequest);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linearGetStarted) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        MobileAds.initialize(this, getResources().getString(R.string.google_ad_id));

        database = AppDatabase.getInstance(this);

        LinearLayout linearGetStarted = (LinearLayout) findViewById(R.id.linearGetStarted);
        linearGetStarted.setOnClickListener(this);

        moreApps = new ArrayList<>();
        moreApps = database.moreAppsDao().getAllMoreApps();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Starts with the cached rows, so the list is filled even offline. onJsonResponse swaps in
        // fresh items later.
        adapter = new MoreAppsAdapter(this, moreApps);
        recyclerView.setAdapter(adapter);

        // Both requests go out together, and their replies may arrive in either order, because
        // each branch of onJsonResponse works on its own.
        if (AppUtils.isNetworkAvailable(this)) {
            fetchMoreApps();
            fetchAppSettings();
        }

        // The Handler is bound to the main thread, so the callback can touch views. It runs after
        // 2000 ms even if the activity is already finishing.
        new Handler().postDelayed(this::checkTermsAndSchedule, 2000);

        AppUtils.trackScreen("Splash Screen");
    }

    private void checkTermsAndSchedule() {
        // Both branches schedule the notification, and only the first also asks for the terms,
        // unless Get Started has already finished the screen.
        if (!Preferences.getInstance(SplashScreenActivity.this).isTermsAccepted()) {
            scheduleNotification();
            if (!isFinishing()) {
                showTermsDialog();
            }

        } else {
            scheduleNotification();

        }
    }

}
