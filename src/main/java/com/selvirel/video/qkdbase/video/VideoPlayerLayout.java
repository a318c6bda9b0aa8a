/*
 * Wraps one QkmPlayerView with a loading spinner, tip, controller, seek bar and full-screen
 * toolbar, and turns player events into statistics and page callbacks. play() fills the views from
 * the item, builds a fresh VideoReportInfo and calls start() to load the url. onPrepared,
 * onProgress, onCompletion and onError then update the progress views, add watch time per speed to
 * the report, and fire the ad, insert, next-video and report callbacks. The report field also
 * marks an active play: it is null before any play and after completion or stop, and pause,
 * resume, togglePlay, seekTo and the retry tip do nothing while it is null. Full screen moves this
 * view into the activity's content view and remembers its old parent and index for the way back.
 */
package com.selvirel.video.qkdbase.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放器视图: 播放、进度、控制栏、全屏工具栏
 */
public class VideoPlayerLayout extends FrameLayout implements QkmPlayerView.OnPlayerListener, View.OnClickListener {

    /**
     * Controller and auto-hiding tips stay this long before hideController or hideTip hides them;
     * the delay restarts after a seek drag ends.
     */
    private static final long CONTROLLER_SHOW_MS = 3000L;
    private static final long STRIPE_AD_AT_MS = 5000L;       // 播放5秒后请求展示中插条
    private static final long NEXT_TIP_BEFORE_END_MS = 5000L; // 结束前5秒提示下一个
    /**
     * Speeds cycled by the speed button; speedIndex points here and wraps from 2f back to 1f, and
     * play() does not reset it, so the speed carries over to the next video.
     */
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};

    private final QkmPlayerView playerView;
    private final ProgressBar loadingView;
    private final ProgressBar bottomProgress;
    private final TextView tipView;
    private final View topBar;
    private final View controller;
    private final TextView titleView;
    private final TextView likeView;
    private final TextView commentView;
    private final TextView collectView;
    private final TextView speedView;
    private final ImageView playView;
    private final ImageView volumeView;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private final View prevView;
    private final View nextView;
    private final PlayerTouchListener touchListener;
    private final QkmPlayOption option = new QkmPlayOption();
    /**
     * Watched ms per speed, in first-use order; cleared in play() and written into
     * multipleWatchTime by finishReport.
     */
    private final Map<Float, Long> speedWatch = new LinkedHashMap<>();
    private final Runnable hideController = () -> setControllerVisible(false);
    private final Runnable hideTip = () -> findViewById(R.id.tv_player_tip).setVisibility(GONE);

    private VideoPlayerInfo info;
    private VideoPlayerInfo nextInfo;
    private VideoPlayerCallback callback;
    /**
     * Statistics of the current play; set to null on completion and stop, which makes later
     * control calls no-ops.
     */
    private VideoReportInfo report;
    /**
     * elapsedRealtime taken in start(), the base for firstRenderComUseTime.
     */
    private long prepareStart;
    /**
     * Position from the previous progress event; start() and seekTo reset it so a seek jump is not
     * counted as watch time.
     */
    private long lastPosition;
    private boolean paused;
    private boolean failed;
    private boolean muted;
    private boolean fullScreen;
    private boolean keepLandscape;
    private boolean backgroundPlayable;
    private boolean stripeAdAsked;
    private boolean insertAsked;
    private boolean nextShown;
    private int speedIndex;
    /**
     * Parent and child index to return to when leaving full screen; set on entering it and by
     * moveTo while in full screen.
     */
    private ViewGroup normalParent;
    private int normalIndex;

    public VideoPlayerLayout(Context context) {
        super(context);
        // Inflated with attach set to true, so the layout's views become children of this view and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_video_player, this, true);
        playerView = findViewById(R.id.qkm_player_view);
        loadingView = findViewById(R.id.pb_player_loading);
        bottomProgress = findViewById(R.id.pb_player_bottom);
        tipView = findViewById(R.id.tv_player_tip);
        topBar = findViewById(R.id.ll_player_top);
        controller = findViewById(R.id.ll_player_controller);
        titleView = findViewById(R.id.tv_player_title);
        likeView = findViewById(R.id.tv_player_like);
        commentView = findViewById(R.id.tv_player_comment);
        collectView = findViewById(R.id.tv_player_collect);
        speedView = findViewById(R.id.tv_player_speed);
        playView = findViewById(R.id.iv_player_play);
        volumeView = findViewById(R.id.iv_player_volume);
        positionView = findViewById(R.id.tv_player_position);
        durationView = findViewById(R.id.tv_player_duration);
        seekBar = findViewById(R.id.sb_player_progress);
        prevView = findViewById(R.id.tv_player_prev);
        nextView = findViewById(R.id.tv_player_next);
        // Every id here is sent to onClick, which dispatches on the id.
        int[] clickable = {R.id.tv_player_tip, R.id.tv_player_back, R.id.tv_player_like, R.id.tv_player_comment,
                R.id.tv_player_share, R.id.tv_player_related, R.id.tv_player_collect, R.id.tv_player_speed,
                R.id.iv_player_play, R.id.iv_player_volume, R.id.iv_player_fullscreen, R.id.tv_player_prev, R.id.tv_player_next};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Keeps the controller on screen while the thumb is dragged.
                removeCallbacks(hideController);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks to the dropped position; seekTo ignores it when no play is active or the
                // duration is not known yet.
                seekTo(bar.getProgress());
                postDelayed(hideController, CONTROLLER_SHOW_MS);
            }
        });
        touchListener = new PlayerTouchListener(this);
        setOnTouchListener(touchListener);
        playerView.QkmSetListener(this);
        speedView.setText(getContext().getString(R.string.player_speed, String.valueOf(SPEEDS[0])));
    }

    /**
     * Needs a non-null info and info.item. Resets the per-play state and sets screenType from the
     * current full-screen state; muted and speedIndex carry over from the previous video.
     */
    void play(VideoPlayerInfo info, VideoPlayerInfo nextInfo, VideoPlayerCallback callback) {
        this.info = info;
        this.nextInfo = nextInfo;
        this.callback = callback;
        VideoItemModel item = info.item;
        report = new VideoReportInfo();
        report.contentId = item.getId();
        report.url = info.url;
        report.playerVersion = QkmPlayerView.VERSION;
        report.screenType = fullScreen ? 1 : 0;
        speedWatch.clear();
        // Cleared here so the stripe-ad, insert and next-tip callbacks each fire at most once per
        // play() call.
        stripeAdAsked = insertAsked = nextShown = false;
        titleView.setText(item.getTitle());
        likeView.setSelected(item.isLike());
        // When the item has no count, the plain label is shown instead.
        likeView.setText(TextUtils.isEmpty(item.getThumbsNum()) ? getContext().getString(R.string.player_like) : item.getThumbsNum());
        commentView.setText(TextUtils.isEmpty(item.getCommentNum()) ? getContext().getString(R.string.player_comment) : item.getCommentNum());
        setCollected(item.isFavorite());
        // Runs after info is assigned, because it reads info.item's category.
        refreshBackgroundPlayable();
        option.p2pType = info.p2pType;
        start();
    }

    /**
     * Shared by play() and the retry tip. It clears pause and failure state, shows the spinner and
     * resets the progress views, then reapplies the current speed and mute before starting.
     */
    private void start() {
        paused = false;
        failed = false;
        lastPosition = 0;
        removeCallbacks(hideTip);
        tipView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        showProgress(0, 0);
        playView.setImageResource(android.R.drawable.ic_media_pause);
        prepareStart = SystemClock.elapsedRealtime();
        // option.p2pType was set in play(), so a retry reuses the same option.
        playerView.QkmSetVideoPath(info.url, option);
        playerView.QkmSetSpeed(SPEEDS[speedIndex]);
        playerView.QkmSetMute(muted);
        playerView.QkmStart();
    }

    @Override
    public void onPrepared() {
        loadingView.setVisibility(GONE);
        // Time from start() until prepared, e.g. 350 ms if onPrepared comes 350 ms after QkmStart.
        report.firstRenderComUseTime = SystemClock.elapsedRealtime() - prepareStart;
        showProgress(0, playerView.QkmGetDuration());
        callback.onPlayQuality(report);
        // The next video is preloaded only once the current one is prepared, so it does not
        // compete with the current load.
        if (nextInfo != null && nextInfo.supportPreload) {
            QkmPlayOption nextOption = new QkmPlayOption();
            nextOption.p2pType = nextInfo.p2pType;
            QkmPlayerView.QkmAddPreload(nextInfo.url, nextOption);
            callback.onNextPrepared(nextInfo);
        }
    }

    @Override
    public void onProgress(long position, long duration) {
        // Watch time is real time, so the position step is divided by speed: at 2f a step from
        // 10000 to 12000 gives a delta of 2000 and adds 1000 to watchTime and to the 2.0 entry. A
        // zero or negative step, e.g. after a backward jump, adds nothing.
        long delta = position - lastPosition;
        lastPosition = position;
        if (delta > 0) {
            float speed = SPEEDS[speedIndex];
            long watched = (long) (delta / speed);
            report.watchTime += watched;
            Long total = speedWatch.get(speed);
            speedWatch.put(speed, (total == null ? 0 : total) + watched);
        }
        showProgress(position, duration);
        // Sticky flags: once true, |= keeps them true. For a duration of 60000 the 80 percent mark
        // is reached at position 48000.
        report.isFourSeconds |= report.watchTime >= 4000;
        report.isEightyPercent |= position >= duration * 0.8;
        // Videos with subChannel set get no stripe-ad or insert callbacks.
        if (!info.subChannel) {
            if (!stripeAdAsked && position >= STRIPE_AD_AT_MS) {
                stripeAdAsked = true;
                callback.onShowStripeAd(false, nextInfo);
            }
            // Asked at half the duration, e.g. position 30000 of 60000, passing whether a stripe
            // ad is being shown.
            if (!insertAsked && position >= duration / 2) {
                insertAsked = true;
                boolean adShown = PlayerViewManager.getInstance().isStripeAdShown();
                callback.onInsertVideo(adShown, nextInfo);
                callback.onDetailInsertVideo(adShown, nextInfo);
                callback.onHotInsert(adShown, nextInfo);
            }
        }
        // With duration 60000 the next tip fires once the position reaches 55000.
        if (!nextShown && nextInfo != null && duration - position <= NEXT_TIP_BEFORE_END_MS) {
            nextShown = true;
            callback.onShowNext(nextInfo);
        }
    }

    @Override
    public void onCompletion() {
        // The report is finished and then nulled, so the play counts as ended and controls stop
        // acting on it.
        VideoReportInfo finished = finishReport();
        report = null;
        playView.setImageResource(android.R.drawable.ic_media_play);
        // A following episode in the item's own playlist takes priority over nextInfo; only its
        // report is sent before handing over.
        VideoItemModel nextEpisode = nextInPlayList(info.item);
        if (nextEpisode != null) {
            callback.onPlayReport(finished);
            callback.onPlayItem(nextEpisode, this);
            return;
        }
        callback.onComplete();
        // The first argument is true only when in full screen and a next video exists; the third
        // is true when the video does not support full screen.
        callback.onPlayComplete(fullScreen && nextInfo != null, fullScreen, !info.supportFullScreen, this, finished);
    }

    @Override
    public void onError(int what) {
        // failed lets a tap on the tip restart the play through start().
        failed = true;
        loadingView.setVisibility(GONE);
        showTip(R.string.player_error, false);
        // After completion or stop only the error tip shows. finishReport does not null the
        // report, so a retry from the tip keeps adding to the same report.
        if (report == null) {
            return;
        }
        report.playErrorCode = what;
        callback.onPlayFailed(info);
        callback.onError(what);
        callback.onPlayError(finishReport());
    }

    // 专辑连播: 播放列表中的下一集
    private static VideoItemModel nextInPlayList(VideoItemModel item) {
        List<VideoItemModel> list = item.getPlayList();
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size() - 1; i++) {
            if (TextUtils.equals(list.get(i).getId(), item.getId())) {
                return list.get(i + 1);
            }
        }
        return null;
    }

    /**
     * Needs a non-null report. multipleWatchTime joins the speed entries, e.g.
     * "1.0@8000,1.5@2000"; net is wifi, mobile or none.
     */
    private VideoReportInfo finishReport() {
        report.playDuration = playerView.QkmGetDuration();
        StringBuilder multiple = new StringBuilder();
        for (Map.Entry<Float, Long> entry : speedWatch.entrySet()) {
            multiple.append(multiple.length() > 0 ? "," : "").append(entry.getKey()).append('@').append(entry.getValue());
        }
        report.multipleWatchTime = multiple.toString();
        Map<String, String> ext = new HashMap<>();
        ext.put("net", NetworkUtil.isWifi(getContext()) ? "wifi" : NetworkUtil.isMobileNetwork(getContext()) ? "mobile" : "none");
        ext.put("signal", String.valueOf(PhoneSignalManager.getInstance().getSignalLevel()));
        report.playerExtMap = ext;
        return report;
    }

    /** Stops the play; a play that was watched is reported through onPlayReport. */
    void stop(boolean reportPlay) {
        // Only a play with some watch time and a callback is reported.
        if (report != null && reportPlay && report.watchTime > 0 && callback != null) {
            VideoReportInfo stopped = finishReport();
            report = null;
            callback.onPlayReport(stopped);
        }
        // Nulled in every case, so pause, seek and toggle calls after a stop do nothing.
        report = null;
        playerView.QkmStop();
        removeCallbacks(hideController);
        loadingView.setVisibility(GONE);
    }

    /**
     * Stops with a report before destroying the player; callback is nulled after onReleased, so
     * later tool clicks reach no page.
     */
    void release() {
        stop(true);
        playerView.QkmDestroy();
        if (callback != null) {
            callback.onReleased();
        }
        callback = null;
    }

    void pause() {
        // Only an active play that is not already paused is paused; resume mirrors this.
        if (report != null && !paused) {
            paused = true;
            playerView.QkmPause();
            playView.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    void resume() {
        if (report != null && paused) {
            paused = false;
            playerView.QkmStart();
            playView.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    boolean isPlaying() {
        // Comes from the player itself, while isPaused comes from this view's own flag.
        return playerView.QkmIsPlaying();
    }

    boolean isPaused() {
        return report != null && paused;
    }

    void togglePlay() {
        if (report == null) {
            return;
        }
        if (paused) {
            resume();
        } else {
            pause();
        }
        callback.onReportAction(paused ? "1" : "2"); // 1 暂停, 2 继续播放
    }

    long getDuration() {
        return playerView.QkmGetDuration();
    }

    long getPosition() {
        return playerView.QkmGetCurrentPosition();
    }

    /**
     * from and to are read around QkmSeekTo; seekTime adds the distance, e.g. 10000 to 40000 adds
     * 30000, counts one seek and calls onFastForward(true).
     */
    void seekTo(long target) {
        if (report == null || getDuration() <= 0) {
            return;
        }
        long from = getPosition();
        playerView.QkmSeekTo(target);
        long to = getPosition();
        // Next progress delta starts from the new position, so the jump is not counted as watched.
        lastPosition = to;
        report.seekNum++;
        report.seekTime += Math.abs(to - from);
        showProgress(to, getDuration());
        callback.onFastForward(to > from);
    }

    void showProgress(long position, long duration) {
        // Max is at least 1 so the bars work before the duration is known; values are cast to int.
        int max = (int) Math.max(duration, 1);
        seekBar.setMax(max);
        bottomProgress.setMax(max);
        seekBar.setProgress((int) position);
        bottomProgress.setProgress((int) position);
        positionView.setText(format(position));
        durationView.setText(format(duration));
    }

    /**
     * 125000 ms gives "02:05"; minutes are not capped, so 3725000 ms gives "62:05".
     */
    private static String format(long ms) {
        long seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    void toggleController() {
        setControllerVisible(controller.getVisibility() != VISIBLE);
    }

    /**
     * The top bar shows only in full screen, and the thin bottom progress shows only while the
     * controller is hidden.
     */
    private void setControllerVisible(boolean visible) {
        removeCallbacks(hideController);
        controller.setVisibility(visible ? VISIBLE : GONE);
        topBar.setVisibility(visible && fullScreen ? VISIBLE : GONE);
        bottomProgress.setVisibility(visible ? GONE : VISIBLE);
        if (visible) {
            postDelayed(hideController, CONTROLLER_SHOW_MS);
        }
    }

    /**
     * A tip without autoHide stays until another tip replaces it or start() hides it.
     */
    private void showTip(int text, boolean autoHide) {
        removeCallbacks(hideTip);
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        if (autoHide) {
            postDelayed(hideTip, CONTROLLER_SHOW_MS);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        playerView.QkmSetMute(muted);
        volumeView.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    // 系统音量键: 1 加, 2 减; 加音量时取消静音
    void onSystemVolume(int event) {
        if (event == 1 && muted) {
            setMuted(false);
        }
    }

    View getVolumeView() {
        return volumeView;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    void setKeepLandscape(boolean keepLandscape) {
        this.keepLandscape = keepLandscape;
    }

    /**
     * Returns unchanged when there is no activity, the view is not attached, the state already
     * matches, or full screen is asked for a video that does not support it.
     */
    public void setFullScreen(boolean full) {
        Activity activity = findActivity(getContext());
        ViewGroup parent = (ViewGroup) getParent();
        if (activity == null || parent == null || full == fullScreen || (full && info != null && !info.supportFullScreen)) {
            return;
        }
        // The index is read before removal so the view can go back to the same slot.
        int index = parent.indexOfChild(this);
        parent.removeView(this);
        if (full) {
            normalParent = parent;
            normalIndex = index;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new LayoutParams(-1, -1));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            if (normalParent != null) {
                // The saved index is clamped: saved 3 with only 2 children now gives slot 2.
                normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), new LayoutParams(-1, -1));
            }
            normalParent = null;
            // keepLandscape leaves the landscape orientation in place when leaving full screen.
            if (!keepLandscape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        fullScreen = full;
        prevView.setVisibility(full ? VISIBLE : GONE);
        nextView.setVisibility(full ? VISIBLE : GONE);
        topBar.setVisibility(full && controller.getVisibility() == VISIBLE ? VISIBLE : GONE);
        if (report != null) {
            report.screenType = full ? 1 : 0;
        }
        if (callback != null) {
            callback.onFullScreenChanged(full);
        }
    }

    /** Puts the player into the container of the item it plays; in full screen the container is kept for the way back. */
    void moveTo(ViewGroup container) {
        // In full screen only the return target changes; the view stays full screen and will go to
        // the end of the new container.
        if (fullScreen) {
            normalParent = container;
            normalIndex = container.getChildCount();
            return;
        }
        // A view has one parent, so it is detached from any other container first.
        if (getParent() != container) {
            detach();
            container.addView(this, new LayoutParams(-1, -1));
        }
    }

    void detach() {
        // Full screen is left first, so the removal below acts on the normal parent and not the
        // content view.
        setFullScreen(false);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; null if there is none.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    void setCollected(boolean collected) {
        collectView.setSelected(collected);
        collectView.setText(collected ? R.string.player_collected : R.string.player_collect);
    }

    void setLiked(String videoId, boolean liked) {
        if (info != null && TextUtils.equals(videoId, info.item.getId())) {
            likeView.setSelected(liked);
        }
    }

    void onCommentAdded(String videoId) {
        if (info != null && TextUtils.equals(videoId, info.item.getId())) {
            // The shown count is parsed with 0L as fallback and incremented, so an empty count
            // shows "1".
            commentView.setText(String.valueOf(NumberUtil.parseLong(commentView.getText().toString(), 0L) + 1));
        }
    }

    void onNetworkChanged() {
        // Network tips only apply while a play is active; on wifi the tip is hidden.
        if (report == null) {
            return;
        }
        if (!NetworkUtil.isConnected(getContext())) {
            showTip(R.string.player_no_network, false);
        } else if (NetworkUtil.isMobileNetwork(getContext())) {
            showTip(R.string.player_mobile_network, true);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    void onAutoPlayChanged(boolean autoPlay) {
        if (callback != null) {
            callback.onAutoPlayChanged(autoPlay);
        }
    }

    // 音乐分类的视频在退到后台后可继续播放
    void refreshBackgroundPlayable() {
        // Based on the item's category being among the cached music categories; false when nothing
        // is playing.
        backgroundPlayable = info != null && ColdStartCacheManager.getInstance().containsMusicCategory(String.valueOf(info.item.getCategory()));
    }

    boolean isBackgroundPlayable() {
        return backgroundPlayable;
    }

    String getTitle() {
        return info == null ? null : info.item.getTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_player_play) {
            togglePlay();
        } else if (id == R.id.iv_player_volume) {
            setMuted(!muted);
        } else if (id == R.id.iv_player_fullscreen) {
            if (report != null) {
                report.screenClickNum++;
            }
            setFullScreen(!fullScreen);
        } else if (id == R.id.tv_player_back) {
            setFullScreen(false);
        } else if (id == R.id.tv_player_tip) {
            // Retry only after a failure while the report still exists; it counts a restart.
            if (failed && report != null) {
                report.restartCount++;
                start();
            }
        } else if (callback == null) {
            return;
        } else if (id == R.id.tv_player_like) {
            callback.onToolClick(1, v);
        } else if (id == R.id.tv_player_comment) {
            callback.onToolClick(2, v);
        } else if (id == R.id.tv_player_share) {
            callback.onToolClick(3, v);
        } else if (id == R.id.tv_player_related) {
            callback.onToolClick(4, v);
        } else if (id == R.id.tv_player_collect) {
            // Collect only adds; a tap while already collected does nothing.
            if (!collectView.isSelected()) {
                setCollected(true);
                callback.onCollect();
            }
        } else if (id == R.id.tv_player_speed) {
            // The old speed is passed along with the new one; 2f wraps back to 1f.
            float origin = SPEEDS[speedIndex];
            speedIndex = (speedIndex + 1) % SPEEDS.length;
            playerView.QkmSetSpeed(SPEEDS[speedIndex]);
            speedView.setText(getContext().getString(R.string.player_speed, String.valueOf(SPEEDS[speedIndex])));
            callback.onSpeedChanged(SPEEDS[speedIndex], origin, true);
        } else if (id == R.id.tv_player_prev || id == R.id.tv_player_next) {
            callback.onSwitchVideo(id == R.id.tv_player_prev, this);
        }
    }

    float getSpeed() {
        return SPEEDS[speedIndex];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when a subscriber is registered twice, and full-screen moves detach and
        // re-attach this view.
        if (!EventBus.getDefault().isRegistered(touchListener)) {
            EventBus.getDefault().register(touchListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on every detach; the next attach registers it again.
        EventBus.getDefault().unregister(touchListener);
        super.onDetachedFromWindow();
    }
}
