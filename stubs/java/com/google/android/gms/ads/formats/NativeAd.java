// Stand-in for the Google Mobile Ads SDK: base of native ads and their image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * Lacks the SDK's getUri and getScale.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
