/*
 * Integer positions only: the matching strings come back from GetURL.getUrl(int) at run time, so
 * callers pass one of these constants rather than a URL.
 */
package com.melrivan.bibledailyprayer.utils;

/**
 * Positions handed to GetURL.getUrl(int). The URL (or key) behind each one lives in the native
 * library, so only the numbers are kept here.
 */
public class ApiUrls {

    /**
     * Each number selects a fixed entry in the native library, so the values must not be
     * renumbered.
     */
    public static final int CATEGORIES = 1;
    public static final int APP_SETTINGS = 2;
    public static final int MORE_APPS = 3;
    public static final int REPORT_MEDIA = 4;
    public static final int CATEGORY_LIST = 5;
    public static final int CATEGORY_PAGE = 6;
    public static final int CATEGORY_QUOTES = 7;
    public static final int IMAGE_LIST_URL = 8;
    public static final int VIDEO_LIST = 9;
    public static final int YOUTUBE_KEY = 10;
}
