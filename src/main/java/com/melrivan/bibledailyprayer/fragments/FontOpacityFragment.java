/*
 * Turns a seek bar percentage into a two-character hex alpha string and passes it to the listener,
 * updating the percent label alongside.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.views.TextViewFont;

public class FontOpacityFragment extends android.support.v4.app.Fragment {

    public interface OpacityListener {
        void onOpacitySelected(String opacity);
    }

    /**
     * While null, seek bar moves neither notify anyone nor update the label.
     */
    private OpacityListener listener;

    private SeekBar seekBar;
    private TextViewFont progressText;

    // Hex alpha values for 0%, 10%, ..., 100%.
    private String[] opacityValues = {"00", "1A", "33", "4D", "66", "80", "99", "B3", "CC", "E6", "FF"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_opacity, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressText = view.findViewById(R.id.txtProgress);
        seekBar = view.findViewById(R.id.seekBar);

        // Set before the change listener is attached, so this initial 50 fires no callback; only
        // the label is set, to 50%.
        seekBar.setProgress(50);
        progressText.setText(seekBar.getProgress() + "%");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress is bucketed by tens: 57 gives index 5 and the string "80", and 100
                    // gives index 10, the last entry.
                    listener.onOpacitySelected(opacityValues[progress / 10]);
                    progressText.setText(progress + "%");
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

    /**
     * Replaces any earlier listener; nothing is sent until the next progress change.
     */
    public void setOpacityListener(OpacityListener listener) {
        this.listener = listener;
    }
}
