/*
 * Groups a list of topics under a title and subtitle, with a position stored alongside. It is
 * Serializable, so the whole group, topics included, can travel in a Bundle.
 */
package com.melrivan.bibledailyprayer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoteGroup implements Serializable {
    private String title;
    private String subtitle;
    /**
     * The empty list is always replaced by the constructor argument, which is stored by reference.
     * getItems therefore returns that same list, or null if null was passed.
     */
    private ArrayList<Topic> items = new ArrayList<>();
    private int position;

    public QuoteGroup(String title, String subtitle, int position, ArrayList<Topic> items){
        this.title = title;
        this.subtitle = subtitle;
        this.position = position;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList<Topic> getItems() {
        return items;
    }
}
