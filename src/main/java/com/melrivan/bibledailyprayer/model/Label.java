/*
 * Holds one text value set at construction.
 */
package com.melrivan.bibledailyprayer.model;

public class Label {
    private String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
