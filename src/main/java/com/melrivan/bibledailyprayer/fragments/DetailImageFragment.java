package com.melrivan.bibledailyprayer.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.views.ProportionalImageView;
import com.b.a.c_2;

/**
 * Shows one image whose URL comes from the "param5" argument.
 */
public class DetailImageFragment extends h {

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
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_image, null);
        return view;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        MenuItem item_picture = menu.findItem(R.id.item_picture);
        item_picture.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        imageView = view.findViewById(R.id.imgQuotes);
        // The overlay drawable is passed to the image request before the URL is loaded.
        com.b.a.g.e requestOptions = new com.b.a.g.e().b(R.drawable.thumb_ovrly);
        c_2.a(q()).f().a(imageUrl).a(requestOptions).a(imageView);

    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        if (m() != null) {
            // Without arguments imageUrl stays as the empty initial value.
            imageUrl = m().getString("param5");
        }
        f(true);
    }

    public ProportionalImageView getImageView() {
        return imageView;
    }
}
