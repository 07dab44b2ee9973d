// Stand-in for the Facebook Audience Network SDK: the error a failed load reports.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * There is no getErrorCode here, unlike the SDK's AdError.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** No ad service here: every load reports NO_FILL to the ad's listener, on the main thread. */
    static void reportNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, NO_FILL);
            }
        });
    }
}
