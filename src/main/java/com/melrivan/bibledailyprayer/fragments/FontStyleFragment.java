/*
 * Shows three toggle icons for underline, bold and italic and reports their state through
 * FontStyleListener. Each icon keeps its own state in its view tag, 1 for off and 2 for on, and
 * shows that state as a gray or black tint. A click flips the tapped icon. Underline is reported
 * alone, while bold and italic are always reported together as a pair, so the listener gets the
 * current value of both whichever was tapped. Clicks made before setStyleListener is called change
 * only the icons.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrivan.bibledailyprayer.R;

public class FontStyleFragment extends Fragment implements View.OnClickListener {
    private ImageView underlineImage, boldImage, italicImage;
    private FontStyleListener styleListener;

    public interface FontStyleListener {
        void onBoldItalicChanged(int bold, int italic);
        void onUnderlineChanged(int underline);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_style, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        underlineImage = (ImageView)view.findViewById(R.id.imgTxtUnderline);
        boldImage = (ImageView)view.findViewById(R.id.imgTxtBold);
        italicImage = (ImageView)view.findViewById(R.id.imgTxtItalic);

        // All three icons start grayed, matching the off tag set below, and nothing is reported
        // for this starting state.
        underlineImage.setColorFilter(Color.GRAY);
        boldImage.setColorFilter(Color.GRAY);
        italicImage.setColorFilter(Color.GRAY);

        // Tag 1 means the style is off, tag 2 means it is on
        underlineImage.setTag(1);
        boldImage.setTag(1);
        italicImage.setTag(1);

        // One shared handler serves all three icons, and onClick tells them apart by view id.
        underlineImage.setOnClickListener(this);
        boldImage.setOnClickListener(this);
        italicImage.setOnClickListener(this);
    }

    public void setStyleListener(FontStyleListener listener) {
        styleListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgTxtUnderline:
                // Tags are stored as Integer, so they are compared through toString against "1".
                // Any other value counts as on and flips back to 1.
                if(underlineImage.getTag().toString().equalsIgnoreCase("1")) {
                    underlineImage.setTag(2);
                    underlineImage.setColorFilter(Color.BLACK);
                } else {
                    underlineImage.setTag(1);
                    underlineImage.setColorFilter(Color.GRAY);
                }
                if (styleListener != null) {
                    // The listener receives the new tag value: 2 after underline is turned on, 1
                    // after it is turned off.
                    styleListener.onUnderlineChanged(Integer.parseInt(underlineImage.getTag().toString()));
                }
                break;
            case R.id.imgTxtBold:
                if(boldImage.getTag().toString().equalsIgnoreCase("1")) {
                    boldImage.setTag(2);
                    boldImage.setColorFilter(Color.BLACK);
                } else {
                    boldImage.setTag(1);
                    boldImage.setColorFilter(Color.GRAY);
                }
                if (styleListener != null) {
                    // Tapping bold while italic is on sends (2, 2) or (1, 2). The italic value is
                    // read unchanged from its tag.
                    styleListener.onBoldItalicChanged(Integer.parseInt(boldImage.getTag().toString()),
                            Integer.parseInt(italicImage.getTag().toString()));
                }
                break;
            case R.id.imgTxtItalic:
                if(italicImage.getTag().toString().equalsIgnoreCase("1")) {
                    italicImage.setTag(2);
                    italicImage.setColorFilter(Color.BLACK);
                } else {
                    italicImage.setTag(1);
                    italicImage.setColorFilter(Color.GRAY);
                }
                if (styleListener != null) {
                    styleListener.onBoldItalicChanged(Integer.parseInt(boldImage.getTag().toString()),
                            Integer.parseInt(italicImage.getTag().toString()));
                }
                break;
        }
    }
}
