/*
 * Shows a web page under a toolbar. The title comes from the "title" extra, and the page is either
 * inline HTML from "content" or an address from "url". The toolbar and status bar take the theme
 * colours stored in Preferences when those are non-empty.
 */
package com.melrivan.bibledailyprayer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.melrivan.bibledailyprayer.utils.Preferences;

public class WebViewActivity extends AppCompatActivity {
    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stored colour is expected to be "r,g,b" in decimal. For example, "33,150,243" is
        // split into 33, 150 and 243 and turned into a hex string for Color.parseColor. Fewer than
        // three parts, or a non-numeric part, makes this throw.
        if (!Preferences.getInstance(this).getAppThemeColor().isEmpty()) {
            toolbar.setBackgroundColor(Color.parseColor(AppUtils.toHexColor(Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[0]),
                    Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[1]),
                    Integer.parseInt(Preferences.getInstance(this).getAppThemeColor().split(",")[2]))));
        }

        if (!Preferences.getInstance(this).getAppStatusThemeColor().isEmpty()) {
            AppUtils.setStatusBarColor(this);
        }

        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled for every page this activity loads, whether inline content or a
        // URL.
        webView.getSettings().setJavaScriptEnabled(true);

        // When both extras are present, "content" wins over "url".
        if (getIntent().hasExtra("content")) {
            webView.loadData(getIntent().getStringExtra("content"), "text/html", "UTF-8");
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Finishes on the toolbar's up arrow and still passes the item on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
