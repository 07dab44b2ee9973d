/*
 * Sets the shared app font once in each constructor, keeping any bold or italic style from the XML
 * attributes; afterwards it behaves as a plain AppCompatEditText.
 */
package com.melrivan.bibledailyprayer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText that starts in the app's font. The font is set once here, so later setTypeface
 * calls (the quote editor's typeface and style tabs) take effect.
 */
public class EditTextFont extends AppCompatEditText {

    public EditTextFont(Context context) {
        super(context);
        setTypeface(TextViewFont.getFont(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    public EditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the attributes have already set the typeface whose style is kept.
        setTypeface(TextViewFont.getFont(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
