/*
 * Screen that opens the clicked banner's web address in a WebView with JavaScript on. Its return
 * area just finishes the activity.
 */
package com.torlafen.index.view.imp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.view.imp.BaseActivity;

/**
 * Banner 详情: shows the page of the "webUrl" extra that the clicked banner carries.
 */
public class IndexBannerDetailActivity extends BaseActivity {
    private RelativeLayout index_banner_detail_return_rl;
    private WebView index_banner_detail_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_banner_detail);
        // The return area closes this screen, going back to whatever opened it.
        index_banner_detail_return_rl = (RelativeLayout) findViewById(R.id.index_banner_detail_return_rl);
        index_banner_detail_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        index_banner_detail_web_view = (WebView) findViewById(R.id.index_banner_detail_web_view);
        index_banner_detail_web_view.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page, not in the browser.
        index_banner_detail_web_view.setWebViewClient(new WebViewClient());
        // The launcher must put the address in the intent extras under the key webUrl.
        index_banner_detail_web_view.loadUrl(getIntent().getExtras().getString("webUrl"));
    }
}
