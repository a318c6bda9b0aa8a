/*
 * Runs a single SmallVideoPlayLayout that the page moves between pages. init builds it and joins
 * EventBus; preparePlayer clears tips, mask and cover; play loads the cover and calls start, which
 * opens the url with a fresh report. State goes out through onPlayStateChanged and comes back
 * through onIdle and onStateChanged, where STATE_COMPLETED starts the same item again, so videos
 * loop. onProgress adds watch time and, past half way, pauses behind the item's mask. endReport
 * sends the report once and clears it.
 */
package com.selvirel.video.qkdcontent.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.weight.SmallVideoPlayLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one player of the small-video swipe screen: a SmallVideoPlayLayout that the page moves from page to page.
 * It plays a video in a loop, stops at half way behind a login or share mask when the video has one, and tells
 * the page what happens (states, reports, mask and tips).
 */
public class SmallVideoPlayerManager implements QkmPlayerView.OnPlayerListener, SmallVideoPlayLayout.OnVideoViewListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_COMPLETED = 4;

    public enum Action {
        START, COMPLETE, ERROR
    }

    public interface OnSmallVideoPlayListener {

        void onPlayAction(Action action, String status, String errorId, String errorMsg);

        /** Something the user met on the player: event "mask" (param login/share) or "replay" (param the count). */
        void onVideoEvent(String event, String param);

        void reportVideoStart(VideoReportInfo info);

        void reportVideoEnd(VideoReportInfo info);

        void onCloseClick(View v);

        /** The page's loading wheel. */
        void setProgressVisible(boolean visible);

        /** Share from the mask: 1 Moments, 2 WeChat friend, 3 QQ, 4 QZone. */
        void onShare(int type);

        void onDanmakuHidden();

        void onDanmakuShown();

        /** The first frame is out: the page's cover can go. */
        void hideDraweeView();

        void setSlideEnabled(boolean enabled);

        /** STATE_IDLE, STATE_PREPARING, STATE_PLAYING or STATE_COMPLETED; the page hands them back to onIdle/onStateChanged. */
        void onPlayStateChanged(int playerState);
    }

    private Activity activity;
    private OnSmallVideoPlayListener listener;
    private SmallVideoPlayLayout playLayout;
    private VideoItemModel item;
    private QkmPlayOption option;
    private VideoReportInfo report;
    /**
     * Last progress position seen, so onProgress adds only forward steps to the watch time; each
     * start resets it to 0.
     */
    private long lastPosition;
    /**
     * How many times the current item has looped: 0 on play, raised on each completion and copied
     * into each new report's restartCount.
     */
    private int replayCount;
    private boolean muted;
    private boolean paused;
    /**
     * True while the mid-video mask holds playback. It blocks resume and the network tip, and
     * keeps paging off until hideMask clears it.
     */
    private boolean masked;

    /**
     * Must run before any other method, since they all use the layout or the listener. A second
     * init before destroy makes EventBus register throw, because this object is already
     * registered.
     */
    public void init(Activity activity, OnSmallVideoPlayListener listener) {
        this.activity = activity;
        this.listener = listener;
        playLayout = new SmallVideoPlayLayout(activity);
        playLayout.setListener(this);
        EventBus.getDefault().register(this);
    }

    public View getVideoView() {
        return playLayout;
    }

    /** Readies the player for the next page (again after releasePlayer()). */
    public void preparePlayer() {
        playLayout.getVideoView().QkmSetListener(this);
        playLayout.setVideoGoneVisibility(false);
        playLayout.hideCenterTips();
        // hideMask also turns paging and danmaku back on if the last video ended masked.
        hideMask();
        playLayout.resetCover();
        playLayout.showCover();
    }

    public void play(VideoItemModel item, QkmPlayOption option) {
        this.item = item;
        this.option = option;
        replayCount = 0;
        if (item == null) {
            return;
        }
        playLayout.loadCover(false, TextUtils.isEmpty(item.getFirstCoverImgUrl()) ? item.getCoverImgUrl() : item.getFirstCoverImgUrl());
        start();
    }

    private void start() {
        VideoModel.VideoRes res = item.getVideoInfo() == null ? null : item.getVideoInfo().getVideoRes();
        // Without a url the retry tip shows at once and no report is made.
        if (res == null || TextUtils.isEmpty(res.getUrl())) {
            showErrorView(false);
            return;
        }
        // Each start, replays included, gets its own report, so every loop is reported separately
        // with its restartCount.
        report = new VideoReportInfo();
        report.contentId = item.getId();
        report.url = res.getUrl();
        report.playerVersion = QkmPlayerView.VERSION;
        report.restartCount = replayCount;
        lastPosition = 0;
        paused = false;
        QkmPlayerView player = playLayout.getVideoView();
        player.QkmSetVideoPath(res.getUrl(), option);
        player.QkmSetMute(muted);
        player.QkmStart();
        listener.onPlayStateChanged(STATE_PREPARING);
        listener.onPlayAction(Action.START, "0", "", "");
    }

    public void preload(String url, QkmPlayOption option) {
        QkmPlayerView.QkmAddPreload(url, option);
    }

    /** Stops the play (a watched play is reported) and clears the player's layers. */
    public void stop() {
        // endReport reads QkmGetDuration from the player, so it runs before QkmStop.
        endReport();
        playLayout.getVideoView().QkmStop();
        playLayout.hideCenterTips();
        hideMask();
        listener.onPlayStateChanged(STATE_IDLE);
    }

    /** Stops and lets the stream go; preparePlayer() makes the player usable again. */
    public void releasePlayer() {
        stop();
        playLayout.getVideoView().QkmDestroy();
    }

    public void destroy() {
        releasePlayer();
        playLayout.destroyVideo();
        EventBus.getDefault().unregister(this);
    }

    public void resume() {
        // Only a play this manager paused comes back, and never while masked. After pause(false),
        // stop or an error the report is null, so this does nothing and a new start is needed.
        if (paused && !masked && report != null) {
            paused = false;
            playLayout.getVideoView().QkmStart();
        }
    }

    /** Pauses the play; keep leaves the watch time counted for the same play (the page only went to the background). */
    public void pause(boolean keep) {
        // There is nothing to pause without a live report, and a second pause is ignored.
        if (report == null || paused) {
            return;
        }
        paused = true;
        playLayout.getVideoView().QkmPause();
        if (!keep) {
            // Without keep, the watched part is reported now and the report is dropped, so a later
            // resume is refused.
            endReport();
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        playLayout.getVideoView().QkmSetMute(mute);
    }

    /** gone: the video was taken down; otherwise it failed to load and can be tried again. */
    public void showErrorView(boolean gone) {
        listener.setProgressVisible(false);
        if (gone) {
            playLayout.setVideoGoneVisibility(true);
        } else {
            playLayout.showCenterTips(SmallVideoPlayLayout.TIPS_TYPE_BUTTON, activity.getString(R.string.small_video_load_failed),
                    activity.getString(R.string.small_video_retry));
        }
        listener.onDanmakuHidden();
    }

    public void onIdle() {
        playLayout.showCover();
        listener.setProgressVisible(false);
    }

    public void onStateChanged(int state) {
        switch (state) {
            case STATE_PREPARING:
                listener.setProgressVisible(true);
                break;
            case STATE_PLAYING:
                listener.setProgressVisible(false);
                playLayout.hideCover();
                listener.hideDraweeView();
                break;
            case STATE_COMPLETED:
                // Looping: on the third completion the event param is "3", and the new report's
                // restartCount is 3.
                replayCount++;
                listener.onVideoEvent("replay", String.valueOf(replayCount));
                start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared() {
        listener.reportVideoStart(report);
        listener.onPlayStateChanged(STATE_PLAYING);
    }

    @Override
    public void onProgress(long position, long duration) {
        if (report == null) {
            return;
        }
        // Only forward movement counts: progress at 1000 then 1500 adds 500. A jump back to 200
        // adds 0 and sets lastPosition to 200, so later steps count from there.
        report.watchTime += Math.max(0, position - lastPosition);
        lastPosition = position;
        // Both flags stay true once set through |=, for example once position reaches 8000 of a
        // 10000 duration.
        report.isFourSeconds |= report.watchTime >= 4000;
        report.isEightyPercent |= position >= duration * 0.8;
        VideoMaskModel mask = item.getVideoMask();
        VideoMaskModel.Action action = mask == null ? null : mask.getAction();
        // A login mask is switched off when the user is already logged in, so it never stops the
        // play.
        if (action == VideoMaskModel.Action.LOGIN && AccountUtil.getInstance().hasLogin()) {
            mask.closeSwitch();
        } else if (action != null && !masked && position >= duration / 2) {
            // the rest of a masked video waits for a login or a share
            pause(true);
            // The pause above keeps the report, so watch time after a later resume still counts
            // toward this play. The mask falls at half the duration, for example 30000 of 60000.
            masked = true;
            playLayout.showMaskPrompt(action, null);
            listener.setSlideEnabled(false);
            listener.onDanmakuHidden();
            listener.onVideoEvent("mask", action == VideoMaskModel.Action.LOGIN ? "login" : "share");
        }
    }

    @Override
    public void onCompletion() {
        // The finished play is reported before STATE_COMPLETED goes out, and that state leads to
        // the next loop.
        endReport();
        listener.onPlayAction(Action.COMPLETE, "1", "", "");
        listener.onPlayStateChanged(STATE_COMPLETED);
    }

    @Override
    public void onError(int what) {
        // Clearing the report first means the failed play is never reported as watched, and resume
        // will not pick it up.
        report = null;
        showErrorView(false);
        listener.onPlayAction(Action.ERROR, "2", String.valueOf(what), "open failed");
    }

    private void endReport() {
        // A play with no watch time is not reported. In every case the report is dropped, so each
        // report is sent at most once.
        if (report != null && report.watchTime > 0) {
            report.playDuration = playLayout.getVideoView().QkmGetDuration();
            listener.reportVideoEnd(report);
        }
        report = null;
    }

    private void hideMask() {
        playLayout.hideMask();
        // The listener calls happen only on a real change, so extra calls do not enable paging or
        // danmaku twice.
        if (masked) {
            masked = false;
            listener.setSlideEnabled(true);
            listener.onDanmakuShown();
        }
    }

    // the mask steps aside while the login screen is up and comes back if no login comes of it
    private void login(String from) {
        // Only the layout's mask is hidden. masked stays true, so paging stays off and resume is
        // refused while the login screen is up.
        playLayout.hideMask();
        Router.build("qkan://app/account_login").with("from", from)
                .with("extra_login_dialog_fragment_style", Integer.valueOf(0)).go(activity);
    }

    @Override
    public void onCenterTipsClick2(View v, int type) {
        if (type == SmallVideoPlayLayout.TIPS_TYPE_BUTTON && item != null) {
            listener.onDanmakuShown();
            // The same button serves the mobile-network tip and the load-failure tip. A paused
            // live report resumes; anything else starts the item over.
            if (report != null && paused) {
                resume();
            } else {
                start();
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        listener.onCloseClick(v);
    }

    @Override
    public void onTelLogin() {
        login("29");
    }

    @Override
    public void onWechatLogin() {
        login("30");
    }

    @Override
    public void onShare(int shareType) {
        listener.onShare(shareType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Acts only on a live play that is not masked.
        if (report == null || masked) {
            return;
        }
        // Moving to a mobile network pauses with the report kept and asks before going on. Coming
        // back to another network does not resume by itself.
        if (NetworkUtil.isMobileNetwork(activity) && !paused) {
            pause(true);
            playLayout.showCenterTips(SmallVideoPlayLayout.TIPS_TYPE_BUTTON, activity.getString(R.string.small_video_mobile_network),
                    activity.getString(R.string.small_video_continue));
            listener.onDanmakuHidden();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        // The login screen closed with no login: masked is still set, so the mask is shown again.
        if (masked && !AccountUtil.getInstance().hasLogin()) {
            playLayout.showMask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (event.type == 0 && masked && item != null && item.getVideoMask() != null
                && item.getVideoMask().getAction() == VideoMaskModel.Action.LOGIN) {
            // hideMask must come before resume, because resume refuses while masked. A share mask
            // is left in place.
            item.getVideoMask().closeSwitch();
            hideMask();
            resume();
        }
    }
}
