/*
 * Builds the exit dialog's ad slot from whichever native ad AppUtils has cached, preferring the
 * Google unified ad over the Facebook one, and only when the network check passes. The Google path
 * takes its texts and images from assets kept in Preferences and then binds the cached ad object
 * to the filled view. The Facebook path builds its card from the ad object itself and registers
 * views for clicks. Each path clears the frame before adding its view, so one ad card is shown at
 * a time. The button listeners are wired after the ad block, whether or not an ad was shown.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Exit prompt showing an optional native ad and three buttons; every button calls dismiss() before
 * anything else.
 */
public class DismissFragment extends android.support.v4.app.DialogFragment
        implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dismiss, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ad slot is made visible only inside the branch below; with no network or no cached
        // ad it keeps the visibility its layout gives it.
        final FrameLayout frameLayout = view.findViewById(R.id.adView);

        // Both conditions must hold, network access and at least one cached ad; for example, a
        // cached Facebook ad while offline shows nothing.
        if (AppUtils.isNetworkAvailable(getActivity())
                && (AppUtils.getUnifiedAd() != null || AppUtils.getFacebookAd() != null)) {
            frameLayout.setVisibility(View.VISIBLE);

            // The Google ad wins when both are cached, so the Facebook branch runs only when
            // getUnifiedAd() returns null.
            if (AppUtils.getUnifiedAd() != null) {
                // Inflated without a parent; it is attached to frameLayout only at the end of this
                // branch.
                final UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater()
                        .inflate(R.layout.unified_ad, null);

                // Each asset view is registered with the ad view here, because the getters used
                // below to fill texts and images return these registered views.
                adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                adView.setImageView(adView.findViewById(R.id.appinstall_image));
                adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
                adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
                adView.setPriceView(adView.findViewById(R.id.appinstall_price));
                adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
                adView.setStoreView(adView.findViewById(R.id.appinstall_store));

                // Texts come from the stored ad assets.
                ((TextView) adView.getHeadlineView()).setText(Preferences.getInstance(getActivity()).getAdHeadline());
                ((TextView) adView.getBodyView()).setText(Preferences.getInstance(getActivity()).getAdBody());
                ((Button) adView.getCallToActionView()).setText(Preferences.getInstance(getActivity()).getAdCallToAction());

                // Optional assets are only shown when they were stored.
                if (!Preferences.getInstance(getActivity()).getAdIcon().isEmpty()) {
                    // The icon is kept as a Base64 string, decoded to bytes and then to a bitmap;
                    // an empty stored string leaves the icon view untouched.
                    final String imgStr = Preferences.getInstance(getActivity()).getAdIcon();
                    final byte[] imageAsBytes = Base64.decode(imgStr, Base64.DEFAULT);

                    ((ImageView) adView.getIconView()).setImageBitmap(BitmapFactory.decodeByteArray(
                            imageAsBytes, 0, imageAsBytes.length));
                }

                // Same decode path as the icon, for the large image; an empty stored string leaves
                // the image view unchanged.
                if (!Preferences.getInstance(getActivity()).getAdImage().isEmpty()) {
                    final String imgStr = Preferences.getInstance(getActivity()).getAdImage();
                    final byte[] imageAsBytes = Base64.decode(imgStr, Base64.DEFAULT);

                    ((ImageView) adView.getImageView()).setImageBitmap(BitmapFactory.decodeByteArray(
                            imageAsBytes, 0, imageAsBytes.length));
                }

                // Price and store use GONE so their space collapses when empty, while the star
                // rating below uses INVISIBLE and keeps its space.
                if (Preferences.getInstance(getActivity()).getAdPrice().isEmpty()) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(Preferences.getInstance(getActivity()).getAdPrice());
                }

                if (Preferences.getInstance(getActivity()).getAdStore().isEmpty()) {
                    adView.getStoreView().setVisibility(View.GONE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(Preferences.getInstance(getActivity()).getAdStore());
                }

                // A stored rating of 0 counts as no rating; any other value is set on the
                // RatingBar before it is shown.
                if (Preferences.getInstance(getActivity()).getAdStarRating() == 0) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(Preferences.getInstance(getActivity()).getAdStarRating());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                // Finally, it's important to tell the SDK about the view we've populated.
                adView.setNativeAd(AppUtils.getUnifiedAd());

                // Clearing first keeps a second run of onViewCreated from stacking another ad view
                // inside the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } else if(AppUtils.getFacebookAd() != null) {
                final NativeAd ad = AppUtils.getFacebookAd();

                // The ad object is shared through AppUtils, so views it was registered with
                // earlier are released before it is registered with the new card below.
                ad.unregisterView();

                // Add the Ad view into the ad container.
                final View adCard = getLayoutInflater().inflate(R.layout.facebook_native_ad_container, null);
                // The outer card holds a NativeAdLayout; the ad's own layout is inflated against
                // it without attaching and then added, so the AdOptionsView can be given that same
                // NativeAdLayout.
                final NativeAdLayout nativeAdLayout = adCard.findViewById(R.id.native_ad_container);

                final LinearLayout adView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_layout, nativeAdLayout, false);
                nativeAdLayout.addView(adView);

                // Add the AdChoices icon
                final LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // Built for this ad and this layout, then placed first in the emptied choices
                // container.
                final AdOptionsView adOptionsView = new AdOptionsView(getActivity(), ad, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                final TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                final TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                final TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                final TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                final Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(ad.getAdvertiserName());
                nativeAdBody.setText(ad.getAdBodyText());
                nativeAdSocialContext.setText(ad.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the card when the ad has
                // no call to action; its text is set either way.
                nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(ad.getAdCallToAction());
                sponsoredLabel.setText(ad.getSponsoredTranslation());

                // The media view is forced visible; it is passed to registerViewForInteraction
                // below together with the icon view.
                adView.findViewById(R.id.native_ad_media).setVisibility(View.VISIBLE);

                // Register the Title and CTA button to listen for clicks.
                final List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Only the title and the call-to-action button are made clickable, while adView is
                // the view the ad is registered on.
                ad.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);

                // The card's root, not adView, goes into the frame, since adView sits inside that
                // card's NativeAdLayout.
                frameLayout.removeAllViews();
                frameLayout.addView(adCard);
            }
        }

        // The buttons live in the dialog's own layout, so they are wired whether or not an ad
        // branch ran.
        final Button btnExit = view.findViewById(R.id.btnExit);
        final Button btnRate = view.findViewById(R.id.btnRate);
        final Button btnContinue = view.findViewById(R.id.btnContinue);

        btnExit.setOnClickListener(this);
        btnRate.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Exit also calls finish() on getActivity(), Rate passes getActivity() to AppUtils.openPlayStore, and Continue
        // does nothing beyond dismiss().
        switch (v.getId()) {
            // An id other than these three matches no case and does nothing; only these three
            // buttons get this listener.
            case R.id.btnExit:
                dismiss();
                getActivity().finish();
                break;
            case R.id.btnRate:
                dismiss();
                AppUtils.openPlayStore(getActivity());
                break;
            case R.id.btnContinue:
                dismiss();
                break;
        }
    }
}
