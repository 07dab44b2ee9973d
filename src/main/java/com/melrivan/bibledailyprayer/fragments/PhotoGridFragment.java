/*
 * Loads Category rows from videoDao into a list with placeholders after every configured number of
 * rows, and shows it through ImageListAdapter2 in two columns. onCreate builds the list,
 * onViewCreated hangs the adapter and span lookup on it, and refresh rebuilds it and swaps it into
 * the adapter before scrolling, so refresh needs the view to exist. Because the span lookup reads
 * the items field each time, it stays in step with the list that refresh installs.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.adapters.ImageListAdapter2;
import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.model.Category;
import com.melrivan.bibledailyprayer.utils.CategoryFactory;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.TextViewFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of Category entries from videoDao, with full-width ad placeholders mixed in.
 */
public class PhotoGridFragment extends android.support.v4.app.Fragment {

    private RecyclerView recyclerView;
    private TextViewFont emptyView;
    public ImageListAdapter2 adapter;
    private AppDatabase database;
    /**
     * Counts only database rows in the current build, not placeholders; reset on every loadItems
     * call.
     */
    private int itemCount;
    private ArrayList<Category> items;

    public static PhotoGridFragment newInstance() {
        return new PhotoGridFragment();
    }

    /**
     * Each call makes a fresh list and resets the count, so repeated calls never carry over
     * placeholders from an earlier build.
     */
    private void loadItems() {
        final List<Category> dbList = database.videoDao().getAllCategories();

        items = new ArrayList<>();
        itemCount = 0;

        for (int i = 0; i < dbList.size(); i++) {
            items.add(dbList.get(i));

            itemCount++;

            // An ad placeholder is inserted after every configured number of items, while ads are on.
            if (itemCount != 0 && itemCount <= Preferences.getInstance(getActivity()).getNativeAdsRow()) {
                if (itemCount % Preferences.getInstance(getActivity()).getNativeAdsRow() == 0 && Preferences.getInstance(getActivity()).getAdsType() != 0) {
                    items.add(CategoryFactory.createCategory(0));
                }
            } else if (itemCount > Preferences.getInstance(getActivity()).getNativeAdsRow() + 1) {
                if (itemCount % Preferences.getInstance(getActivity()).getNativeAdsRow() == 0 && Preferences.getInstance(getActivity()).getAdsType() != 0) {
                    items.add(CategoryFactory.createCategory(0));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.txtNoContent);
        recyclerView = view.findViewById(R.id.recyclerView);

        // items must already be built by loadItems() from onCreate(); an empty list shows the no-content
        // text, and the adapter is made even so, for refresh to fill.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span is decided by getUploadType: null entries take one column, upload types 0
                // and -1 take both columns, anything else takes one.
                if(items.get(position) == null) {
                    return 1;
                }

                if (items != null && items.size() > 0 && items.get(position).getUploadType() == 0) {
                    return 2;
                }

                if (items != null && items.size() > 0 && items.get(position).getUploadType() == -1) {
                    return 2;
                }

                return 1;
            }
        });

        recyclerView.setLayoutManager(manager);

        // Built on the list instance from onCreate; setItems in refresh replaces it.
        adapter = new ImageListAdapter2(getActivity(), items, recyclerView);
        adapter.setFromScreen(6);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = AppDatabase.getInstance(getActivity());
        loadItems();
    }

    /**
     * Uses adapter, emptyView and recyclerView, which are set only in onViewCreated.
     */
    public void refresh(int position) {
        loadItems();

        adapter.setItems(items);

        // The empty text and the grid swap visibility the same way as in onViewCreated, so an
        // empty rebuild hides the grid.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A position not below items.size() is replaced by the last row; 12 with 10 items
            // passes 9.
            if (items.size() > position) {
                recyclerView.scrollToPosition(position);
            } else {
                recyclerView.scrollToPosition(items.size() - 1);
            }
        }
    }
}
