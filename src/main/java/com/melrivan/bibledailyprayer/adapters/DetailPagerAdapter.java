/*
 * Supplies the pages of the text styling pager. For each position from 0 to 7 it builds a new
 * fragment and hands it the matching listener through its setter. The pages run in this order:
 * style, size, typeface, color, alignment, line spacing, background and opacity. The fragments
 * report choices back through those listeners, so the code that passes them into the constructor
 * handles every change. getCount returns the pageCount given at construction, which sets how many
 * of these pages show, counting from position 0.
 */
package com.melrivan.bibledailyprayer.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrivan.bibledailyprayer.fragments.DayBackgroundFragment;
import com.melrivan.bibledailyprayer.fragments.FontAlignmentFragment;
import com.melrivan.bibledailyprayer.fragments.FontColorFragment;
import com.melrivan.bibledailyprayer.fragments.FontOpacityFragment;
import com.melrivan.bibledailyprayer.fragments.FontSizeFragment;
import com.melrivan.bibledailyprayer.fragments.FontStyleFragment;
import com.melrivan.bibledailyprayer.fragments.FontTypefaceFragment;
import com.melrivan.bibledailyprayer.fragments.LineSpacingFragment;
import com.melrivan.bibledailyprayer.model.Topic;

import java.util.ArrayList;

/**
 * Pager adapter for the text styling pages
 * {@link FragmentPagerAdapter} class object
 */

public class DetailPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private FontStyleFragment.FontStyleListener styleListener;
    private FontColorFragment.ColorSelectListener colorListener;
    private FontAlignmentFragment.AlignmentListener alignmentListener;
    private LineSpacingFragment.LineSpacingListener spacingListener;
    private DayBackgroundFragment.Callback backgroundListener;
    /**
     * The topic list goes to the background page unchanged.
     */
    private ArrayList<Topic> images;
    private FontSizeFragment.FontSizeListener sizeListener;
    private FontTypefaceFragment.TypefaceListener typefaceListener;
    private FontOpacityFragment.OpacityListener opacityListener;
    /**
     * pageCount must be at most 8, because only positions 0 to 7 produce a fragment.
     */
    int pageCount;

    /**
     * Listener fields do not follow page order. sizeListener feeds page 1, typefaceListener page 2,
     * colorListener page 3, alignmentListener page 4, and opacityListener page 7.
     */
    public DetailPagerAdapter(Context context, FragmentManager fm, int pageCount, FontStyleFragment.FontStyleListener styleListener, FontColorFragment.ColorSelectListener colorListener
    , FontAlignmentFragment.AlignmentListener alignmentListener, LineSpacingFragment.LineSpacingListener spacingListener , DayBackgroundFragment.Callback backgroundListener,
                              ArrayList<Topic> images, FontSizeFragment.FontSizeListener sizeListener, FontTypefaceFragment.TypefaceListener typefaceListener,
                              FontOpacityFragment.OpacityListener opacityListener){
        // FragmentPagerAdapter keeps created fragments in this FragmentManager and calls getItem
        // only for positions it has not built yet, so a page built once is reused instead of
        // rebuilt.
        super(fm);
        this.context = context;
        this.pageCount = pageCount;
        this.styleListener = styleListener;
        this.colorListener = colorListener;
        this.alignmentListener = alignmentListener;
        this.spacingListener = spacingListener;
        this.backgroundListener = backgroundListener;
        this.images = images;
        this.sizeListener = sizeListener;
        this.typefaceListener = typefaceListener;
        this.opacityListener = opacityListener;
    }


    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on every call, so anything a page needs must come through the
        // setters in its case.
        switch (position) {
            case 0:

                FontStyleFragment fontStyleFragment = new FontStyleFragment();
                fontStyleFragment.setStyleListener(styleListener);
                return fontStyleFragment;

            case 1:

                FontSizeFragment fontSizeFragment = new FontSizeFragment();
                fontSizeFragment.setSizeListener(sizeListener);
                return fontSizeFragment;

            case 2:

                FontTypefaceFragment fontTypefaceFragment = new FontTypefaceFragment();
                fontTypefaceFragment.setTypefaceListener(typefaceListener);
                return fontTypefaceFragment;

            case 3:

                FontColorFragment fontColorFragment = new FontColorFragment();
                fontColorFragment.setListener(colorListener);
                return fontColorFragment;

            case 4:

                FontAlignmentFragment fontAlignmentFragment = new FontAlignmentFragment();
                fontAlignmentFragment.setAlignmentListener(alignmentListener);
                return fontAlignmentFragment;


            case 5:

                LineSpacingFragment lineSpacingFragment = new LineSpacingFragment();
                lineSpacingFragment.setSpacingListener(spacingListener);
                return lineSpacingFragment;

            case 6:

                DayBackgroundFragment dayBackgroundFragment = new DayBackgroundFragment();
                // The background page is the only one that gets data besides a listener: the topic
                // images for its tiles.
                dayBackgroundFragment.setItems(images);
                dayBackgroundFragment.setCallback(backgroundListener);
                return dayBackgroundFragment;

            case 7:

                FontOpacityFragment fontOpacityFragment = new FontOpacityFragment();
                fontOpacityFragment.setOpacityListener(opacityListener);
                return fontOpacityFragment;


            default:
                // With pageCount 8 the pager asks only for positions 0 to 7 and never reaches this
                // branch.
                return null;
        }
    }

    @Override
    public int getCount() {
        // For example, pageCount 6 shows the pages from style through line spacing and leaves out
        // background and opacity.
        return pageCount;
    }
}
