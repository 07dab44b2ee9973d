/*
 * Applies the shared font from TextViewFont.getFont in both constructors, keeping the style the
 * XML or theme gave the button, so bold buttons stay bold.
 */
package com.melrivan.bibledailyprayer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A Button in the app's font.
 */
public class ButtonFont extends AppCompatButton {

    public ButtonFont(Context context) {
        super(context);
        // getTypeface() is null when no typeface was set, and the style then falls back to normal.
        setTypeface(TextViewFont.getFont(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    public ButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TextViewFont.getFont(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
