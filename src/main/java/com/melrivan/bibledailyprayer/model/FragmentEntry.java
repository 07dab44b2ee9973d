package com.melrivan.bibledailyprayer.model;

import android.support.v4.app.h;

/**
 * Pairs a fragment with the title shown for it.
 */
public class FragmentEntry {

    private h fragment;
    private String title;

    public FragmentEntry(h fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public h getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

}
