/*
 * Pairs a fragment with a title; both are set at construction and never change.
 */
package com.melrivan.bibledailyprayer.model;

import android.support.v4.app.Fragment;

public class FragmentEntry {

    private Fragment fragment;
    private String title;

    public FragmentEntry(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

}
