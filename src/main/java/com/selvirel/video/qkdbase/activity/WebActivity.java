/*
 * Shows a web page in a WebView: the route parameter extra_web_url is loaded only when it is an
 * http or https URL, with JavaScript on, and the screen title follows each finished page's title.
 */
package com.selvirel.video.qkdbase.activity;

import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.selvirel.video.qkdbase.R;

/**
 * 网页：打开 extra_web_url 指向的 http/https 页面
 * Deeplink：qkan://app/web_activity
 */
@Route("qkan://app/web_activity")
public class WebActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setTitleText(view.getTitle());
            }
        });
        String url = RouteParams.getInstance(getIntent()).getString("extra_web_url");
        // A missing or empty value, or any scheme other than http and https, is not loaded, so the
        // WebView stays blank.
        if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
        }
    }
}
