package com.melrivan.bibledailyprayer.model;

import java.io.Serializable;

/**
 * Serializable so DetailQuoteFragment can pass it through its argument Bundle.
 */
public class Quote implements Serializable {

    private int id;
    private String text;
    private String imageUrl;
    private String thumbnail;
    private String source;
    /**
     * DetailQuoteFragment calls isEmpty on this, so it must be non-null there.
     */
    private String author;

    public Quote(int id, String text, String imageUrl, String thumbnail, String source, String author) {
        this.id = id;
        this.text = text;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.source = source;
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSource() {
        return source;
    }
}
