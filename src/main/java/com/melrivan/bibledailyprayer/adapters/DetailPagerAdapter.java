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
    private FontStyleFragment.FontStyleListener firstListener;
    private FontColorFragment.ColorSelectListener secondListener;
    private FontAlignmentFragment.AlignmentListener thirdListener;
    private LineSpacingFragment.LineSpacingListener quoteListener;
    private DayBackgroundFragment.Callback verseListener;
    private ArrayList<Topic> images;
    private FontSizeFragment.FontSizeListener fourthListener;
    private FontTypefaceFragment.TypefaceListener fifthListener;
    private FontOpacityFragment.OpacityListener sixthListener;
    /**
     * pagerCount must be at most 8, because only positions 0 to 7 produce a fragment.
     */
    int pageCount;

    /**
     * Listener fields do not follow page order. fourthListener feeds page 1, fifthListener page 2,
     * secondListener page 3, thirdListener page 4, and sixthListener page 7.
     */
    public DetailPagerAdapter(Context context, FragmentManager fm, int pagerCount, FontStyleFragment.FontStyleListener firstListener, FontColorFragment.ColorSelectListener secondListener
    , FontAlignmentFragment.AlignmentListener thirdListener, LineSpacingFragment.LineSpacingListener quoteListener , DayBackgroundFragment.Callback themeListener,
                              ArrayList<Topic> images, FontSizeFragment.FontSizeListener listener, FontTypefaceFragment.TypefaceListener typefaceListener,
                              FontOpacityFragment.OpacityListener opacityListener){
        super(fm);
        this.context = context;
        this.pageCount = pagerCount;
        this.firstListener = firstListener;
        this.secondListener = secondListener;
        this.thirdListener = thirdListener;
        this.quoteListener = quoteListener;
        this.verseListener = themeListener;
        this.images = images;
        this.fourthListener = listener;
        this.fifthListener = typefaceListener;
        this.sixthListener = opacityListener;
    }


    /**
     * Page order is style, size, typeface, color, alignment, line spacing, background, opacity.
     * FragmentPagerAdapter calls this only when no fragment for the position exists yet, so the
     * setters below reach only fragments created here.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

                FontStyleFragment fontStyleFragment = new FontStyleFragment();
                fontStyleFragment.setStyleListener(firstListener);
                return fontStyleFragment;

            case 1:

                FontSizeFragment fontSizeFragment = new FontSizeFragment();
                fontSizeFragment.setSizeListener(fourthListener);
                return fontSizeFragment;

            case 2:

                FontTypefaceFragment fontTypefaceFragment = new FontTypefaceFragment();
                fontTypefaceFragment.setTypefaceListener(fifthListener);
                return fontTypefaceFragment;

            case 3:

                FontColorFragment fontColorFragment = new FontColorFragment();
                fontColorFragment.setListener(secondListener);
                return fontColorFragment;

            case 4:

                FontAlignmentFragment fontAlignmentFragment = new FontAlignmentFragment();
                fontAlignmentFragment.setAlignmentListener(thirdListener);
                return fontAlignmentFragment;


            case 5:

                LineSpacingFragment lineSpacingFragment = new LineSpacingFragment();
                lineSpacingFragment.setSpacingListener(quoteListener);
                return lineSpacingFragment;

            case 6:

                DayBackgroundFragment dayBackgroundFragment = new DayBackgroundFragment();
                // The background page gets the same images list the adapter was given.
                dayBackgroundFragment.setItems(images);
                dayBackgroundFragment.setCallback(verseListener);
                return dayBackgroundFragment;

            case 7:

                FontOpacityFragment fontOpacityFragment = new FontOpacityFragment();
                fontOpacityFragment.setOpacityListener(sixthListener);
                return fontOpacityFragment;


            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
