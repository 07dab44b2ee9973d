/*
 * Immutable holder filled by CategoryFactory.fromJson(JSONObject) from one more-apps entry. Unlike
 * the other models it isn't Serializable, so it can't be put into an Intent extra the way they
 * can.
 */
package com.melrivan.bibledailyprayer.model;

/**
 * One of the publisher's other apps (table more_apps_tbl).
 */
public class MoreApp {

    private int appId;
    private String appName;
    private String packageName;
    private String appType;
    private String thumbUrl;
    private String appUrl;
    private long appAdded;
    private int appDisabled;
    private int appDeleted;

    /**
     * The factory reads appAdded with getLong and the disabled and deleted flags as plain ints.
     * Nothing here turns them into booleans, so callers compare the numbers themselves.
     */
    public MoreApp(int appId, String appName, String packageName, String appType, String thumbUrl, String appUrl,
                   long appAdded, int appDisabled, int appDeleted) {
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.appType = appType;
        this.thumbUrl = thumbUrl;
        this.appUrl = appUrl;
        this.appAdded = appAdded;
        this.appDisabled = appDisabled;
        this.appDeleted = appDeleted;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppType() {
        return appType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public long getAppAdded() {
        return appAdded;
    }

    public int getAppDisabled() {
        return appDisabled;
    }

    public int getAppDeleted() {
        return appDeleted;
    }
}
