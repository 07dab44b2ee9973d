/*
 * Overrides measuring only: when the drawable has a known size, the height is derived from the
 * given width; otherwise normal ImageView measuring applies.
 */
package com.melrivan.bibledailyprayer.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose height follows its width in the proportions of its image.
 */
public class ProportionalImageView extends AppCompatImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps integer precision: a width of 600 with a 400x300
            // image gives 600*300/400 = 450. The height spec is ignored on this path.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
