/*
 * Shows three alignment icons, tints the chosen one black and the others gray, and reports a
 * choice to the listener given through setAlignmentListener. The stored alignment code in
 * Preferences picks the starting highlight, and a click both notifies the listener and writes the
 * new code, using 1 for left, 2 for center and 3 for right.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.utils.Preferences;

public class FontAlignmentFragment extends android.support.v4.app.Fragment
        implements View.OnClickListener {

    /**
     * Called with 1, 2 or 3, the same codes that are written to Preferences.
     */
    public interface AlignmentListener {
        void onAlignmentSelected(int alignment);
    }

    /**
     * Stays null until setAlignmentListener is called; while null, clicks change only the tints.
     */
    private AlignmentListener listener;
    private ImageView leftAlignView;
    private ImageView centerAlignView;
    private ImageView rightAlignView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_alignment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftAlignView = view.findViewById(R.id.imgTxtLeftAlign);
        centerAlignView = view.findViewById(R.id.imgTxtCenterAlign);
        rightAlignView = view.findViewById(R.id.imgTxtRightAlign);

        // All three start gray so that exactly one is turned black by the branch below.
        leftAlignView.setColorFilter(Color.GRAY);
        centerAlignView.setColorFilter(Color.GRAY);
        rightAlignView.setColorFilter(Color.GRAY);
        leftAlignView.setOnClickListener(this);
        centerAlignView.setOnClickListener(this);
        rightAlignView.setOnClickListener(this);

        // No stored alignment yet: default to centered.
        if(Preferences.getInstance(getActivity()).getTextAlignment() == 0) {
            // A stored 0 is treated as unset and replaced by 2, so later visits take the center
            // branch.
            Preferences.getInstance(getActivity()).setTextAlignment(2);
            centerAlignView.setColorFilter(Color.BLACK);
        } else if(Preferences.getInstance(getActivity()).getTextAlignment() == 1) {
            leftAlignView.setColorFilter(Color.BLACK);
        } else if(Preferences.getInstance(getActivity()).getTextAlignment() == 2) {
            centerAlignView.setColorFilter(Color.BLACK);
        } else {
            // Any stored value other than 0, 1 or 2 lands here, so 3 and any unknown value
            // highlight right.
            rightAlignView.setColorFilter(Color.BLACK);
        }
    }

    /**
     * Keeps the listener by reference; calling this again replaces the earlier one.
     */
    public void setAlignmentListener(AlignmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.imgTxtLeftAlign:
                leftAlignView.setColorFilter(Color.BLACK);
                centerAlignView.setColorFilter(Color.GRAY);
                rightAlignView.setColorFilter(Color.GRAY);

                // The preference is written only inside this check, so without a listener the
                // highlight changes but the stored alignment does not; the listener is called
                // before the write.
                if(listener != null) {
                    listener.onAlignmentSelected(1);
                    Preferences.getInstance(getActivity()).setTextAlignment(1);
                }
                break;
            case R.id.imgTxtCenterAlign:
                leftAlignView.setColorFilter(Color.GRAY);
                centerAlignView.setColorFilter(Color.BLACK);
                rightAlignView.setColorFilter(Color.GRAY);

                if(listener != null) {
                    listener.onAlignmentSelected(2);
                    Preferences.getInstance(getActivity()).setTextAlignment(2);
                }
                break;
            case R.id.imgTxtRightAlign:
                leftAlignView.setColorFilter(Color.GRAY);
                centerAlignView.setColorFilter(Color.GRAY);
                rightAlignView.setColorFilter(Color.BLACK);

                if(listener != null) {
                    listener.onAlignmentSelected(3);
                    Preferences.getInstance(getActivity()).setTextAlignment(3);
                }
                break;
        }
    }
}
