/*
 * Shows one web page in a WebView: onCreateView reads the URL from the fragment arguments, builds
 * the views and only then loads the URL, so initView must have set mWebView before loading. The
 * WebView client ends a pull-to-refresh when a page finishes, the chrome client drives the
 * progress bar, and the lifecycle callbacks pause and resume the WebView with the fragment.
 * Subclasses may override readRouteParams, initView and isRefreshEnabled.
 */
package com.norvarel.qukan.web.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvarel.framework.router.support.RouteParams;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.R;

/**
 * A page showing the web URL passed as "extra_web_url", with a load progress bar and pull-to-refresh.
 */
public abstract class BaseWebFragment extends Fragment {

    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected SmartRefreshLayout mSrlRefresh;
    private String mUrl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readRouteParams();
        View view = inflater.inflate(R.layout.fragment_base_web, container, false);
        initView(view);
        if (mUrl != null && !mUrl.isEmpty()) {
            mWebView.loadUrl(mUrl);
        }
        return view;
    }

    protected void readRouteParams() {
        // Only the arguments Bundle is read, with no route URI. With no arguments or no
        // extra_web_url the value is null, and onCreateView loads nothing.
        mUrl = RouteParams.getInstance(getArguments()).getString("extra_web_url");
    }

    protected void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        mProgressBar = view.findViewById(R.id.web_progress);
        mSrlRefresh = view.findViewById(R.id.web_srl_refresh);
        // JavaScript and DOM storage are turned on for every page this WebView shows.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                finishLoading();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // Pull-to-refresh is off unless a subclass returns true from isRefreshEnabled. A refresh
        // reloads the page, and onPageFinished then calls finishLoading to stop the refresh
        // indicator.
        mSrlRefresh.setEnabled(isRefreshEnabled());
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mWebView.reload();
            }
        });
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    /** The page has loaded: ends a pull-to-refresh. */
    public void finishLoading() {
        mSrlRefresh.finishRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView is null until initView has run, so the check skips the WebView when the
        // fragment's view was never built.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }
}
