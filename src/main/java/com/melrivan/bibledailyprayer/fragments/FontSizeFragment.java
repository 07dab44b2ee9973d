/*
 * Lets the user pick a font size with a seek bar and reports it through FontSizeListener. The size
 * is the seek bar progress plus 10, so the label and the listener get values 10pt higher than the
 * raw progress. The host must call setSizeListener for changes to reach it.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.views.TextViewFont;

public class FontSizeFragment extends Fragment {
    private SeekBar seekBar;
    private TextViewFont progressText;
    private FontSizeListener sizeListener;

    public interface FontSizeListener {
        void onSizeChanged(int size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_size, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressText = (TextViewFont) view.findViewById(R.id.txtProgress);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // This is set before the change listener is attached, so the starting value of 18pt is
        // shown but not reported.
        seekBar.setProgress(8);
        // The seek bar starts at 0, font sizes start at 10pt
        progressText.setText(String.valueOf(seekBar.getProgress() + 10) + "pt");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is updated only inside this check, so with no listener set the text
                // keeps its last value while the bar moves.
                if (sizeListener != null) {
                    // Progress 5 is sent here as 15 and shown on the label as "15pt".
                    sizeListener.onSizeChanged(progress + 10);
                    progressText.setText(String.valueOf(progress + 10) + "pt");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setSizeListener(FontSizeListener listener) {
        sizeListener = listener;
    }
}
