/*
 * Loads the URL from the intent in an in-app WebView with JavaScript enabled, showing the passed
 * title and a progress bar. toWebView packs the title and url extras that initView and initData
 * read. Back, whether from the hardware key or the title's back control, steps back through the
 * page history and closes the screen only when there is no history left.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;

/**
 * Shows a web page with its title and load progress; links stay in this screen.
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.my_title)
    TextView tvTitle;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.web_view)
    WebView webview;

    public static void toWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again for any lower value, so each new page load
                // brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @OnClick(R.id.my_title_back)
    public void back() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
