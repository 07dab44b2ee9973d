package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrivan.bibledailyprayer.MyApplication;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.adapters.QuoteListAdapter;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.model.Quote;
import com.melrivan.bibledailyprayer.model.Topic;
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

/**
 * Shows one category's prayers as a paged list, loading the next page as the list asks for more
 * and mixing in ad and end-of-list items.
 */
public class PrayerListFragment extends Fragment implements Response.ErrorListener, Response.Listener, QuoteListAdapter.OnLoadMoreListener, JsonCallbacks.JsonCallback, View.OnClickListener {
    private String categoryId;
    private ArrayList<Quote> prayers;
    private ArrayList<Topic> images;
    private int loadedCount;
    private String categoryName;
    private RecyclerView recyclerView;
    private LinearLayout networkErrorView;
    private QuoteListAdapter adapter;

    /**
     * The first argument is the category id, and only its part before the first underscore is
     * sent. The last argument is the category name passed to CategoryFactory.parseQuote for each item.
     */
    public static PrayerListFragment newInstance(String categoryId, ArrayList<Topic> images, String categoryName) {
        PrayerListFragment fragment = new PrayerListFragment();
        Bundle args = new Bundle();
        args.putString("param1", categoryId);
        args.putSerializable("param2", images);
        args.putString("param3", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created once per fragment, before the views exist, so items loaded so far
        // outlive a recreated view and its new adapter.
        prayers = new ArrayList<>();
        if (getArguments() != null) {
            categoryId = getArguments().getString("param1");
            images = (ArrayList<Topic>) getArguments().getSerializable("param2");
            categoryName = getArguments().getString("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, null);
    }

    @Override
    public void onLoadMore() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isNetworkAvailable(getActivity()))
                {
                    // A null entry is the loading row. onJsonResponse later removes the last entry
                    // while the adapter is loading, so it must still be last when the reply
                    // arrives.
                    prayers.add(null);
                    adapter.notifyItemInserted(prayers.size() - 1);

                    // For example, "12_abc" sends "12".
                    loadPage(categoryId.split("_")[0], false);
                }
                else
                {
                    // Nothing is asked for, so the next scroll may ask again.
                    adapter.setLoading(false);
                    AppUtils.showToast(getActivity(),getActivity().getResources().getString(R.string.message_internet_connection));

                }
            }
        });
    }

    /**
     * The next page comes from the adapter, which onJsonResponse updates from each reply's
     * "nxtpage".
     */
    private void loadPage(String categoryId, boolean isShowLoader)
    {
        Map<String, String> params = new HashMap<>();
        params.put("catId", categoryId);
        params.put("nxtpage", adapter.getNextPage());
        params.put("refappid", String.valueOf(1));

        PrayerJsonRequest prayerJsonRequest = new PrayerJsonRequest(getActivity(), Request.Method.POST, GetURL.getInstance().getUrl(ApiUrls.CATEGORY_LIST),
                params, isShowLoader, this, this, this, 1);

        MyApplication.getInstance().addToRequestQueue(prayerJsonRequest);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        networkErrorView = (LinearLayout) view.findViewById(R.id.linearNetworkCheck);

        ButtonFont btnRetry = (ButtonFont) view.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        QuoteListAdapter previous = adapter;
        adapter = new QuoteListAdapter(getActivity(), prayers, recyclerView);
        adapter.setImages(images);
        adapter.setLoadMoreListener(this);
        adapter.setFromScreen(3);
        adapter.setCategoryId(categoryId);
        recyclerView.setAdapter(adapter);
        // A recreated view keeps the prayers loaded so far and pages on from where the last one was.
        if (previous != null && !prayers.isEmpty()) {
            adapter.setNextPage(previous.getNextPage());
            adapter.setTotalPages(previous.totalPages);
            adapter.setLoading(previous.isLoading());
        }

        // With no category id or no connection, nothing is requested and the retry view is shown
        // instead; the first page is asked for only while the list is empty.
        if (TextUtils.isEmpty(categoryId) || !AppUtils.isNetworkAvailable(getActivity()))
        {
            networkErrorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            networkErrorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (prayers.isEmpty())
                loadPage(categoryId.split("_")[0], true);
        }
    }

    @Override
    public void onResponse(Object response) {
        // The response is cast to String, so any other type throws ClassCastException.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {

    }

    /**
     * A failed page drops its loading row, so a later scroll asks again; a failed first page shows
     * the retry view.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
            prayers.remove(prayers.size() - 1);
            adapter.notifyItemRemoved(prayers.size());
        }
        if (prayers.isEmpty())
        {
            networkErrorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void replaceItems(ArrayList<Quote> prayers, int loadedCount, int totalPages, String nextPage) {
        // The viewer hands back the whole list it was given plus the pages it loaded.
        this.prayers.clear();
        this.prayers.addAll(prayers);
        // This replaces the count rather than adding to it, so the ad spacing in onJsonResponse
        // continues from this value.
        this.loadedCount = loadedCount;
        adapter.setTotalPages(totalPages);
        adapter.setNextPage(nextPage);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestType) throws JSONException {
        if (requestType == 1)
        {
            // Remove the loading placeholder added by onLoadMore
            if (adapter.isLoading()) {
                adapter.setLoading(false);
                prayers.remove(prayers.size() - 1);
                adapter.notifyItemRemoved(prayers.size());
            }

            // If the result is not "1", nothing is added, but the loading row has already been
            // removed.
            if (response.getString("result").equalsIgnoreCase(
                    "1")) {

                JSONArray jsonArray = response.getJSONArray("listDetails");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject prayerObj = jsonArray.getJSONObject(i);
                    int start = prayers.size();
                    prayers.add(CategoryFactory.parseQuote(prayerObj, categoryName));
                    // Only prayers are counted, not ad or end items, so the ad spacing depends on
                    // prayers alone.
                    loadedCount++;

                    // Insert an ad item after every ad interval when ads are enabled
                    if (loadedCount != 0 && ((loadedCount <= Preferences.getInstance(getActivity()).getNativeAdsRow() && loadedCount % Preferences.getInstance(getActivity()).getNativeAdsRow() == 0)
                            || (loadedCount > Preferences.getInstance(getActivity()).getNativeAdsRow() + 1 && loadedCount % Preferences.getInstance(getActivity()).getNativeAdsRow() == 0)) &&
                            Preferences.getInstance(getActivity()).getAdsType() != 0) {
                        prayers.add(CategoryFactory.createQuote(0));
                    }

                    adapter.notifyItemRangeInserted(start, prayers.size() - start);
                }

                // These are read only after every item is parsed. A missing key throws
                // JSONException and leaves the items already added in place.
                adapter.setTotalPages(response.getInt("totalPages"));
                adapter.setNextPage(response.getString("nxtpage"));
                // No further pages: append the end-of-list item
                if (adapter.getNextPage().equalsIgnoreCase("0")) {

                    prayers.add(CategoryFactory.createQuote(-1));
                    adapter.notifyItemInserted(prayers.size() - 1);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetry)
        {
            if (!TextUtils.isEmpty(categoryId) && AppUtils.isNetworkAvailable(getActivity()))
            {
                networkErrorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadPage(categoryId.split("_")[0], true);
            }
            else
            {
                networkErrorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
