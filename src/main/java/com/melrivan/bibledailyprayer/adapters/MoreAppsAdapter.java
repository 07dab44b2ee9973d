/*
 * Binds a list of other apps into rows, each showing an icon loaded by Glide and the app's name.
 * setItems swaps the whole list and redraws it. The holder's click reads the same list by adapter
 * position, so one field serves both binding and clicks.
 */
package com.melrivan.bibledailyprayer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.model.MoreApp;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * List of other apps. Each row shows an icon and a name, and a click passes the app's URL to
 * AppUtils.openUrl.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MoreApp> items;

    public MoreAppsAdapter(Context context, List<MoreApp> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        // One row per app, so an empty list shows nothing.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreAppViewHolder viewHolder = (MoreAppViewHolder) holder;

        MoreApp moreApp = items.get(position);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.thumb_ovrly);
        // thumb_ovrly shows while the icon loads.
        Glide.with(context).asBitmap().load(moreApp.getThumbUrl())
                .apply(options)
                .into(viewHolder.icon);

        viewHolder.nameText.setText(moreApp.getAppName());
    }

    public void setItems(List<MoreApp> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, because RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.more_app_list_item, parent, false);
        return new MoreAppViewHolder(view);
    }

    private class MoreAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView nameText;
        private LinearLayout container;

        public MoreAppViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.imgAppIcon);
            nameText = view.findViewById(R.id.txtAppName);
            container = view.findViewById(R.id.linearMoreApp);
            // The whole row takes clicks, not just the icon.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the click happens, so it follows any change to the list
            // since the row was bound.
            AppUtils.openUrl(context, items.get(getAdapterPosition()).getAppUrl());
        }
    }
}
