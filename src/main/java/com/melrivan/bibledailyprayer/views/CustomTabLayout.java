/*
 * Adds nothing to TabLayout: both constructors pass straight through, so it behaves exactly like
 * the design library's tab strip.
 */
package com.melrivan.bibledailyprayer.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The main screen's tab strip.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
