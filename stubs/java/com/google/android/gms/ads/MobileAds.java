// Stand-in for the Google Mobile Ads SDK: no ad service here; initialisation does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
