/*
 * Builds a grid of color swatches from labels whose text is a color string. Tapping a swatch hands
 * that same string to the FontColorFragment.ColorSelectListener. getView reuses a recycled view
 * when it is given one and inflates color_imageview otherwise, then paints and rewires the
 * ImageButton on every call.
 */
package com.melrivan.bibledailyprayer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.fragments.FontColorFragment;
import com.melrivan.bibledailyprayer.model.Label;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Label> colors;
    private FontColorFragment.ColorSelectListener listener;

    public ColorAdapter(Context context, ArrayList<Label> colors, FontColorFragment.ColorSelectListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One swatch per label. The position is the only key callers can use, since getItem gives
        // null and getItemId gives 0.
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Method which returns the view
     * @param position : the position of the item
     * @param convertView : view used to perform convert
     * @param parent : view group used to represent the parent view
     * @return view : the reference to the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;

        // convertView is a recycled row, and inflating only when it is null keeps scrolling from
        // building a new view for each swatch.
        if (view == null) {
            view = inflater.inflate(R.layout.color_imageview, null);
        }

        ImageButton imageButton = view.findViewById(R.id.color_image);
        if (imageButton != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" or a known color name and throws
            // IllegalArgumentException otherwise, so each label's text must be one of these.
            imageButton.setBackgroundColor(Color.parseColor(colors.get(position).getText()));
        }

        if (imageButton != null) {
            // A new listener is set on every call, so a reused button reports the color at its
            // current position and not the one it was first bound to.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(colors.get(position).getText());
                    }
                }
            });
        }

        return view;
    }
}
