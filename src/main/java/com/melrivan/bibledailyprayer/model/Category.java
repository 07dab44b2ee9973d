/*
 * Immutable video row built by CategoryFactory, either from one listing entry or as a marker row.
 * List code reads it only through the getters, and being Serializable lets a whole row be passed
 * between screens.
 */
package com.melrivan.bibledailyprayer.model;

import java.io.Serializable;

/**
 * A video (table video_tbl). Serializable so it can be sent in an Intent. A marker row
 * (0 = ad row, -1 = end row) has that marker as its id and upload type.
 */
public class Category implements Serializable {

    private int videoId;
    private String videoTitle;
    private int catId;
    private String copyright;
    private String videoUrl;
    private String thumbUrl;
    private String categoryName;
    private int uploadType;

    /**
     * Takes every field as given, with no checks. createCategory(type) passes the marker both as
     * videoId and as uploadType, so createCategory(-1) gives id -1 and upload type -1, with empty
     * strings and catId 0 elsewhere.
     */
    public Category(int videoId, String videoTitle, int catId, String copyright, String videoUrl, String thumbUrl,
                    String categoryName, int uploadType) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.catId = catId;
        this.copyright = copyright;
        this.videoUrl = videoUrl;
        this.thumbUrl = thumbUrl;
        this.categoryName = categoryName;
        this.uploadType = uploadType;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getCatId() {
        return catId;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getUploadType() {
        return uploadType;
    }
}
