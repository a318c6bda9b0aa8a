/*
 * Picks which video card in a vertical RecyclerView should start playing on its own, and starts
 * it. onScrolled adds each scroll offset to scrollDelta and resets the current card's player once
 * its container leaves view. tryAutoPlay consumes and clears that delta, checks ad, unlock, A/B,
 * account, dialog and network state, scores the children that are visible enough, and binds the
 * winner to the IVideoView. As a global-layout listener registered through refreshLayoutListener,
 * it calls tryAutoPlay once the list first has children, then unregisters itself.
 */
package com.selvirel.video.qkdcontent.manager;

import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.weiqi.slog.SLog;

public class VideoAutoPlayHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String logTag = "VideoAutoPlayHelper";

    private RecyclerView recyclerView;
    private IVideoView videoView;
    /**
     * Running sum of dy since the last tryAutoPlay; only its sign is used, to choose the scan
     * direction.
     */
    private int scrollDelta;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;
    /**
     * One of the MODE_ constants; it picks the A/B flags in isPlayAllowed and the visibility rule
     * in isItemVisibleEnough.
     */
    private int playMode;
    private int pendingState;
    private static boolean enabled = true;

    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    public VideoAutoPlayHelper(RecyclerView recyclerView, IVideoView videoView, int playMode) {
        this.recyclerView = recyclerView;
        this.videoView = videoView;
        this.playMode = playMode;
    }

    public void onScrolled(int dy,@Nullable VideoAdapter.VideoViewHolder videoViewHolder){
        // The delta is counted even when there is no current holder, so the next tryAutoPlay still
        // sees the direction.
        scrollDelta += dy;
        if(videoViewHolder == null){
            return;
        }

        RelativeLayout headerView = videoViewHolder.playerContainer;
        if(headerView == null){
            return;
        }

        Rect globalRect = new Rect();
        boolean isVisible = headerView.getGlobalVisibleRect(globalRect);
        // The screen-space bottom of the visible rect is compared with the container's own height.
        // For example, with a 300px container and dy > 0, a bottom of 300 or below 0 resets the
        // player. An invisible container always resets.
        if (videoView != null && ((dy < 0 && globalRect.bottom == headerView.getHeight())
                || (dy > 0 && (globalRect.bottom < 0 || globalRect.bottom == headerView.getHeight()))
                || !isVisible)){
            videoView.resetPlayer(headerView);
        }
    }

    public void tryAutoPlay(@Nullable VideoAdapter.VideoViewHolder videoViewHolder,boolean isAuto) {
        // Reading and clearing the delta first means every call starts a fresh count, even when a
        // check below returns early.
        int delta = scrollDelta;
        scrollDelta = 0;

        // The do/while(false) lets a break jump to the end without starting playback.
        do {
            if (AdManager2.getInstance().isAdInitialized()) {
                SLog.d(logTag, "SplashDialogIsShow ~");
                return;
            }

            if (!isEnvValid(videoViewHolder,isAuto)){
                SLog.d(logTag, "checkEnvValid failure");
                return;
            }

            if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int i = 0;
            int lastVisiblePos = 0;
            int firstVisiblePos = 0;
            int step = 0;
            firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            // -1 means the layout manager has no visible item, so there is nothing to score.
            if (firstVisiblePos == -1 || lastVisiblePos == -1) {
                return;
            }
            SparseIntArray visibleMap = new SparseIntArray(lastVisiblePos - firstVisiblePos + 1);
            VideoAdapter.VideoViewHolder itemViewHolder = null;
            // Walk the visible children against the scroll direction
            for (i = 0; i <= lastVisiblePos - firstVisiblePos; i++) {
                // With delta >= 0 the children are scanned from the last to the first; otherwise
                // from the first to the last. In both cases i counts the scan order.
                if (delta >= 0) {
                    step = lastVisiblePos - firstVisiblePos - i;
                } else {
                    step = i;
                }
                View itemView = layoutManager.getChildAt(step);
                if (itemView == null) {
                    continue;
                }
                Rect itemGlobalRect = new Rect();
                // The local rect is in the item's own coordinates, so top 0 and bottom equal to
                // the height means it is not clipped.
                itemView.getLocalVisibleRect(itemGlobalRect);

                if (itemView.getHeight() <= 0) {
                    continue;
                }
                if (!isItemVisibleEnough(itemGlobalRect, itemView.getHeight(), itemView)) {
                    continue;
                }
                VideoAdapter.VideoViewHolder currentViewHolder = (VideoAdapter.VideoViewHolder) recyclerView.getChildViewHolder(itemView);
                if (currentViewHolder == null || currentViewHolder.coverView == null || currentViewHolder.videoItem == null) {
                    continue;
                }

                // If the card that is already tracked is still visible enough, the loop stops and
                // the method ends without rebinding.
                if (currentViewHolder == videoViewHolder) {
                    itemViewHolder = currentViewHolder;
                    break;
                }

                // Fully visible items get a bonus so they are preferred
                int weight = (itemGlobalRect.top == 0 && itemGlobalRect.bottom == itemView.getHeight()) ? lastVisiblePos - firstVisiblePos : 0;
                // The key is the child index and the value is the scan order plus a bonus. For
                // children 5..7 with delta > 0, step 2 gets 0, step 1 gets 1 and step 0 gets 2; if
                // step 1 is fully visible, its 1+2=3 wins.
                visibleMap.put(step, i + weight);
            }

            // A null videoView also leaves without a reset or a bind.
            if (videoView == null || itemViewHolder != null){
                break;
            }

            int bestPosition = findBestPosition(visibleMap, (lastVisiblePos - firstVisiblePos));
            // The old card's player is reset before a new card is bound, even when no candidate
            // qualifies.
            if (videoViewHolder != null && videoViewHolder.playerContainer != null){
                videoView.resetPlayer(videoViewHolder.playerContainer);
            }
            // bestPosition is a child index for getChildAt, not an adapter position.
            if (bestPosition < 0 || bestPosition > (lastVisiblePos - firstVisiblePos)) {
                break;
            }

            View firstVisibleView = layoutManager.getChildAt(bestPosition);
            if (firstVisibleView == null) {
                return;
            }

            if (recyclerView.getChildViewHolder(firstVisibleView) instanceof VideoAdapter.VideoViewHolder) {
                VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.getChildViewHolder(firstVisibleView);
                if (viewHolder != null && !viewHolder.isPlaying()) {
                    PlayerViewManager.getInstance().setAutoPlay(true);
                    // The adapter position comes from the holder's play data, not from the child
                    // index.
                    videoView.bindViewHolder(viewHolder.getPlayData().position, viewHolder, true);
                }
            }
        } while (false);
    }

    /**
     * Returns true only for a VideoViewHolder whose visible part passes the mode rule.
     */
    private boolean isItemVisibleEnough(Rect itemGlobalRect, int height, View itemView) {
        boolean isItemSeen = false;
        if (playMode == MODE_FOURTH) {
            isItemSeen = itemGlobalRect.top == 0 && itemGlobalRect.bottom == height;
        } else {
            // With integer division, height 400 allows a top clip of up to 100 or a visible bottom
            // of at least 300. For height 401 the bounds are 100 and 300.
            isItemSeen = (itemGlobalRect.top <= height / 4 && itemGlobalRect.bottom == height) ||
                    (itemGlobalRect.top == 0 && itemGlobalRect.bottom >= height / 4 * 3);
        }

        return isItemSeen && recyclerView.getChildViewHolder(itemView) instanceof VideoAdapter.VideoViewHolder;
    }

    /**
     * Returns the key with the highest value, or -1 for an empty map. The strict < keeps the first
     * key on ties, and because SparseIntArray keys are sorted, that is the lowest child index.
     */
    private int findBestPosition(SparseIntArray map, int itemCount) {
        if (map == null || map.size() == 0) {
            return -1;
        }
        int pos = 0;
        int weight = -1;
        pos = map.keyAt(0);
        weight = map.valueAt(0);
        for (int i = 1; i < map.size(); i++) {
            if (weight < map.valueAt(i)) {
                weight = map.valueAt(i);
                pos = map.keyAt(i);
            }
        }
        return pos <= itemCount ? pos : -1;
    }

    /**
     * Removing before adding keeps this listener registered only once, so calling it again does
     * not give duplicate callbacks.
     */
    public void refreshLayoutListener() {
        if (recyclerView == null || recyclerView.getViewTreeObserver() == null) {
            return;
        }

        // removeOnGlobalLayoutListener exists only from API 16; older devices use the deprecated
        // name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }else{
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private boolean isEnvValid(@Nullable VideoAdapter.VideoViewHolder videoViewHolder,boolean isAuto){
        boolean isEnvValid = true;
        // A pending unlock skips the mode and account checks, and is then cleared so it counts for
        // one call only.
        isEnvValid = LockScreenManager.getInstance().isUnlockPending() || (isPlayAllowed(isAuto) && AccountInstance.autoPlayAllowed);
        if (LockScreenManager.getInstance().isUnlockPending()) {
            LockScreenManager.getInstance().setUnlockPending(false);
        }
        if(!isEnvValid){
            return false;
        }
        // Playback also needs an empty dialog card list and either Wi-Fi or the A/B flag for
        // mobile data.
        if (recyclerView == null || !DialogManager.getInstance().isCardListEmpty()
                || !(NetworkUtil.isWifi(ContextUtil.getContext()) || AbTestManager.getInstance().isMobileNetAutoPlayEnabled())){
            return false;
        }

        // A holder that is already playing needs no new start.
        if (videoViewHolder != null && videoViewHolder.isPlaying()) {
            return false;
        }
        return true;
    }

    /**
     * isAuto picks the layout flag, false picks the scroll flag. MODE_FOURTH is always allowed;
     * MODE_THIRD and any other value return false.
     */
    private boolean isPlayAllowed(boolean isAuto){
        boolean isEnvValid = false;
        switch (playMode) {
            case MODE_FIRST:
                isEnvValid = isAuto ? AbTestManager.getInstance().isFirstModeLayoutPlay() : AbTestManager.getInstance().isFirstModeScrollPlay();
                break;
            case MODE_SECOND:
                isEnvValid = isAuto ? AbTestManager.getInstance().isSecondModeLayoutPlay() : AbTestManager.getInstance().isSecondModeScrollPlay();
                break;
            case MODE_FOURTH:
                isEnvValid = true;
                break;
        }
        return isEnvValid;
    }

    @Override
    public void onGlobalLayout() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Waiting for at least one child keeps the listener attached until the list has really
        // been laid out.
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }

        SLog.d(logTag, "onGlobalLayout childCount:" + layoutManager.getChildCount());
        // The listener removes itself so each refresh leads to one layout-driven attempt.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }else{
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // A null holder means no player is reset; true selects the layout-play flags.
        tryAutoPlay(null,true);
    }
}
