// Stand-in for the Fabric SDK: no service here; starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Each call returns a new Fabric, unlike the real Fabric.with, which keeps one shared
     * instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
