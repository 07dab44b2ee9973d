/*
 * Shows the thumbnail of one fixed YouTube video and opens that video in the standalone YouTube
 * player when it is tapped. onViewCreated starts initializing the thumbnail view with the API key
 * from GetURL. On success, the returned loader is kept and pointed at the video, and onDestroyView
 * releases it. The video id appears in both openVideo and onInitializationSuccess, and the two
 * must change together.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.utils.ApiUrls;
import com.melrivan.bibledailyprayer.utils.GetURL;
import com.google.android.youtube.player.YouTubeThumbnailView;

public class VideoThumbnailFragment extends Fragment implements YouTubeThumbnailView.OnInitializedListener {
    private String subtitle = "";
    private com.google.android.youtube.player.YouTubeThumbnailLoader thumbnailLoader;
    private void openVideo(View v) {
        // The arguments after the id are a start time of 0 ms, autoplay on and lightbox mode off,
        // so the video starts at once in the player's own activity.
        Intent intent = com.google.android.youtube.player.YouTubeStandalonePlayer.createVideoIntent(getActivity(), GetURL.getInstance().getUrl(ApiUrls.YOUTUBE_KEY), "YNfc4O518E0", 0, true, false);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youtube, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YouTubeThumbnailView youtubeThumbnail = (YouTubeThumbnailView) view.findViewById(R.id.youTubeThumbnailView);
        // Initialization is asynchronous, and the result arrives in onInitializationSuccess or
        // onInitializationFailure.
        youtubeThumbnail.initialize(GetURL.getInstance().getUrl(ApiUrls.YOUTUBE_KEY), this);

        // Open the video when the thumbnail is clicked
        youtubeThumbnail.setOnClickListener((v) -> {
            openVideo(v);
        });
    }

    @Override
    public void onDestroyView() {
        // The loader holds a connection to the YouTube service until it is released.
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
            // Cleared so that a later onDestroyView does not release the same loader twice.
            thumbnailLoader = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requesting for a full screen layout
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getArguments() != null)
            subtitle = getArguments().getString("param5");
        setHasOptionsMenu(true);
    }

    /**
     * On failure no thumbnail is shown, but the click listener set in onViewCreated still opens
     * the player.
     */
    @Override
    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView,
                  com.google.android.youtube.player.YouTubeInitializationResult initializationResult) {
        // Do Nothing
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView,
                  com.google.android.youtube.player.YouTubeThumbnailLoader thumbnailLoader) {
        // load the video thumbnail once initialization succeeds
        this.thumbnailLoader = thumbnailLoader;
        thumbnailLoader.setVideo("YNfc4O518E0");
    }


}
