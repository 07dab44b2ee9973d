// Stand-in for the Crashlytics SDK: no crash reporting service here; the kit does nothing.
package com.crashlytics.android;

/**
 * Empty, unlike the real class, which offers static logging methods such as logException.
 */
public class Crashlytics {
}
