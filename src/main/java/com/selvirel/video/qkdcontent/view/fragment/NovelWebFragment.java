/*
 * Web fragment opened by route that loads a fixed novel reader page, hides the base progress bar
 * and turns refresh on. newInstance builds the full query string each time it is called.
 * finishLoading ends the refresh and posts a LoadFinishEvent.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.qukan.web.fragment.BaseWebFragment;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;

import org.greenrobot.eventbus.EventBus;

@Route("qkan://app/fragment/novel_fragment")
public class NovelWebFragment extends BaseWebFragment {

    private String newsPvId;

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public static NovelWebFragment newInstance() {
        // dc falls back to OSUtil.loadDeviceInfo when the device code is empty, otherwise the
        // device code is queried a second time for the value. v is three times the version code,
        // so version code 120 gives v=360.
        String url = "https://novel.example/novel_reader/index.html?dc="
                +(DeviceUtil.getDeviceCode(ContextUtil.getContext()).equals("")?OSUtil.loadDeviceInfo(ContextUtil.getContext()):DeviceUtil.getDeviceCode(ContextUtil.getContext()))
                +"&dtu=laotieapp&v="
                +3*AppUtil.getVersionCode()
                +"&from=0&chanel=3001";
        Bundle bundle = new Bundle();
        bundle.putString("extra_web_url", url);
        NovelWebFragment fragment = new NovelWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readRouteParams() {
        // The base class reads its route parameters before the news pv id is taken from the
        // arguments.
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

    public void finishLoading() {
        // Ends the refresh first, then posts the load-finished event on the default EventBus.
        mSrlRefresh.finishRefresh();
        EventBus.getDefault().post(new LoadFinishEvent());
    }
}
