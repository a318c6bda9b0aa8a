/*
 * Loads the home channel menu from the server. A non-empty reply is saved as JSON through SpUtil.
 * An empty or failed reply falls back to the saved list, or to a single recommend channel.
 * onVideoEvent accepts only the reply that matches menuRequest, sets the static
 * VideoSimpleMenuFragment.menuUnavailable flag and gives the channels to the fragment; a type-8
 * HighLightEvent reloads.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.MenuResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页频道菜单: 服务端的频道列表(保存一份), 拿不到时用保存的, 再没有就只有推荐频道
 */
public class VideoMenuPresenter extends BasePagePresenter<VideoSimpleMenuFragment> {

    private static final String KEY_MENU = "key_menu_list_videos_v2";

    private final SoftReference<VideoSimpleMenuFragment> viewRef;
    /**
     * Pending menu request; cleared once its reply is handled, so later replies with other ids are
     * ignored.
     */
    private EMRequest menuRequest;

    public VideoMenuPresenter(VideoSimpleMenuFragment view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    public void loadMenu() {
        menuRequest = QkdApi.video().getMenu();
    }

    public List<ChannelModel> getKeptChannels() {
        // When the saved text is missing or parses to an empty list, a list holding only a "推荐"
        // channel with the recommend id is built.
        List<ChannelModel> kept = JSONUtils.toListObj(SpUtil.get(KEY_MENU, ""), ChannelModel.class);
        if (ListUtils.isEmpty(kept)) {
            ChannelModel recommend = new ChannelModel();
            recommend.setId(ChannelModel.CHANNEL_ID_RECOMMEND);
            recommend.setTitle("推荐");
            kept = new ArrayList<>();
            kept.add(recommend);
        }
        return kept;
    }

    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        if (event.type != 23 || menuRequest == null || menuRequest.requestId != event.requestId) {
            return;
        }
        menuRequest = null;
        List<ChannelModel> channels = event.success && event.data instanceof MenuResponse ? ((MenuResponse) event.data).getData() : null;
        // The flag is true for a failed reply and for an empty one alike.
        VideoSimpleMenuFragment.menuUnavailable = ListUtils.isEmpty(channels);
        if (!VideoSimpleMenuFragment.menuUnavailable) {
            // Only a non-empty list is saved, so an empty reply never overwrites the saved menu.
            SpUtil.put(KEY_MENU, JSONUtils.toJSON(channels));
        }
        VideoSimpleMenuFragment view = viewRef.get();
        if (view != null) {
            // The channels are cached even if the fragment is gone; only the display is skipped.
            view.showChannels(VideoSimpleMenuFragment.menuUnavailable ? getKeptChannels() : channels);
        }
    }

    // 8: 某个频道被标记为不感兴趣, 菜单可能变了
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        if (event.type == 8) {
            loadMenu();
        }
    }
}
