/*
 * Feeds a paged image grid in which each list entry decides its row kind: a picture, a loading
 * spinner, a native ad slot or an end-of-list notice. A scroll listener added in the constructor
 * watches downward scrolls. When the last row comes into view while a next page exists and nothing
 * is loading, it sets loading and calls the OnLoadMoreListener. The caller then passes the longer
 * list to setItems, updates nextPage and clears the flag with setLoading(false); until then no
 * further page is requested. Tapping a picture opens DetailedImageActivity with the whole list and
 * the paging state.
 */
package com.melrivan.bibledailyprayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melrivan.bibledailyprayer.DetailedImageActivity;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.model.GridItem;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.ProportionalImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<GridItem> items;
    /**
     * The next page number is held as text. An empty value or "0" means there is nothing more to
     * fetch, and any other value must be a whole number for Integer.parseInt.
     */
    public String nextPage = "";
    /**
     * The scroll listener sets this before each request, so repeated scroll events do not ask for
     * the same page twice.
     */
    public boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    /**
     * The caller sets this with setFromScreen, and it stays 0 until then.
     */
    private int fromScreen;
    public int totalPages;
    private int adPosition;

    public ImageListAdapter(Activity activity, ArrayList<GridItem> items, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast requires the RecyclerView to use a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // Only downward scrolls (dy > 0) can start a load, and upward or zero-distance
                // events return early.
                if (dy <= 0) {
                    return;
                }

                int lastIndex = layoutManager.findLastVisibleItemPosition();
                if (!nextPage.isEmpty() && Integer.parseInt(nextPage) != 0 && !loading) {
                    // Loading starts once the value from findLastVisibleItemPosition() reaches the last index, e.g. 19 with
                    // 20 entries.
                    if (lastIndex >= ImageListAdapter.this.items.size() - 1) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;

            GridItem item = items.get(position);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.thumb_ovrly);
            Glide.with(activity).asBitmap().load(item.getImageUrl()).apply(options).into(viewHolder.thumbnail);
        }

        else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // On the loading row the bar spins with no progress value.
            progressViewHolder.progressBar.setIndeterminate(true);
        }

        else if (holder instanceof NoMoreViewHolder) {
            NoMoreViewHolder noMoreViewHolder = (NoMoreViewHolder)holder;
            // Puts 50 pixels of padding above the end-of-list notice and 250 below it.
            noMoreViewHolder.noMoreContainer.setPadding(0, 50, 0, 250);
        }

        else if (holder instanceof NativeAdViewHolder) {
            // Ads type 1 uses the unified native loader and type 2 the Facebook loader, and the
            // slot is made visible before either load starts.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (Preferences.getInstance(activity).getAdsType() == 1) {
                    NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                    nativeAdViewHolder.adContainer.setVisibility(View.VISIBLE);
                    AppUtils.loadUnifiedNative(activity, nativeAdViewHolder.adContainer, 2, recyclerView);
                    return;
                }

                if (Preferences.getInstance(activity).getAdsType() == 2) {
                    NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                    nativeAdViewHolder.adContainer.setVisibility(View.VISIBLE);
                    AppUtils.loadFacebookNative(activity, nativeAdViewHolder.adContainer, 2, recyclerView);
                    return;
                }
            }

            // No network or no known ad network: hide the ad slot
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
            nativeAdViewHolder.adContainer.setVisibility(View.GONE);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Replaces the list reference and redraws every row. The scroll listener reads this same
     * field, so its threshold follows the new size.
     */
    public void setItems(ArrayList<GridItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        // The null test must stay first, because getImageId() on the loading-row entry would throw.
        if (items.get(position) == null) {
            return 2;
        }

        else if (items.get(position).getImageId() == 0) {
            // An entry with imageId 0 is an ad slot and one with -1, checked next, is the
            // end-of-list row. Any other id is a picture.
            return 4;
        }

        else if (items.get(position).getImageId() == -1) {
            return 3;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            // Passing the parent with false gives the row the grid's layout params without
            // attaching it, because RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
            return new ImageViewHolder(view);
        }

        else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_list_item, parent, false);
            return new ProgressViewHolder(view);
        }

        else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_item, parent, false);
            return new NativeAdViewHolder(view);
        }

        // Type 3, and any type not matched above, gets the end-of-list row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_item, parent, false);
        return new NoMoreViewHolder(view);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProportionalImageView thumbnail;
        private ImageView playIcon;

        public ImageViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.iv_thumbnail);
            playIcon = view.findViewById(R.id.imgPlay);
            // The play icon in this layout is hidden for every picture row.
            playIcon.setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, DetailedImageActivity.class);
            // The whole list is sent, with ad and end rows included, and position is an index into
            // that list as sent.
            intent.putExtra("list", items);
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("fromScreen", getFromScreen());
            intent.putExtra("categoryname", items.get(getAdapterPosition()).getCategoryName());

            // Screen 1 also sends the category id, total pages, next page and ad position, and its
            // result returns under request code 100. Every other screen uses 102.
            if (getFromScreen() == 1) {
                intent.putExtra("categoryid", items.get(getAdapterPosition()).getCatId());
                intent.putExtra("totalPages", totalPages);
                intent.putExtra("nxtpage", nextPage);
                intent.putExtra("adPosition", adPosition);
                activity.startActivityForResult(intent, 100);
            }

            else {
                activity.startActivityForResult(intent, 102);
            }
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    private class NoMoreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout noMoreContainer;

        public NoMoreViewHolder(View view) {
            super(view);
            noMoreContainer = view.findViewById(R.id.linearNoMore);
        }
    }

    private class NativeAdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;

        public NativeAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.frameNativeAd);
        }
    }

    public String getNextPage() {
        return nextPage;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getFromScreen() {
        return fromScreen;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setFromScreen(int fromScreen) {
        this.fromScreen = fromScreen;
    }

    /**
     * Because the loading flag stays true until the caller resets it, this is called at most once
     * per load cycle.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
