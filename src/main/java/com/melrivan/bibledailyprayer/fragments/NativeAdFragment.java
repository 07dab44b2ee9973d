/*
 * Shows a page that holds only a native ad on a black frame. The frame is shown and filled only
 * when a network is available and the stored ads type is 1 or 2. Type 1 uses the unified native
 * loader and type 2 the Facebook native loader. In every other case the frame is hidden. The
 * fragment adds no options menu.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;

public class NativeAdFragment extends Fragment {


    public static NativeAdFragment newInstance() {
        return new NativeAdFragment();
    }

    public NativeAdFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_list_item, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout frameNativeAd = view.findViewById(R.id.frameNativeAd);
        frameNativeAd.setBackgroundColor(Color.BLACK);

        // The network is checked first, so offline the ad type is never read and the frame just
        // stays hidden.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (Preferences.getInstance(getActivity()).getAdsType() == 1) {
                frameNativeAd.setVisibility(View.VISIBLE);
                AppUtils.loadUnifiedNative(getActivity(), frameNativeAd, 2, null);
            } else if (Preferences.getInstance(getActivity()).getAdsType() == 2) {
                frameNativeAd.setVisibility(View.VISIBLE);
                AppUtils.loadFacebookNative(getActivity(), frameNativeAd, 2, null);
            } else {
                frameNativeAd.setVisibility(View.GONE);
            }
        } else {
            frameNativeAd.setVisibility(View.GONE);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the detail pages, this page adds no items to the options menu.
        setHasOptionsMenu(false);
    }

}
