package com.selvirel.video.qkdcontent.util;

import android.os.Handler;
import android.os.Looper;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * Refreshes the home feed once the user has left it idle for the configured number of seconds.
 */
public class AutoRefreshHelper {

    private static final AutoRefreshHelper INSTANCE = new AutoRefreshHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = () -> EventBus.getDefault().post(new LoadTabEvent(BottomTabType.HOME));

    public static AutoRefreshHelper getInstance() {
        return INSTANCE;
    }

    /** A user action in the feed (from: 0 item tap or play, 1 scroll, refresh or page left, 4 ad click): the idle time starts again. */
    public void reset(String from) {
        // Drops the waiting refresh first, so at most one is pending and each action restarts the
        // idle time.
        handler.removeCallbacks(refresh);
        AbTestConfig config = AbTestManager.getInstance().getConfig();
        if (config.isAutoRefresh()) {
            // The interval is in seconds; the long multiply keeps large values from overflowing,
            // e.g. 30 gives 30000 ms.
            handler.postDelayed(refresh, config.getAutoRefreshTimeInterval() * 1000L);
        }
    }

    /** The items an automatic refresh brought, in place of the feed ads: the ads go when the config says so. */
    public void handleAutoRefresh(List<VideoItemModel> items) {
        if (items == null || !AbTestManager.getInstance().getConfig().isAutoRefreshRemoveAd()) {
            return;
        }
        // Removed through the iterator to avoid ConcurrentModificationException; items must be a
        // modifiable list.
        Iterator<VideoItemModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getItemType() == 4) {
                iterator.remove();
            }
        }
    }
}
