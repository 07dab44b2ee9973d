// Stand-in for the Google Mobile Ads SDK: banner sizes in dp (-1 = full width, -2 = auto height).
package com.google.android.gms.ads;

/**
 * Lacks the SDK's size getters.
 */
public final class AdSize {

    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
