/*
 * Shows one quote and its author over a background image, with the detail options menu. Arguments
 * set in newInstance are read back in onCreate, so the quote exists before onViewCreated fills the
 * views. When layoutType is 3, the background comes from backgroundUrl, and each tap on the quote
 * swaps it for a random image from the host DetailedQuoteActivity's list. Any other layoutType
 * uses the quote's own image, and taps only run the ad check. Host code can read the current image
 * URL, quote text, author and quote frame, and can set the tap counter.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.DetailedQuoteActivity;
import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.model.Quote;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.ProportionalImageView;
import com.bumptech.glide.Glide;

public class DetailQuoteFragment extends Fragment implements View.OnClickListener {

    private Quote quote;
    /**
     * Replaced on each tap in layout 3, so it always holds the background currently loaded or
     * loading.
     */
    public String backgroundUrl;
    private int layoutType;
    private ProportionalImageView backgroundImage;
    private FrameLayout quoteFrame;
    /**
     * Counts background swaps toward an interstitial ad. It grows only in layout 3 with a
     * non-empty image list.
     */
    private int clickCount = 0;

    public DetailQuoteFragment() {
        // Required empty public constructor
    }

    public static DetailQuoteFragment newInstance(Quote quote, String backgroundUrl, int layoutType) {
        DetailQuoteFragment fragment = new DetailQuoteFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", quote);
        args.putString("param2", backgroundUrl);
        args.putInt("param3", layoutType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_quote, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        MenuItem pictureItem = menu.findItem(R.id.item_picture);
        pictureItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        quoteFrame = view.findViewById(R.id.frameQuote);
        LinearLayout linearLayout = view.findViewById(R.id.linearQuote);
        linearLayout.setOnClickListener(this);
        TextView txtQuote = view.findViewById(R.id.txtQuotes);
        // quote comes from the arguments read in onCreate.
        txtQuote.setText(quote.getText());

        TextView txtAuthor = view.findViewById(R.id.txtAuthor);
        // An empty author hides the line, so no lone "- " is shown.
        if (!quote.getAuthor().isEmpty()) {
            txtAuthor.setVisibility(View.VISIBLE);
            txtAuthor.setText("- " + quote.getAuthor());
        } else {
            txtAuthor.setVisibility(View.GONE);
        }

        backgroundImage = view.findViewById(R.id.imgBGQuotes);
        // Both branches use the same placeholder and differ only in the source URL.
        if (layoutType == 3) {
            com.bumptech.glide.request.RequestOptions requestDefault = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.thumb_ovrly);
            Glide.with(getActivity()).asBitmap().load(backgroundUrl).apply(requestDefault).into(backgroundImage);
        } else {
            com.bumptech.glide.request.RequestOptions requestDefault = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.thumb_ovrly);
            Glide.with(getActivity()).asBitmap().load(quote.getImageUrl()).apply(requestDefault).into(backgroundImage);
        }
    }

    public String getImageUrl() {
        // Follows the same layoutType rule as onViewCreated. In layout 3 it reflects the latest
        // random pick.
        return layoutType == 3 ? backgroundUrl : quote.getImageUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            quote = (Quote) getArguments().getSerializable("param1");
            backgroundUrl = getArguments().getString("param2");
            layoutType = getArguments().getInt("param3");
        }
        setHasOptionsMenu(true);
    }

    /**
     * Lets the host set the counter, for example to carry it from one page to the next.
     */
    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Null until onViewCreated has run.
     */
    public View getQuoteFrame() {
        return quoteFrame;
    }

    public String getQuoteText() {
        return quote.getText();
    }

    public String getAuthor() {
        return quote.getAuthor();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linearQuote) {
            // The check runs before the counter is raised, so from 0 the ad comes on the sixth
            // counted tap. The reset and the increment below then leave the counter at 1, so later
            // ads fall on every fifth tap: 6, 11, 16. Ads type 1 calls the AdMob loader and type 2
            // the Facebook one. Any other type shows nothing but still resets the counter.
            if (clickCount == 5) {
                clickCount = 0;
                if (Preferences.getInstance(getActivity()).getAdsType() == 1) {
                    AppUtils.loadAdMobInterstitial(getActivity());
                } else if (Preferences.getInstance(getActivity()).getAdsType() == 2) {
                    AppUtils.loadFacebookInterstitial(getActivity());
                }
            }

            // The host must be a DetailedQuoteActivity; with no background images a tap does nothing
            // more.
            if (getActivity() != null && ((DetailedQuoteActivity) getActivity()).images.size() > 0) {
                if (layoutType == 3) {
                    clickCount++;
                    // The built factory crossfades from the current image to the new one instead
                    // of cutting over.
                    com.bumptech.glide.request.transition.DrawableCrossFadeFactory options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build();
                    // The name of a randomly chosen background image is used as the new background URL,
                    // and the same entry can be picked twice in a row.
                    backgroundUrl = ((DetailedQuoteActivity) getActivity()).images.get(((DetailedQuoteActivity) getActivity()).random.nextInt(((DetailedQuoteActivity) getActivity()).images.size())).getName();
                    // No placeholder is set, so the old background stays visible until the new
                    // bitmap fades in.
                    Glide.with(getActivity()).asBitmap().load(backgroundUrl).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade(options)).into(backgroundImage);
                }
            }
        }
    }
}
