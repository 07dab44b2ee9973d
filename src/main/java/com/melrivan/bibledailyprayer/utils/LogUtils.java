/*
 * Static error and info hooks, each taking a tag and a message, called from request parsing.
 */
package com.melrivan.bibledailyprayer.utils;

// Logging calls are no-ops.
public class LogUtils {
    public static void logError(String tag, String message)
    {
    }

    public static void logInfo(String tag, String message)
    {
    }

}
