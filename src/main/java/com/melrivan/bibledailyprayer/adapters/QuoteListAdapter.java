/*
 * Feeds a paged vertical list of quotes in which each entry decides its row kind: a quote, a
 * loading spinner, a native ad slot or an end-of-list notice. The scroll listener added in the
 * constructor asks for the next page once the last visible row passes the middle of the list. It
 * sets loading first, so the OnLoadMoreListener fires once per load. The caller then hands the new
 * list to setItems, updates nextPage and clears loading. A tap opens DetailedQuoteActivity with
 * the quote list, the background images set through setImages, and the paging state when the
 * category screen is the source.
 */
package com.melrivan.bibledailyprayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melrivan.bibledailyprayer.DetailedQuoteActivity;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.model.Quote;
import com.melrivan.bibledailyprayer.model.Topic;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.TextViewFont;

import java.util.ArrayList;

public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<Quote> items;
    /**
     * The list starts empty, so a click still sends a list when setImages has not been called.
     */
    private ArrayList<Topic> images =  new ArrayList<>();
    /**
     * The next page number is held as text. An empty value or "0" stops further loading, and any
     * other value must parse as an int.
     */
    public String nextPage = "";
    public boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int fromScreen;
    public int totalPages;
    /**
     * This stays empty until setCategoryId is called. With fromScreen 3 a click parses the part
     * before the first "_", so it must first be set to a string that starts with a number.
     */
    private String categoryId = "";

    public QuoteListAdapter(Activity activity, ArrayList<Quote> items, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast accepts a linear or a grid manager, since GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Only downward scrolls can start a load.
                if (dy <= 0) {
                    return;
                }

                int lastIndex = layoutManager.findLastVisibleItemPosition();
                if (!nextPage.isEmpty() && Integer.parseInt(nextPage) != 0 && !loading) {
                    // Prefetch begins halfway down, e.g. once the value from findLastVisibleItemPosition() reaches 10 with
                    // 20 entries. Integer division rounds down, so with 5 entries it is 2.
                    if (lastIndex >= QuoteListAdapter.this.items.size() / 2) {
                        // It is set before the call, so later scroll events skip the check until
                        // the caller resets it.
                        loading = true;
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();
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
        if (holder instanceof QuoteViewHolder) {
            QuoteViewHolder viewHolder = (QuoteViewHolder) holder;
            Quote item = items.get(position);
            // Only the quote text is shown in the row.
            viewHolder.quoteText.setText(item.getText());
        }

        else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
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

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * Replaces the list reference, so the scroll listener's halfway point then uses the new size;
     * for example, 40 entries gives 20.
     */
    public void setItems(ArrayList<Quote> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        // The null check comes first because getId() would throw on the loading-row entry.
        if (items.get(position) == null) {
            return 2;
        }

        else if (items.get(position).getId() == 0) {
            // Id 0 marks an ad slot and -1, checked next, the end-of-list row. Any other id is a
            // quote.
            return 4;
        }

        else if (items.get(position).getId() == -1) {
            return 3;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_list_item, parent, false);
            return new QuoteViewHolder(view);
        }

        else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_list_item, parent, false);
            return new ProgressViewHolder(view);
        }

        else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_item, parent, false);
            return new NativeAdViewHolder(view);
        }

        // Type 3, and any type not matched above, gets the end-of-list layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_item, parent, false);
        return new NoMoreViewHolder(view);
    }

    private class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewFont quoteText;

        public QuoteViewHolder(View view) {
            super(view);

            quoteText = view.findViewById(R.id.txtQuote);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, DetailedQuoteActivity.class);
            // The full list is sent with the tapped adapter position as an index into it, so ad
            // and end rows are part of what the viewer receives.
            intent.putExtra("list", items);
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("fromScreen", getFromScreen());
            intent.putExtra("image",images);
            intent.putExtra("categoryname", items.get(getAdapterPosition()).getCategoryName());
            // Only fromScreen 3 passes the category id and paging state; the result returns with
            // request code 101 there and 103 otherwise.
            if (getFromScreen() == 3) {
                // For example, "7_Faith" becomes quoteId 7, while a first part that is not a
                // number throws NumberFormatException.
                intent.putExtra("quoteId", Integer.parseInt(categoryId.split("_")[0]));
                intent.putExtra("totalPages", totalPages);
                intent.putExtra("nxtpage", nextPage);
                activity.startActivityForResult(intent, 101);
            }

            else {
                activity.startActivityForResult(intent, 103);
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

    /**
     * Setter fo the images
     * @param topics : list passed
     */
    public void setImages(ArrayList<Topic> topics) {
        // The list is stored as given and sent whole with each click.
        this.images = topics;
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

    public void setFromScreen(int fromScreen) {
        this.fromScreen = fromScreen;
    }

    /**
     * The category string the list pages through, e.g. "12_Hope"; the viewer pages by its id part.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The scroll listener calls this once per load, since loading stays true until
     * setLoading(false) is called.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
