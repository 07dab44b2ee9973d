// Stand-in for the Facebook Audience Network SDK: no ad service here; a banner stays empty and its
// load reports failure to its AdListener.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private AdListener adListener;

    /**
     * The placement id and size are ignored here.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, adListener);
    }
}
