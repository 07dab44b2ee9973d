/*
 * Shows one category's entries in a two-column grid that loads further pages as the user scrolls.
 * onCreate reads the category from the arguments set by newInstance, onViewCreated builds the grid
 * and adapter and asks for the first page, and onLoadMore asks for each later page. Every reply
 * comes back through onJsonResponse, which appends entries, adds extra entries at ad rows, and
 * adds an end entry after the last page. The items list is shared with the adapter, so each change
 * to it is followed by a notify call. Failures go to onErrorResponse, and the retry button repeats
 * the first request.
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
import com.melrivan.bibledailyprayer.adapters.ImageListAdapter2;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.model.Category;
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

public class ImageGridFragment2 extends Fragment implements View.OnClickListener, com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener,
        ImageListAdapter2.OnLoadMoreListener, JsonCallbacks.JsonCallback {
    /**
     * Replaced on every onViewCreated, where the previous adapter is read once to carry its paging
     * state over.
     */
    public ImageListAdapter2 adapter;
    private String categoryId;
    private String categoryName;
    /**
     * Created once in onCreate and kept across view rebuilds. A null entry is the loading row
     * added by onLoadMore.
     */
    private ArrayList<Category> items;
    /**
     * Counts only entries built from replies, not ad or end entries. It sets the ad spacing and is
     * handed to the adapter as the ad position.
     */
    public int loadedCount;
    private LinearLayout networkCheckLayout;
    private RecyclerView recyclerView;

    /**
     * The keys "param1" and "param2" must match the ones read back in onCreate(Bundle). If either side is
     * renamed, the field stays null.
     */
    public static ImageGridFragment2 newInstance(String categoryId, String categoryName) {
        ImageGridFragment2 fragment = new ImageGridFragment2();
        Bundle args = new Bundle();
        args.putString("param1", categoryId);
        args.putString("param2", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * category must already be cut at the first underscore, e.g. "12_Hope" sends catId "12".
     * nxtpage is read from the adapter, so it reflects the last response received. The final
     * argument 1 is the tag that onJsonResponse filters on.
     */
    private void loadPage(String category, boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("catId", category);
        params.put("nxtpage", adapter.getNextPage());
        params.put("refappid", String.valueOf(1));
        // This fragment is passed as the success, error and JSON callback, and the request joins
        // the app-wide Volley queue.
        PrayerJsonRequest jsonRequest = new PrayerJsonRequest(getActivity(), Request.Method.POST,
                GetURL.getInstance().getUrl(ApiUrls.IMAGE_LIST_URL), params, showProgress, this, this, this, 1);
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, null);
    }

    @Override
    public void onLoadMore() {
        // Posting defers the list change until the current call has returned, so the adapter is
        // not modified while it is still calling this method.
        new Handler().post(new Runnable() {
            public void run() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // placeholder entry while the next page loads
                    items.add(null);
                    adapter.notifyItemInserted(items.size() - 1);
                    // Follow-up pages pass false for showProgress. Only the first load and retry
                    // pass true.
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
        ((ButtonFont) view.findViewById(R.id.btnRetry)).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Each row has two spans: an entry with span 2 fills a row alone, and an entry with span 1
        // shares it.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The null check must come first: the loading placeholder has no type, and calling
                // getUploadType on it would throw.
                if (items.get(position) == null) {
                    return 1;
                } else if (items != null && items.size() > 0 && items.get(position).getUploadType() == 0) {
                    // full-width row
                    return 2;
                } else if (items != null && items.size() > 0 && items.get(position).getUploadType() == -1) {
                    // full-width row at the end of the list
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The fragment instance outlives its view, so a rebuilt view finds the old adapter and the
        // filled items list here.
        ImageListAdapter2 previous = adapter;
        adapter = new ImageListAdapter2(getActivity(), items, recyclerView);
        adapter.setLoadMoreListener(this);
        adapter.setFromScreen(5);
        recyclerView.setAdapter(adapter);
        // A recreated view keeps the items loaded so far and pages on from where the last one was.
        if (previous != null && !items.isEmpty()) {
            adapter.setNextPage(previous.getNextPage());
            adapter.setTotalPages(previous.totalPages);
            adapter.setAdPosition(loadedCount);
            adapter.setLoading(previous.isLoading());
        }

        // An empty or null category id, or no network, shows the retry layout instead of the grid.
        if (!TextUtils.isEmpty(categoryId) && AppUtils.isNetworkAvailable(getActivity())) {
            networkCheckLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The first page is requested only when nothing is loaded yet, so a rebuilt view does
            // not fetch it a second time.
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
        // isLoading is true while a follow-up page is pending, and then the last entry is the null
        // row from onLoadMore. Notifying at items.size() after the removal points at the removed
        // index: with 11 entries, index 10 is removed and the size becomes 10.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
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
        // handleResponse has an empty body, so the list is filled only through onJsonResponse.
        handleResponse((String) response);
    }

    /**
     * loadedCount is replaced by the one passed in, not added to.
     */
    public void replaceItems(ArrayList<Category> allItems, int loadedCount, int totalPage, String nextPage) {
        // The viewer hands back the whole list it was given plus the pages it loaded.
        items.clear();
        // items is the same list object the adapter holds, so it is cleared and refilled in place
        // rather than replaced.
        items.addAll(allItems);
        this.loadedCount = loadedCount;
        adapter.setTotalPages(totalPage);
        adapter.setNextPage(nextPage);
        // A full refresh is used because the new content may differ at any position.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestType) throws JSONException {
        // Only replies tagged 1 by loadPage are handled, and any other tag is ignored.
        if (requestType == 1) {
            // The loading row is removed before appending, so new entries follow the real ones and
            // not the placeholder.
            if (adapter.isLoading()) {
                adapter.setLoading(false);
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
            }
            // For a result other than "1", compared case-insensitively, nothing is added, but the
            // loading row has already been removed.
            if (response.getString("result").equalsIgnoreCase("1")) {
                JSONArray jsonArray = response.getJSONArray("listDetails");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // start is taken before adding, so the notified range is 1 entry, or 2 when an
                    // ad entry follows.
                    int start = items.size();
                    items.add(CategoryFactory.createFromJson(jsonObject, categoryName));
                    loadedCount++;
                    // An ad entry follows when the ads type is not 0 and loadedCount is a multiple
                    // of the native-ads row setting, either at or below that setting or above the
                    // setting plus one. With a setting of 4 this gives ads after entries 4, 8, 12
                    // and so on. With a setting of 1 it gives 1, then 3, 4, 5, because 2 is
                    // neither at most 1 nor above 2.
                    if ((loadedCount != 0) && ((loadedCount <= Preferences.getInstance(getActivity()).getNativeAdsRow() && loadedCount % Preferences.getInstance(getActivity()).getNativeAdsRow() == 0 && Preferences.getInstance(getActivity()).getAdsType() != 0)
                            || (loadedCount > Preferences.getInstance(getActivity()).getNativeAdsRow() + 1 && loadedCount % Preferences.getInstance(getActivity()).getNativeAdsRow() == 0 && Preferences.getInstance(getActivity()).getAdsType() != 0))) {
                        items.add(CategoryFactory.createCategory(0));
                    }
                    adapter.notifyItemRangeInserted(start, items.size() - start);
                }
                adapter.setTotalPages(response.getInt("totalPages"));
                // The nxtpage stored here is what the next loadPage sends.
                adapter.setNextPage(response.getString("nxtpage"));
                adapter.setAdPosition(loadedCount);
                // end-of-list entry
                if (adapter.getNextPage().equalsIgnoreCase("0")) {
                    items.add(CategoryFactory.createCategory(-1));
                    adapter.notifyItemInserted(items.size() - 1);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before any view exists, so onViewCreated and the adapter receive a non-null list.
        items = new ArrayList<>();
        // Without arguments both fields stay null, and onViewCreated then shows the retry layout.
        if (getArguments() != null) {
            categoryId = getArguments().getString("param1");
            categoryName = getArguments().getString("param2");
        }
    }

    public void handleResponse(String response) {
    }

    @Override
    public void onClick(View v) {
        // Retry repeats the first-page request with showProgress true.
        switch (v.getId()) {
            case R.id.btnRetry:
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
