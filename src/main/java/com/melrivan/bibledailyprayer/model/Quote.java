/*
 * Holds one quote's fields, all set once in the constructor. It is Serializable so
 * DetailQuoteFragment can pass it through a Bundle with putSerializable. The text and author are
 * shown on screen, and imageUrl is the background for layouts other than 3.
 */
package com.melrivan.bibledailyprayer.model;

import java.io.Serializable;

public class Quote implements Serializable {

    private int id;
    private String text;
    private String imageUrl;
    private String categoryName;
    private String copyright;
    private String author;

    public Quote(int id, String text, String imageUrl, String categoryName, String copyright, String author) {
        this.id = id;
        this.text = text;
        this.imageUrl = imageUrl;
        this.categoryName = categoryName;
        this.copyright = copyright;
        this.author = author;
    }

    /**
     * Returned as stored. DetailQuoteFragment calls isEmpty on it to decide whether to show the
     * author line.
     */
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

    public String getCategoryName() {
        return categoryName;
    }

    public String getCopyright() {
        return copyright;
    }
}
