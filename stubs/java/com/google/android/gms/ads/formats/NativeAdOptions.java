// Stand-in for the Google Mobile Ads SDK: native ad options (none are kept).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
