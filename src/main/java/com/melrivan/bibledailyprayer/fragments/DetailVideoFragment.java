/*
 * Plays one looping video page whose URL comes from the arguments. The host calls playVideo when
 * the page is shown and pauseVideo when it leaves. playVideo routes the URL through the app's
 * HttpProxyCacheServer, shows a loading dialog and starts playback. The dialog closes when the
 * player is prepared or reports an error. A touch toggles pause or play and briefly shows an icon;
 * completion seeks to 0 and plays again. onDestroyView stops playback and unregisters this
 * fragment from the proxy.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.melrivan.bibledailyprayer.MyApplication;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.views.LoadingDialog;
import com.danikula.videocache.CacheListener;

import java.io.File;

public class DetailVideoFragment extends Fragment implements CacheListener {

    public VideoView videoView;
    private String videoUrl = "";
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;
    private ImageView playPauseIcon;
    /**
     * playRequested turns true once playVideo has run, and pauseVideo does nothing before that.
     * touchLocked blocks toggles for 100 ms after each one.
     */
    private boolean playRequested, touchLocked;

    public DetailVideoFragment() {
        // Required empty public constructor
    }

    public static DetailVideoFragment newInstance(int videoId, String title, int catId, String copyright, String videoUrl) {
        DetailVideoFragment fragment = new DetailVideoFragment();
        Bundle args = new Bundle();
        args.putInt("param1", videoId);
        args.putString("param2", title);
        args.putInt("param3", catId);
        args.putString("param4", copyright);
        args.putString("param5", videoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_video, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        MenuItem pictureItem = menu.findItem(R.id.item_picture);
        pictureItem.setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.videoView);
        playPauseIcon = view.findViewById(R.id.iv_play_pause);
        videoView.setOnTouchListener((v, event) -> onVideoTouch(v, event));
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> onPlayError(mediaPlayer, what, extra));
        videoView.setOnCompletionListener(mediaPlayer -> onVideoComplete(mediaPlayer));
        videoView.setOnPreparedListener(mediaPlayer -> dismissLoading(mediaPlayer));
    }

    /**
     * Returning true consumes every touch event. A quick tap's down and up events arrive inside
     * the 100 ms lock, so they toggle only once instead of pausing and resuming at once.
     */
    private boolean onVideoTouch(View view, MotionEvent motionEvent) {
        if (!touchLocked) {
            touchLocked = true;
            playPauseIcon.setVisibility(View.VISIBLE);
            // The icon shows the state just entered: the play arrow after pausing, the pause bars
            // after starting.
            if (videoView.isPlaying()) {
                playPauseIcon.setImageResource(R.drawable.ic_play_arrow_black);
                videoView.pause();
            } else {
                playPauseIcon.setImageResource(R.drawable.ic_pause_black);
                videoView.start();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchLocked = false;
                }
            }, 100);
            // Hides the icon 2.5 s after the toggle.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPauseIcon.setVisibility(View.GONE);
                }
            }, 2500);
        }
        return true;
    }

    private boolean onPlayError(MediaPlayer mediaPlayer, int what, int extra) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // Returning false leaves VideoView to report the error to the user itself.
        return false;
    }

    private void onVideoComplete(MediaPlayer media) {
        // Seeking back and starting again makes the video loop endlessly.
        videoView.seekTo(0);
        videoView.start();
    }

    private void dismissLoading(MediaPlayer mediaPlayer) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("param5");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the VideoView is stopped while the fragment still holds it.
        releasePlayer();
        super.onDestroyView();
    }

    public void loadVideo() {
        com.danikula.videocache.HttpProxyCacheServer proxy = MyApplication.getVideoProxy(getActivity());
        proxy.registerCacheListener(this, videoUrl);
        // The returned address is served by the local caching proxy, so bytes already fetched can
        // be reused instead of downloaded again.
        String proxyUrl = proxy.getProxyUrl(videoUrl);
        videoView.setVideoPath(proxyUrl);
    }

    public void playVideo() {
        loadVideo();
        // Each call starts from the beginning, even when the page was played before.
        videoView.seekTo(0);
        playRequested = true;
        // The dialog is closed when the video is prepared or fails, whichever comes first. One
        // left from an earlier call (the rebuilt screen plays its page twice) is closed first.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = LoadingDialog.show(getActivity(), "", true, true, null);
        // Called before the player is prepared; VideoView begins playback once preparation
        // finishes.
        videoView.start();
    }

    public void pauseVideo() {
        // Skipped until playVideo has run, so a page that was never played is not touched.
        if (playRequested) {
            videoView.pause();
        }
    }


    public void releasePlayer() {
        // Playback is stopped whether the video is playing or paused.
        if (videoView != null) {
            videoView.stopPlayback();
            com.danikula.videocache.HttpProxyCacheServer proxy = MyApplication.getVideoProxy(getActivity());
            proxy.unregisterCacheListener(this);
        }
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }
}
