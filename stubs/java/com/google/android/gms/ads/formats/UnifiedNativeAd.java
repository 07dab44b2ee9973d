// Stand-in for the Google Mobile Ads SDK: a loaded native ad's assets. No ad service here, so none
// is ever loaded.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Declares fewer getters than the SDK's, with no destroy or getAdvertiser.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
