package com.selvirel.video.qkdcontent.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdcontent.view.IVideoView;

/**
 * Asks a new user once for an interest (the AB config's "user_tips": "sex" or "perfer"): after the plays and
 * items seen that the cold-start config asks for, an interest card goes into the recommend feed below the items
 * on screen.
 */
public class HobbyGatherHelper {

    /**
     * One flag per type, so "sex" and "perfer" are each asked only once.
     */
    private static final String KEY_GATHERED = "key_hobby_gathered_";

    private final RecyclerView recyclerView;
    private final IVideoView view;
    private ChannelModel channel;
    private HobbyModel config;
    private HobbyItemModel hobby;
    private int plays;
    private int seen;
    private boolean shown;

    public HobbyGatherHelper(RecyclerView recyclerView, IVideoView view) {
        this.recyclerView = recyclerView;
        this.view = view;
    }

    public void setChannel(ChannelModel channel) {
        this.channel = channel;
    }

    /** The cold-start config is in: picks the card to ask, unless this one was asked before. */
    public void start() {
        // Counts and card start over on every start, e.g. after a channel change.
        hobby = null;
        shown = false;
        plays = 0;
        seen = 0;
        config = ColdStartCacheManager.getInstance().getHobbyModel();
        String type = getType();
        // Only on the recommend channel, and only when a type is set that was not asked before.
        if (config == null || config.getHobbyList() == null || channel == null || !channel.isRecommend()
                || TextUtils.isEmpty(type) || SpUtil.getBoolean(KEY_GATHERED + type, false)) {
            return;
        }
        for (HobbyItemModel item : config.getHobbyList()) {
            // The last matching entry wins when several share the type.
            if (TextUtils.equals(item.getTypeStr(), type)) {
                hobby = item;
            }
        }
    }

    public void onPlay() {
        plays++;
    }

    public void onItemVisible() {
        seen++;
    }

    /** The list stopped: the card goes in once the user has played and seen enough. */
    public void onScrollIdle() {
        // Both counts must reach the config: plays and items seen.
        if (hobby == null || shown || plays < config.getPlayCount() || seen < config.getShowCount()) {
            return;
        }
        // Data position of the last visible row; below 0 when only headers are visible.
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                - ((BaseQuickAdapter) recyclerView.getAdapter()).getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        shown = true;
        // Saved before the card goes in so later starts never ask this type again.
        SpUtil.put(KEY_GATHERED + getType(), true);
        view.insertHobbyCard(position);
    }

    /** The card to show, null when none is due. */
    public HobbyItemModel getHobbyModel() {
        return hobby;
    }

    /** What is asked: "sex" or "perfer". */
    public String getType() {
        return AbTestManager.getInstance().getConfig().getHobbyConfig();
    }
}
