/*
 * Immutable image row made by CategoryFactory from a listing entry or as a marker row, with
 * getType letting list code tell the two apart.
 */
package com.melrivan.bibledailyprayer.model;

import java.io.Serializable;

/**
 * An image (table image_tbl). Serializable so it can be sent in an Intent. A marker row
 * (0 = ad row, -1 = end row) has that marker as its id.
 */
public class GridItem implements Serializable {

    private int imageId;
    private int catId;
    private String imageTitle;
    private String copyright;
    private String imageUrl;
    private String categoryName;

    public GridItem(int imageId, int catId, String imageTitle, String copyright, String imageUrl, String categoryName) {
        this.imageId = imageId;
        this.catId = catId;
        this.imageTitle = imageTitle;
        this.copyright = copyright;
        this.imageUrl = imageUrl;
        this.categoryName = categoryName;
    }

    public int getImageId() {
        return imageId;
    }

    public int getCatId() {
        return catId;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * The marker for marker rows, 1 for real images (server ids are >= 1).
     */
    public int getType() {
        // For example, createGridItem(0) gives id 0 and so type 0, createGridItem(-1) gives type
        // -1, and an image with id 57 gives type 1. Any id of 0 or below reads as a marker.
        return imageId <= 0 ? imageId : 1;
    }
}
