/*
 * Builds a vertical LinearLayout in code with a Toolbar above a WebView, makes the toolbar the
 * support action bar with an up arrow, and loads the URL passed in the extras. The up arrow is
 * sent to onBackPressed, so it and the Back key leave the screen the same way.
 */
package com.selvero.samiconnect.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.DrawableUtil;

/**
 * Shows a web page (the terms of use and privacy policy) under a toolbar with its title; Back
 * or the toolbar's arrow returns.
 */
public class WebActivity extends AppCompatActivity implements AppConstants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getBoolean defaults to true, so the fade is used when the extra is absent and only an
        // explicit false skips it; with no extras bundle at all there is no fade.
        if (extras != null && extras.getBoolean(EXTRA_OVERRIDE_TRANSITION, true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(DrawableUtil.getColor(this, R.color.colorPrimary));
        toolbar.setTitleTextColor(DrawableUtil.getColor(this, R.color.white));
        layout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links opening inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the height the toolbar leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        // The toolbar must be set as the support action bar before the getSupportActionBar calls
        // below act on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (extras != null) {
            // A missing title extra gives a null title; a missing URL leaves the WebView empty.
            getSupportActionBar().setTitle(extras.getString(EXTRA_TITLE));
            String url = extras.getString(EXTRA_PRIVACY_URL);
            if (url != null)
                webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
