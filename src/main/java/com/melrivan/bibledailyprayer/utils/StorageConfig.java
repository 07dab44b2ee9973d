/*
 * Holds the external storage root path, ending in a separator, and a mutable mode value.
 */
package com.melrivan.bibledailyprayer.utils;

import android.os.Environment;

import java.io.File;

public class StorageConfig {

    public static final String externalDir = Environment.getExternalStorageDirectory() + File.separator;
    public static int mode;
}
