/*
 * Shows one web page in a WebView, taking the title and url from intent extras. A loading popup
 * stays up until a page finishes loading, the back button closes the screen, and JavaScript is
 * enabled.
 */
package com.syvolin.xyziptool.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvolin.xyziptool.R;
import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

public class WebViewActivity extends BaseActivity {

    TitleBarView mIdTitleBar;
    WebView mWebView;
    private String mUrl;
    private BasePopupView mShowLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initView();
        // The popup is created before loadUrl starts the page, so onPageFinished has a popup to
        // dismiss.
        mShowLoading = YYSDK.getInstance().showLoading(this, "加载中……");

        String title = getIntent().getStringExtra("title");

        mUrl = getIntent().getStringExtra("url");

        mIdTitleBar.setTitle(title);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }
        });


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            // Loading each requested URL in this same WebView and returning true keeps link
            // navigation inside this screen instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mShowLoading.dismiss();
            }
        });
        mWebView.loadUrl(mUrl);
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mWebView = findViewById(R.id.webView);

    }
}
