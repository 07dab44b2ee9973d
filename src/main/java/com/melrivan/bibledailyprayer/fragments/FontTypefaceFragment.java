/*
 * Builds a strip of font names, each drawn in its own typeface, and reports the tapped one through
 * TypefaceListener. onCreate fills two parallel lists, display names and asset file names, matched
 * by index. onViewCreated then creates one TextView per index, tags it with that index and keeps
 * it in textViews. A tap marks the chosen view black and underlined, grays every other one, and
 * passes the index and asset path to the listener. The first entry starts selected but is not
 * reported.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FontTypefaceFragment extends Fragment {
    /**
     * These are parallel lists: entry i of fontNames is drawn with the file at entry i of
     * fontFiles, so both must keep the same length and order.
     */
    public ArrayList<String> fontNames, fontFiles;
    private TypefaceListener typefaceListener;
    /**
     * Maps each index to its view, so the click handler can reach every view and not just the one
     * tapped.
     */
    private HashMap<Integer, TextView> textViews = new HashMap<Integer, TextView>();

    public interface TypefaceListener {
        void onTypefaceSelected(int position, String filePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_typeface, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout linearFontStyle = (LinearLayout) view.findViewById(R.id.linearFontStyle);
        // This loop relies on onCreate having run first, since fontNames is filled only there; the
        // fragment lifecycle runs onCreate before onViewCreated.
        for (int i=0; i<fontNames.size(); i++) {
            TextView fontText = new TextView(this.getActivity());
            fontText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(25,0,25,0);
            fontText.setLayoutParams(params);
            if (i == 0) {
                fontText.setTextColor(Color.BLACK);
                fontText.setPaintFlags(fontText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                fontText.setTextColor(Color.GRAY);
            }


            // The listener is later given this same "fonts/" path, so it receives exactly the path
            // loaded here.
            fontText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/"+fontFiles.get(i)));
            fontText.setText(fontNames.get(i));
            fontText.setTextSize(17);
            // The tag holds the index, which the click handler compares as a string against each
            // j.
            fontText.setTag(i);
            fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Highlight the tapped font and reset all others
                    for (int j=0; j<fontNames.size(); j++) {
                        // With four fonts, tapping the third view (tag 2) highlights index 2 and
                        // reports (2, "fonts/" plus its file name). Indices 0, 1 and 3 are grayed.
                        if (view.getTag().toString().equalsIgnoreCase(String.valueOf(j))) {
                            if (textViews.containsKey(j)) {
                                TextView fontView = textViews.get(j);
                                fontView.setTextColor(Color.BLACK);
                                fontView.setPaintFlags(fontView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                if (typefaceListener != null) typefaceListener.onTypefaceSelected(j,
                                        "fonts/"+fontFiles.get(j));
                            }
                        } else {
                            TextView fontView = textViews.get(j);
                            fontView.setTextColor(Color.GRAY);
                            // Only the underline is cleared; the other paint flags stay.
                            fontView.setPaintFlags(fontView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                        }
                    }
                }
            });
            // Views are stored as they are made. A tap can only come after this loop ends, so by
            // then the map holds every index.
            textViews.put(i, fontText);
            linearFontStyle.addView(fontText);
        }
    }

    public void setTypefaceListener(TypefaceListener listener) {
        typefaceListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default entry is added first, so it becomes index 0, the one shown selected at the
        // start.
        fontNames = new ArrayList<String>();
        fontNames.add(getActivity().getResources().getString(R.string.label_default));
        fontNames.add(getActivity().getResources().getString(R.string.label_flama));
        fontNames.add(getActivity().getResources().getString(R.string.label_american));
        fontNames.add(getActivity().getResources().getString(R.string.label_athelas));

        fontFiles = new ArrayList<String>();
        fontFiles.add(getActivity().getResources().getString(R.string.label_kohinoor_font));
        fontFiles.add(getActivity().getResources().getString(R.string.label_flama_font));
        fontFiles.add(getActivity().getResources().getString(R.string.label_american_font));
        fontFiles.add(getActivity().getResources().getString(R.string.label_athelas_font));
    }
}
