/*
 * Hosts a single VideoFragment as a child page for a bottom tab and passes tab events on to it.
 * initView reuses a child already registered under PAGE_TAG, or adds a new one built from the
 * "extra_tab_menu" channel argument. CheckTabEvent sets the child's visible hint, and LoadTabEvent
 * refreshes its list.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdcontent.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精选 tab (CAREFULLY): one feed page for the channel of argument "extra_tab_menu" (id 1996).
 */
@Route("qkan://app/fragment/carefully_fragment")
public class CareFullyVideoFragment extends BaseFragment {

    private static final String PAGE_TAG = "carefully_page";

    private VideoFragment page;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_carefully_video;
    }

    @Override
    protected void initView(View view) {
        // A child already restored by the child fragment manager is reused, so no second page is
        // added.
        Fragment added = getChildFragmentManager().findFragmentByTag(PAGE_TAG);
        if (added instanceof VideoFragment) {
            page = (VideoFragment) added;
        } else {
            ChannelModel channel = getArguments() == null ? null : (ChannelModel) getArguments().getSerializable("extra_tab_menu");
            page = VideoFragment.newInstance(channel);
            getChildFragmentManager().beginTransaction().add(R.id.fl_carefully_page, page, PAGE_TAG).commitAllowingStateLoss();
        }
        // The page starts out visible; CheckTabEvent changes that later.
        page.setUserVisibleHint(true);
    }

    @Override
    protected void initEvents() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        boolean visible = event.getType() == BottomTabType.CAREFULLY;
        // The hint is set only when it changes, so repeated events for the same tab have no
        // effect.
        if (page != null && page.getUserVisibleHint() != visible) {
            page.setUserVisibleHint(visible);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        // Refreshes only for this tab, and only after the child has been added.
        if (event.getType() == BottomTabType.CAREFULLY && page != null && page.isAdded()) {
            page.refreshListData(false);
        }
    }
}
