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

/**
 * Shows one image whose URL comes from the "param5" argument.
 */
public class DetailImageFragment extends Fragment {

    private ProportionalImageView imageView;
    private String imageUrl = "";

    public DetailImageFragment() {
        // Required empty public constructor
    }

    /**
     * Only "param5" (the third String argument) is read back; the other arguments are stored but
     * unused here.
     */
    public static DetailImageFragment newInstance(int param7, int param6, String param1, String param2, String param3) {
        DetailImageFragment fragment = new DetailImageFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param7);
        args.putInt("param2", param6);
        args.putString("param3", param1);
        args.putString("param4", param2);
        args.putString("param5", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_image, null);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        MenuItem item_picture = menu.findItem(R.id.item_picture);
        item_picture.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = view.findViewById(R.id.imgQuotes);
        // The overlay drawable is passed to the image request before the URL is loaded.
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.thumb_ovrly);
        Glide.with(getActivity()).asBitmap().load(imageUrl).apply(requestOptions).into(imageView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments imageUrl stays as the empty initial value.
            imageUrl = getArguments().getString("param5");
        }
        setHasOptionsMenu(true);
    }

    public ProportionalImageView getImageView() {
        return imageView;
    }
}
