/*
 * Lets the user pick a line spacing with a seek bar and reports it through LineSpacingListener.
 * The value is 1.0 plus progress/10, rounded to one decimal. It is sent as a float and shown with
 * an "sp" label.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LineSpacingFragment extends Fragment {
    private SeekBar seekBar;
    private TextViewFont spacingText;
    private LineSpacingListener spacingListener;

    public interface LineSpacingListener {
        void onSpacingChanged(float spacing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_line_spacing, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spacingText = (TextViewFont) view.findViewById(R.id.txtProgress);
        // This matches the value for progress 5, which is set below before the listener exists, so
        // it is not reported.
        spacingText.setText("1.5sp");
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setProgress(5);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (spacingListener != null) {
                    // Each step adds 0.1 to a spacing that starts at 1.0
                    spacingListener.onSpacingChanged(Float.parseFloat(
                            new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format((1.0f + ((progress+1)/10.0f))-0.1)));
                    // This label uses the default locale, so it may show a comma. At progress 0,
                    // "#.#" drops the decimal and the label reads "1sp".
                    spacingText.setText(new DecimalFormat("#.#").format((1.0f + ((progress+1)/10.0f))-0.1) +
                            "sp");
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

    public void setSpacingListener(LineSpacingListener listener) {
        spacingListener = listener;
    }
}
