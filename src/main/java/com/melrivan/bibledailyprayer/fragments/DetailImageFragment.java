/*
 * Shows a single image in full, with the detail options menu. newInstance packs five arguments,
 * but onCreate reads back only param5, the image URL. onViewCreated then loads that URL as a
 * bitmap with Glide, showing thumb_ovrly until it arrives. getImageView lets the host reach the
 * displayed view once it exists.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.views.ProportionalImageView;
import com.bumptech.glide.Glide;

public class DetailImageFragment extends Fragment {

    private ProportionalImageView imageView;
    /**
     * Stays "" when the fragment has no arguments. A present bundle without param5 makes it null
     * instead.
     */
    private String imageUrl = "";

    public DetailImageFragment() {
        // Required empty public constructor
    }

    public static DetailImageFragment newInstance(int imageId, int catId, String title, String copyright, String imageUrl) {
        DetailImageFragment fragment = new DetailImageFragment();
        Bundle args = new Bundle();
        args.putInt("param1", imageId);
        args.putInt("param2", catId);
        args.putString("param3", title);
        args.putString("param4", copyright);
        args.putString("param5", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_image, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        MenuItem pictureItem = menu.findItem(R.id.item_picture);
        // SRC_IN keeps the icon's shape and replaces its colours with white.
        pictureItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = view.findViewById(R.id.imgQuotes);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.thumb_ovrly);
        Glide.with(getActivity()).asBitmap().load(imageUrl).apply(requestOptions).into(imageView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("param5");
        }
        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Null until onViewCreated has run.
     */
    public ProportionalImageView getImageView() {
        return imageView;
    }
}
