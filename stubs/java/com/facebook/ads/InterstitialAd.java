// Stand-in for the Facebook Audience Network SDK: no ad service here; an interstitial never loads,
// its load reports failure to its listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    /**
     * Both arguments are ignored here.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, adListener);
    }

    public boolean show() {
        return false;
    }
}
