/*
 * Shows a row of background choices in which the first tile is a fixed built-in image and each
 * later tile is a topic picture loaded by Glide. Positions are offset by one against the topic
 * list: getItemCount adds the leading tile, and both binding and clicks subtract one to reach a
 * topic. Clicks go to the DayBackgroundFragment.Callback, as onAction for the leading tile and as
 * onSelect with the topic's name for any other tile.
 */
package com.melrivan.bibledailyprayer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.fragments.DayBackgroundFragment;
import com.melrivan.bibledailyprayer.model.Topic;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list reference is stored as given, so changes made to it later show only after
     * the adapter is notified.
     */
    private List<Topic> items;
    private DayBackgroundFragment.Callback listener;

    public BackgroundAdapter(Context context, ArrayList<Topic> items, DayBackgroundFragment.Callback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One more than the topic count to make room for the leading tile, so an empty list still
        // yields one tile.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;

        if (position == 0) {
            // The leading tile never reads the topic list, which is why it returns before the
            // position - 1 lookup below.
            viewHolder.image.setImageResource(R.drawable.ic_verse_image);
            return;
        }

        // Position 3 shows items[2]. The topic's name is the load source, every disk cache variant
        // is kept, and thumb_ovrly shows until the bitmap arrives.
        Glide.with(context).asBitmap().load(items.get(position - 1).getName())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.placeholderOf(R.drawable.thumb_ovrly))
                .into(viewHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // It is inflated with no parent, so RecyclerView gives the row default layout params
        // instead of ones derived from the list.
        View view = LayoutInflater.from(context).inflate(R.layout.bg_image_item, null);
        return new BackgroundViewHolder(view);
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;

        public BackgroundViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgBG);
            // Only the image view takes clicks, not the whole row.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // A value of 0 from getAdapterPosition() is the leading tile and calls onAction. Any other value is
                // shifted down by one to find the topic.
                if (getAdapterPosition() == 0) {
                    listener.onAction();
                    return;
                }

                listener.onSelect(items.get(getAdapterPosition() - 1).getName());
            }
        }

    }


}
