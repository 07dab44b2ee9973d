// Stand-in for the Flurry Analytics SDK: no analytics service here; events are dropped.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureExceptions) {
            return this;
        }

        public Builder withContinueSessionMillis(long sessionMillis) {
            return this;
        }

        /**
         * Starts no session here; every Builder setting and the API key are ignored.
         */
        public void build(Context context, String apiKey) {
        }
    }
}
