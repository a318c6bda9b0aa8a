/*
 * Home-tab fragment that shows one ViewPager page per channel under a strip of channel titles and
 * keeps the two in step. initData creates the presenter, which initView and initEvents then use,
 * so it must run before them. initView builds the pager, its adapter and the title navigator over
 * one shared channels list and shows the presenter's kept channels. initEvents asks for a fresh
 * menu, and showChannels takes any new list. Main-thread EventBus handlers switch the current
 * page's visibility, reload the menu and hide the title bar. They also show a one-time intro popup
 * under the titles, but only when no splash is showing and the bar is attached to a window.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.ChannelEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.indicator.ColorTransitionPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.LinePagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.impl.VideoMenuPresenter;
import com.selvirel.video.qkdcontent.view.adapter.VideoMenuPagerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页(HOME tab): 频道菜单做成顶部标签, 每个频道一页(VideoMenuPagerAdapter)
 */
@Route("qkan://app/fragment/video_fragment")
public class VideoSimpleMenuFragment extends BaseFragment {

    /** The last menu request failed: the kept (or default) channels show, and the tab asks again when selected. */
    public static volatile boolean menuUnavailable;
    /** Set when the cold-start config is ready: the next feed load may show the Inno guide (VideoFragment). */
    public static volatile boolean pendingInnoRefresh;

    /**
     * This single list instance is shared by the pager adapter, the title adapter and the page
     * listener. showChannels edits it in place so that all three see the same contents.
     */
    private final List<ChannelModel> channels = new ArrayList<>();
    private VideoMenuPresenter presenter;
    private View indicatorBar;
    private MagicIndicator indicator;
    private CommonNavigator navigator;
    private ViewPager viewPager;
    private VideoMenuPagerAdapter pagerAdapter;
    private PopupWindow introPopup;
    /**
     * Set by a highlight event of type 3 and cleared once the intro popup has actually been shown.
     */
    private boolean introPending;
    private boolean splashShowing;
    /**
     * Set by a reload event that asks for the default channel, and consumed by the next
     * showChannels call.
     */
    private boolean selectDefault;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_simple_menu;
    }

    @Override
    protected void initData() {
        // The null check keeps a single presenter even if initData runs again.
        if (presenter == null) {
            presenter = new VideoMenuPresenter(this);
        }
    }

    @Override
    protected void initView(View view) {
        indicatorBar = view.findViewById(R.id.hsv_menu_indicator);
        indicator = view.findViewById(R.id.mi_menu_indicator);
        viewPager = view.findViewById(R.id.vp_menu_pager);
        // The adapter gets the shared channels list itself, not a copy made here.
        pagerAdapter = new VideoMenuPagerAdapter(getChildFragmentManager(), channels);
        viewPager.setAdapter(pagerAdapter);
        navigator = new CommonNavigator(getContext());
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The guard skips positions that are outside the list, for example while the list
                // is being replaced.
                if (ListUtils.isValidIndex(position, channels)) {
                    pagerAdapter.setCurrentChannel(channels.get(position));
                }
            }
        });
        // Clearing first makes the equality test in showChannels fail, so the pager and titles are
        // rebuilt for each new view even if the kept list is unchanged.
        channels.clear();
        showChannels(presenter.getKeptChannels());
    }

    @Override
    protected void initEvents() {
        presenter.loadMenu();
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed while its anchor still exists, and then the presenter is
        // released.
        dismissPopup();
        presenter.onDestroy();
        super.onDestroy();
    }

    /** Shows one tab and page per channel, staying on the current channel (else on the default one). */
    public void showChannels(List<ChannelModel> list) {
        // Before initView has run, or with an empty list, the current tabs stay as they are.
        if (viewPager == null || ListUtils.isEmpty(list)) {
            return;
        }
        // Example: with channels [a, b, c] on item 2 and no default requested, current becomes c's
        // id. Otherwise it becomes ChannelModel.sDefaultChannelId.
        int current = !selectDefault && ListUtils.isValidIndex(viewPager.getCurrentItem(), channels)
                ? channels.get(viewPager.getCurrentItem()).getId() : ChannelModel.sDefaultChannelId;
        selectDefault = false;
        // The adapters are rebuilt only when the contents differ, so an identical list keeps the
        // existing title views.
        if (!list.equals(channels)) {
            channels.clear();
            channels.addAll(list);
            pagerAdapter.notifyDataSetChanged();
            // Setting the adapter again makes the navigator rebuild its titles from the new
            // channels.
            navigator.setAdapter(titles);
        }
        // Any index below zero becomes 0, so the view falls back to the first tab. The list was
        // checked to be non-empty, so get(index) is in range.
        int index = Math.max(pagerAdapter.findChannelIndex(current), 0);
        pagerAdapter.setCurrentChannel(channels.get(index));
        viewPager.setCurrentItem(index, false);
        // The indicator is told directly because the pager may already be on this item and then
        // report no page change.
        indicator.onPageSelected(index);
    }

    /**
     * Each call reads channels at that moment, so the titles follow whatever showChannels last
     * stored.
     */
    private final CommonNavigatorAdapter titles = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
            title.setText(channels.get(index).getTitle());
            title.setNormalColor(Color.parseColor("#666666"));
            title.setSelectedColor(Color.parseColor("#222222"));
            int padding = ScreenUtil.dp2px(12);
            title.setPadding(padding, 0, padding, 0);
            // The lambda captures this tab's index, so a tap selects that page with ViewPager's
            // smooth scroll.
            title.setOnClickListener(v -> viewPager.setCurrentItem(index));
            return title;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator line = new LinePagerIndicator(context);
            line.setColors(Color.parseColor("#FF4A4A"));
            return line;
        }
    };

    private Fragment currentPage() {
        // Returns null until initView has created the adapter.
        return pagerAdapter == null ? null : pagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    private void setPageVisible(boolean visible) {
        Fragment page = currentPage();
        // The hint is set only when it changes, so the page does not get a repeated visibility
        // callback.
        if (page != null && page.getUserVisibleHint() != visible) {
            page.setUserVisibleHint(visible);
        }
    }

    public boolean isPopupShowing() {
        return introPopup != null && introPopup.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            introPopup.dismiss();
        }
    }

    // 首页引导: 启动页和启动弹窗都不在时, 在频道标签下提示一次
    private void showIntroIfPending() {
        // showAsDropDown needs the anchor attached to a window, which is why it checks for a
        // window token. The intro stays pending until every condition holds.
        if (!introPending || splashShowing || isHidden() || indicatorBar == null || indicatorBar.getWindowToken() == null) {
            return;
        }
        // Clearing the flag before showing makes one type-3 highlight produce at most one popup.
        introPending = false;
        TextView tip = new TextView(getContext());
        tip.setText(R.string.video_menu_intro);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = ScreenUtil.dp2px(10);
        tip.setPadding(padding, padding, padding, padding);
        tip.setOnClickListener(v -> dismissPopup());
        introPopup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introPopup.showAsDropDown(indicatorBar);
        // Records in preferences that the intro has been shown.
        SpUtil.put("key_intro_video_list", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        // Leaving home hides the page and the popup. Coming back shows the page again and retries
        // the menu only if the last request failed.
        boolean home = event.getType() == BottomTabType.HOME;
        setPageVisible(home);
        if (!home) {
            dismissPopup();
        } else if (menuUnavailable) {
            presenter.loadMenu();
        }
    }

    // 1 隐藏频道栏, 3 频道栏和间隔都隐藏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        if (indicatorBar != null) {
            // Values 1 and 3 hide the title bar, and any other value shows it again.
            boolean hidden = event.getHideLayout() == 1 || event.getHideLayout() == 3;
            indicatorBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationDialogEvent(NotificationDialogEvent event) {
        // A notification dialog event is another chance to show an intro that is still pending.
        showIntroIfPending();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        // Any popup is dismissed while the splash is up, and a pending intro is tried again once
        // it closes.
        splashShowing = event.isShowing();
        if (splashShowing) {
            dismissPopup();
        } else {
            showIntroIfPending();
        }
    }

    // 首页广告浮层的配置: AdFloatLayer 在这里没有任何字段, 没有可显示的浮层
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealwithAdEvent(AdManagerEvent event) {
    }

    // 3 首页引导, 4 进入详情, 7 离开页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // Type 3 arms the intro and tries to show it now. If it cannot show yet, a later splash or
        // notification event retries it.
        if (event.type == 3) {
            introPending = true;
            showIntroIfPending();
        } else if (event.type == 4 || event.type == 7) {
            dismissPopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        Fragment page = currentPage();
        // Only the home tab's reload reaches the current page, and only when that page is a
        // VideoFragment.
        if (event.getType() == BottomTabType.HOME && page instanceof VideoFragment) {
            ((VideoFragment) page).refreshListData(false);
        }
    }

    /**
     * There is no threadMode here, so this runs on the poster's thread. The OR keeps a
     * default-channel request that is still waiting from an earlier reload.
     */
    @Subscribe
    public void onReloadChannelList(ReloadChannelListEvent event) {
        selectDefault |= event.selectDefault;
        presenter.loadMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        presenter.loadMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelEvent(ChannelEvent event) {
        presenter.loadMenu();
    }

    // 1 列表, 2 详情: 详情盖住首页时当前频道页不可见
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDetailSwitchEvent(ListDetailSwitchEvent event) {
        // The current page counts as visible only in list mode and while this fragment is not
        // hidden.
        setPageVisible(event.getSwitchState() == 1 && !isHidden());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // Only status 0 sets the flag. The flag is static, so it is shared across instances until
        // other code clears it.
        if (event.status == 0) {
            pendingInnoRefresh = true;
        }
    }
}
