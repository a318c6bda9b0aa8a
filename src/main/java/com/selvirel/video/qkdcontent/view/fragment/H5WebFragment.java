/*
 * Web fragment opened by route that hides the base progress bar, turns refresh on and loads a URL
 * built by newInstance. The URL gets device code and OS version query parameters added when they
 * are missing. finishLoading ends the refresh and reports completion on the default EventBus.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.qukan.web.fragment.BaseWebFragment;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

@Route("qkan://app/fragment/h5_web_fragment")
public class H5WebFragment extends BaseWebFragment {

    private String newsPvId;

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The URL is stored under extra_web_url after appendDeviceParams, so a null or empty url is
     * stored as an empty string.
     */
    public static H5WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_web_url", appendDeviceParams(url));
        H5WebFragment fragment = new H5WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 兼容h5,添加默认参数
     */
    private static String appendDeviceParams(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        if (uri == null) return "";
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames == null || paramNames.isEmpty()) {
            appendParam("dc", DeviceUtil.getDeviceCode(ContextUtil.getContext()), builder, url.contains("?"));
            appendParam("os_version", DeviceUtil.getOsVersion(), builder);
        } else {
            if (!paramNames.contains("dc")) {
                appendParam("dc", DeviceUtil.getDeviceCode(ContextUtil.getContext()), builder);
            }
            if (!paramNames.contains("os_version")) {
                appendParam("os_version", DeviceUtil.getOsVersion(), builder);
            }
        }

        return builder.toString();
    }

    private static void appendParam(@NonNull String key, Object value, StringBuilder builder) {
        appendParam(key, value, builder, true);
    }

    /**
     * The value is written with StringBuilder.append(Object), so it appears in its string form,
     * and a null value appears as the text null.
     */
    private static void appendParam(@NonNull String key, Object value, @NonNull StringBuilder builder, boolean containedQuestionMark) {
        builder.append(containedQuestionMark ? "&" : "?");
        builder.append(key);
        builder.append("=");
        builder.append(value);
    }

    @Override
    protected void readRouteParams() {
        // The base class reads its own route parameters first; only then is the news pv id taken
        // from the same arguments.
        super.readRouteParams();
        RouteParams params = RouteParams.getInstance(getArguments());
        newsPvId = params.getString("extra_news_pv_id");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Stops the pull-to-refresh animation, then posts a new LoadFinishEvent on the default
     * EventBus.
     */
    public void finishLoading() {
        mSrlRefresh.finishRefresh();
        EventBus.getDefault().post(new LoadFinishEvent());
    }
}
