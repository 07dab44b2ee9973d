/*
 * Feeds a list of Category entries into a RecyclerView grid, drawing each entry as one of four row
 * kinds: a thumbnail, a loading spinner, an end-of-list row or a native ad slot. The constructor
 * adds a scroll listener to the grid. That listener calls the OnLoadMoreListener when the last row
 * comes into view, gated by the loading flag and the nextPage string that the caller keeps up to
 * date. Tapping a thumbnail opens DetailedVideoActivity with the whole list and the tapped
 * position, and adds paging state when fromScreen is 5. getItemViewType and onCreateViewHolder
 * must agree on the row codes 1 to 4.
 */
package com.melrivan.bibledailyprayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melrivan.bibledailyprayer.DetailedVideoActivity;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.model.Category;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.ProportionalImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImageListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Held by reference, not copied, so entries the caller adds or removes show up here once the
     * adapter is notified; setItems swaps in another list.
     */
    private ArrayList<Category> items;
    private OnLoadMoreListener loadMoreListener;
    /**
     * The scroll listener sets this to true just before onLoadMore is called, and nothing in this
     * class sets it back. The caller must call setLoading(false) after a page arrives, or no later
     * page is requested.
     */
    public boolean loading;
    /**
     * Next page number as text. Empty or zero stops further requests, and any other value must
     * parse as an int because the scroll listener runs Integer.parseInt on it.
     */
    public String nextPage = "";
    /**
     * totalPages and adPosition are read only when a click is forwarded with fromScreen 5.
     */
    public int totalPages;
    private int adPosition;

    /**
     * Chooses the request code on click: 5 gives 104 with paging extras, and any other value gives
     * 105.
     */
    private int fromScreen;
    /**
     * Kept so it can be passed to the ad loaders in onBindViewHolder.
     */
    private RecyclerView recyclerView;

    public ImageListAdapter2(Activity activity, ArrayList<Category> items, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast requires the grid to use a GridLayoutManager; any other layout manager
                // throws ClassCastException here.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Upward scrolls, and layout passes that report a dy of 0, never ask for more.
                if (dy > 0) { //check for scroll down
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // For example, nextPage "3" parses to 3 and passes, while "" or "0" stops
                    // here. The isEmpty test comes first, so parseInt never sees an empty string.
                    if (!nextPage.isEmpty() && Integer.parseInt(nextPage) != 0) {
                        // With 20 items the request fires once position 19, the last row, is
                        // visible. loading is set before the callback, so later scroll events
                        // during the same load do not fire it again.
                        if (!loading && lastVisibleItem >= ImageListAdapter2.this.items.size() - 1) {
                            loading = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including null loading entries and the ad and end-of-list marker
        // entries.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder viewItem = (ImageViewHolder) holder;
            Category category = items.get(position);
            // The placeholder drawable shows until the bitmap arrives, which also covers the old
            // image when a recycled row is bound again.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.thumb_ovrly);
            // Glide.with(activity) ties the request to the activity's lifecycle, and into() on a
            // reused ImageView replaces the load that view had before.
            Glide.with(activity)
                    .asBitmap()
                    .load(category.getThumbUrl())
                    .apply(requestOptions)
                    .into(viewItem.thumbnail);

        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
        else if (holder instanceof NoMoreViewHolder) {
            NoMoreViewHolder noMoreViewHolder = (NoMoreViewHolder) holder;
            // Padding is left, top, right, bottom in pixels: 50 above and 250 below the
            // end-of-list content.
            noMoreViewHolder.noMoreContainer.setPadding(0,50,0,250);
        }
        else if(holder instanceof AdViewHolder){
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Each branch sets the visibility, because a recycled ad row may have been hidden by
            // an earlier bind. With no network, or an ad type other than 1 or 2, the row is set to
            // GONE and takes no space.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (Preferences.getInstance(activity).getAdsType() == 1) {
                    adHolder.adContainer.setVisibility(View.VISIBLE);
                    AppUtils.loadUnifiedNative(activity, adHolder.adContainer, 2,recyclerView);
                }
                else if (Preferences.getInstance(activity).getAdsType() == 2) {
                    adHolder.adContainer.setVisibility(View.VISIBLE);
                    AppUtils.loadFacebookNative(activity, adHolder.adContainer, 2,recyclerView);
                }
                else {
                   adHolder.adContainer.setVisibility(View.GONE);
                }
            } else {
                adHolder.adContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * May stay null; the scroll listener then still sets loading to true but calls nothing.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * Replaces the list reference and redraws every row through notifyDataSetChanged, without
     * per-item change events.
     */
    public void setItems(ArrayList<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // null is the loading row, type 0 an ad row and type -1 the end-of-list row
    @Override
    public int getItemViewType(int position) {
        // The null check must come first, because getUploadType() is called on the entry in the later
        // branches.
        if (items.get(position) == null){
            return 2;
        }
       else if (items.get(position).getUploadType()==0){
            return 4;
        }
        else if (items.get(position).getUploadType()==-1){
            return 3;
        }
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes come from getItemViewType: 1 is a thumbnail, 2 a spinner and 4 an ad. Every other
        // code, which here means 3, falls through to the end-of-list layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_list_item, parent, false);
            return new ProgressViewHolder(view);
        }else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_item, parent, false);
            return new AdViewHolder(view);
        } else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_item, parent, false);
            return new NoMoreViewHolder(view);
        }
    }


    /**
     * The whole row is the click target, wired in the constructor.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProportionalImageView thumbnail;
        private ImageView playIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            playIcon = itemView.findViewById(R.id.imgPlay);
            // Tints the play icon white over the thumbnail.
            playIcon.setColorFilter(Color.WHITE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is the row's current index in items. It therefore points at the
            // tapped entry in the list sent as "list", counting any null or marker entries before
            // it.
            Intent intent = new Intent(activity, DetailedVideoActivity.class);
            intent.putExtra("list", items);
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("fromScreen", getFromScreen());
            intent.putExtra("categoryname", items.get(getAdapterPosition()).getCategoryName());

            // Only fromScreen 5 sends the category id and paging state, so the opened screen can
            // go on loading pages. Its result comes back to the activity under request code 104.
            if (getFromScreen() == 5) {
                intent.putExtra("categoryid", items.get(getAdapterPosition()).getCatId());
                intent.putExtra("totalPages", totalPages);
                intent.putExtra("nxtpage", nextPage);
                intent.putExtra("adPosition", adPosition);
                activity.startActivityForResult(intent, 104);
            }
            else
                activity.startActivityForResult(intent, 105); //Others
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
     * Row holder for a null entry, showing the spinner while a page loads.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Row holder for an entry with uploadType -1.
     */
    private class NoMoreViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout noMoreContainer;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            noMoreContainer = (LinearLayout)itemView.findViewById(R.id.linearNoMore);
        }
    }

    /**
     * Row holder for an entry with uploadType 0; the native ad is loaded into its frame.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.frameNativeAd);
        }
    }

    /**
     * Called from onScrolled, so it runs on the thread that scrolls the RecyclerView. loading
     * stays true until someone calls setLoading(false).
     */
    public interface OnLoadMoreListener{
        void onLoadMore();
    }

}
