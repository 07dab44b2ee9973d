/*
 * Holds the one Typeface that all the font views share, created from assets on first use and kept
 * in a static field. Each constructor applies it while keeping the style already set by XML.
 */
package com.melrivan.bibledailyprayer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the app's font. The XML text style (bold, italic) is kept.
 */
public class TextViewFont extends AppCompatTextView {

    private static final String FONT_PATH = "fonts/kohinoor.ttf";
    private static Typeface font;

    public TextViewFont(Context context) {
        super(context);
        setTypeface(getFont(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getFont(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    /**
     * The app's font, loaded from the assets once.
     */
    static Typeface getFont(Context context) {
        if (font == null) {
            // Uses the application context's assets, so the cached font keeps no activity alive.
            font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return font;
    }
}
