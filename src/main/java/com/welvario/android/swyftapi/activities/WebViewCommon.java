/*
 * Shows a titled web page. The title and the address both come from the launching intent, and the
 * close button goes through the normal Back handling, which finishes the activity.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;

/**
 * A web page from the URL extra under the TITLE extra, with a close button that goes back.
 */
public class WebViewCommon extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_common);
        ((TextView) findViewById(R.id.webTitle)).setText(getIntent().getStringExtra("TITLE"));
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
