/*
 * Shows a horizontal strip of topics through a BackgroundAdapter, passing on the host's Callback.
 * setItems must be called before the view is created, because onViewCreated copies the list at
 * that moment. Later changes to the passed list do not reach a strip that is already built.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.adapters.BackgroundAdapter;
import com.melrivan.bibledailyprayer.model.Topic;

import java.util.ArrayList;

public class DayBackgroundFragment extends Fragment {

    private ArrayList<Topic> items;
    private Callback callback;

    public DayBackgroundFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout's root is returned as the fragment's view unattached.
        return inflater.inflate(R.layout.fragment_of_the_day_bg, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Tells the RecyclerView that item changes do not resize it, so it can skip relayout of
        // the strip.
        recyclerView.setHasFixedSize(true);

        // Each call appends a copy of the current contents, so two calls make four copies, e.g. 3
        // topics become 12. The copy leaves the list given to setItems as it was.
        ArrayList<Topic> shown = new ArrayList<>(items);
        shown.addAll(shown);
        shown.addAll(shown);

        recyclerView.setAdapter(new BackgroundAdapter(getActivity(), shown, callback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setItems(ArrayList<Topic> items) {
        this.items = items;
    }

    /**
     * Handed unchanged to BackgroundAdapter, which decides when each method is called.
     */
    public interface Callback {
        void onSelect(String imageUrl);

        void onAction();
    }

}
