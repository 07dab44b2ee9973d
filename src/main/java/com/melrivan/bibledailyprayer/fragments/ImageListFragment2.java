/*
 * Shows the items of one category in a two-column grid and loads them page by page from the
 * server. The category id and name come from the arguments set by newInstance. onViewCreated
 * builds the grid and adapter and asks for the first page, and the adapter's onLoadMore callback
 * asks for later pages after adding a null loading row. onJsonResponse removes that row, appends
 * the page's items with ad items spaced by loadedCount, and adds an end marker once the server
 * reports no next page; onErrorResponse removes the loading row. replaceItems swaps in a whole
 * list and its paging state from outside.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.melrivan.bibledailyprayer.MyApplication;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.adapters.ImageListAdapter;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.model.GridItem;
import com.melrivan.bibledailyprayer.network.PrayerJsonRequest;
import com.melrivan.bibledailyprayer.utils.ApiUrls;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.CategoryFactory;
import com.melrivan.bibledailyprayer.utils.GetURL;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.ButtonFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListFragment2 extends Fragment implements View.OnClickListener, com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener,
        ImageListAdapter.OnLoadMoreListener, JsonCallbacks.JsonCallback {
    private RecyclerView recyclerView;
    public ImageListAdapter adapter;
    private LinearLayout networkCheckLayout;
    private ArrayList<GridItem> items;
    private String categoryId, categoryName;
    /**
     * Counts the category items added so far, leaving out ads and the end marker. It decides where
     * ads go and is handed to the adapter as its ad position.
     */
    public int loadedCount;

    /**
     * The id and name travel in the arguments bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static ImageListFragment2 newInstance(String categoryId, String categoryName) {
        ImageListFragment2 fragment = new ImageListFragment2();
        Bundle args = new Bundle();
        args.putString("param1", categoryId);
        args.putString("param2", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for the adapter's next page of one category; onJsonResponse handles only request type 1.
     */
    private void loadPage(String catId, boolean isProgressVisible) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("catId", catId);
        // The adapter holds the paging cursor, which each response's "nxtpage" updates.
        params.put("nxtpage", adapter.getNextPage());
        params.put("refappid", String.valueOf(1));

        // The fragment itself is passed as every callback, so results come back to onErrorResponse
        // and onJsonResponse.
        PrayerJsonRequest jsonRequest = new PrayerJsonRequest(getActivity(), Request.Method.POST,
                GetURL.getInstance().getUrl(ApiUrls.CATEGORY_LIST), params, isProgressVisible, this, this, this, 1);
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, null);
    }

    @Override
    public void onLoadMore() {
        // The work is posted to a handler on the calling thread, so it runs after the adapter's
        // call returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // A null item shows the loading row
                    items.add(null);
                    adapter.notifyItemInserted(items.size() - 1);
                    // Only the part of the id before the first underscore is sent; for an id such
                    // as "12_x" that is "12".
                    loadPage(categoryId.split("_")[0], false);
                } else {
                    // Nothing is asked for, so the next scroll may ask again.
                    adapter.setLoading(false);
                    AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.message_internet_connection));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        networkCheckLayout = (LinearLayout) view.findViewById(R.id.linearNetworkCheck);
        ButtonFont btnRetry = (ButtonFont) view.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of type 0 and -1 take the full row
                if (items.get(position) == null) return 1;
                if (items != null && items.size() > 0 && items.get(position).getType() == 0) {
                    return 2;
                } else if (items != null && items.size() > 0 && items.get(position).getType() == -1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The fragment can outlive its view, so items and loadedCount survive here while the
        // adapter is rebuilt. The old adapter is kept only so its paging state can be copied.
        ImageListAdapter previous = adapter;
        adapter = new ImageListAdapter(getActivity(), items, recyclerView);
        adapter.setLoadMoreListener(this);
        adapter.setFromScreen(1);
        recyclerView.setAdapter(adapter);
        // A recreated view keeps the items loaded so far and pages on from where the last one was.
        if (previous != null && !items.isEmpty()) {
            adapter.setNextPage(previous.getNextPage());
            adapter.setTotalPages(previous.totalPages);
            adapter.setAdPosition(loadedCount);
            adapter.setLoading(previous.isLoading());
        }

        // With no category id or no network, the retry layout is shown instead of the list.
        if(!TextUtils.isEmpty(categoryId) && AppUtils.isNetworkAvailable(getActivity())) {
            networkCheckLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A recreated view that already has items asks for nothing, so the list is not fetched
            // twice.
            if (items.isEmpty()) {
                loadPage(categoryId.split("_")[0], true);
            }
        } else {
            networkCheckLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A failed page drops its loading row, so a later scroll asks again; a failed first page shows
     * the retry layout.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
            // The last item is taken to be the null loading row added in onLoadMore. After it is
            // removed, the size equals its old index: 11 items become 10, and position 10 is
            // notified.
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
        }
        if (items.isEmpty()) {
            networkCheckLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {

    }

    /**
     * loadedCount is replaced by the one passed in, not added to.
     */
    public void replaceItems(ArrayList<GridItem> items, int loadedCount, int totalPage, String nextPage) {
        // The viewer hands back the whole list it was given plus the pages it loaded.
        this.items.clear();
        this.items.addAll(items);
        this.loadedCount = loadedCount;

        // The adapter's paging state is replaced too, so the next onLoadMore continues from
        // nextPage.
        adapter.setTotalPages(totalPage);
        adapter.setNextPage(nextPage);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestType) throws JSONException {
        if (requestType == 1) {
            // This is the same cleanup as on error: the loading row is dropped before appending,
            // so new items land where it was.
            if (adapter.isLoading()) {
                adapter.setLoading(false);
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
            }

            // When result is not "1", only the loading row is removed and the paging state is left
            // as it was.
            if (response.getString("result").equalsIgnoreCase("1")) {
                JSONArray jsonArray = response.getJSONArray("listDetails");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int start = items.size();
                    items.add(CategoryFactory.fromJson(jsonObject, categoryName));
                    // The count rises before the ad check below, so the check sees the item just
                    // added; the 4th item makes it 4.
                    loadedCount++;
                    // Insert an ad item after every interval of loaded items when ads are on
                    if (loadedCount != 0 && ((loadedCount <= Preferences.getInstance(getActivity()).getNativeAdsRow() && loadedCount %
                            Preferences.getInstance(getActivity()).getNativeAdsRow() == 0) || (loadedCount > (Preferences.getInstance(getActivity()).getNativeAdsRow() + 1) &&
                            loadedCount % Preferences.getInstance(getActivity()).getNativeAdsRow() == 0)) && Preferences.getInstance(getActivity()).getAdsType() != 0 ) {
                        // With getNativeAdsRow() at 4 and ads on, an ad follows the 4th, 8th and
                        // 12th items and so on. 4 passes the first test, and 8 and later multiples
                        // of 4 pass the second because they exceed 5. The row value must be
                        // non-zero, because the modulo runs before the ads-type test.
                        items.add(CategoryFactory.createGridItem(0));
                    }
                    // Each pass inserts one item, or two when an ad follows it, and notifies just
                    // that range.
                    adapter.notifyItemRangeInserted(start, items.size() - start);
                }
                adapter.setTotalPages(response.getInt("totalPages"));
                adapter.setNextPage(response.getString("nxtpage"));
                adapter.setAdPosition(loadedCount);
                // "0" as next page means the last page was loaded
                if (adapter.getNextPage().equalsIgnoreCase("0")) {
                    // Type -1 is the end marker. The span lookup gives it both columns, so it
                    // fills the row below the last item.
                    items.add(CategoryFactory.createGridItem(-1));
                    adapter.notifyItemInserted(items.size() - 1);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created once per fragment instance, not once per view, which lets a
        // recreated view keep what was loaded.
        items = new ArrayList<GridItem>();
        if (getArguments() != null) {
            categoryId = getArguments().getString("param1");
            categoryName = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRetry:
                // This is the same test as in onViewCreated. While the network is down it fails
                // again, and the retry layout stays up.
                if (!TextUtils.isEmpty(categoryId) && AppUtils.isNetworkAvailable(getActivity())) {
                    networkCheckLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    loadPage(categoryId.split("_")[0], true);
                } else {
                    networkCheckLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
