/*
 * Singleton that owns one VideoPlayerLayout shared by list and detail pages; play() moves it into
 * the container of the item to play and starts it, and makes a new one when a different Context
 * asks. videoType records which page type owns the current play, and pause, stopByType and destroy
 * ignore calls for other types. keepFullScreen and keepLandscape are one-shot flags, set before a
 * play by prepareSwitch or the setters and cleared inside play(). pausedForAudio stops resume()
 * from restarting a video that voice input paused.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.support.annotation.IntDef;
import android.view.ViewGroup;

import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 列表/详情共用的视频播放器: 一个播放器视图, 放进正在播放的条目的容器里
 */
public class VideoPlayerManager {

    /**
     * Page types that own a play; pause, stopByType and destroy compare against them.
     */
    public static final int TYPE_FEED = 1001;
    public static final int TYPE_LOCK_SCREEN = 1005;
    public static final int TYPE_DETAIL_FEED = 1006;
    public static final int TYPE_DETAIL = 1007;
    public static final int TYPE_FOLLOWING_AUTHORS = 10014;

    @IntDef({TYPE_FEED, TYPE_LOCK_SCREEN, TYPE_DETAIL_FEED, TYPE_DETAIL, TYPE_FOLLOWING_AUTHORS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoType {
    }

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile VideoPlayerManager instance;

    private VideoPlayerLayout playerLayout;
    private VideoPlayerCallback callback;
    private int videoType;
    private boolean keepFullScreen;
    private boolean keepLandscape;
    private boolean pausedForAudio;

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    public void play(Context context, @VideoType int videoType, ViewGroup container, VideoPlayerInfo playerInfo,
                     VideoPlayerInfo prevInfo, VideoPlayerInfo nextInfo, VideoPlayerInfo nextNextInfo, int position,
                     boolean changeVideo, boolean preload, VideoPlayerCallback callback) {
        // Any of these null makes the call do nothing; the earlier play goes on.
        if (context == null || container == null || playerInfo == null) {
            return;
        }
        // The layout is bound to the Context it was created with, so another Context gets a new
        // layout and the old one is detached and released.
        if (playerLayout != null && playerLayout.getContext() != context) {
            playerLayout.detach();
            playerLayout.release();
            playerLayout = null;
        }
        if (playerLayout == null) {
            playerLayout = new VideoPlayerLayout(context);
        } else {
            // Same Context: the earlier play is stopped and reported before the layout is reused.
            playerLayout.stop(true);
        }
        this.videoType = videoType;
        this.callback = callback;
        pausedForAudio = false;
        MusicFloatManager.getInstance().hide();
        // Full screen survives the switch only when keepFullScreen was set for this play.
        if (playerLayout.isFullScreen() && !keepFullScreen) {
            playerLayout.setFullScreen(false);
        }
        playerLayout.moveTo(container);
        playerLayout.setKeepLandscape(keepLandscape);
        // Both flags are cleared here so they apply to this one play only.
        keepFullScreen = keepLandscape = false;
        PlayerViewManager.getInstance().setPlayerLayout(playerLayout);
        playerLayout.play(playerInfo, nextInfo, callback);
        // Only prevInfo and nextNextInfo are preloaded here; the layout preloads nextInfo itself
        // once the current video is prepared.
        if (preload) {
            for (VideoPlayerInfo info : new VideoPlayerInfo[]{prevInfo, nextNextInfo}) {
                if (info != null && info.supportPreload) {
                    QkmPlayOption option = new QkmPlayOption();
                    option.p2pType = info.p2pType;
                    QkmPlayerView.QkmAddPreload(info.url, option);
                }
            }
        }
    }

    /** Stops the play and takes the player out of its container. */
    public void reset() {
        stopPlayback(true, false);
    }

    /** Pauses the player of this type; leaving the page (background) lets a music video play on under the float window. */
    public void pause(boolean background, int type) {
        // Local copy, so the close action below pauses this layout even if playerLayout is
        // replaced later.
        final VideoPlayerLayout layout = playerLayout;
        if (layout == null || type != videoType) {
            return;
        }
        // Going to the background keeps playing only when the video plays, is a music video and
        // the float window shows; if show returns false, e.g. without overlay permission, it falls
        // through to pause.
        if (background && layout.isPlaying() && layout.isBackgroundPlayable()
                && MusicFloatManager.getInstance().show(layout.getContext(), layout.getTitle(), layout::pause)) {
            return;
        }
        layout.pause();
    }

    public void resume() {
        MusicFloatManager.getInstance().hide();
        // A video paused for voice input stays paused until handleAudioFocus resumes it.
        if (playerLayout != null && !pausedForAudio) {
            playerLayout.resume();
        }
    }

    public boolean isPlaying() {
        return playerLayout != null && playerLayout.isPlaying();
    }

    public boolean isPaused() {
        return playerLayout != null && playerLayout.isPaused();
    }

    public boolean isFullScreen() {
        return playerLayout != null && playerLayout.isFullScreen();
    }

    public void stopByType(int type) {
        if (playerLayout == null || type != videoType) {
            return;
        }
        // Saved first so onPlayStop goes to the page whose play was just stopped and reported.
        VideoPlayerCallback stopped = callback;
        stopPlayback(true, false);
        if (stopped != null) {
            stopped.onPlayStop();
        }
    }

    /** Stops the play, reporting what was watched when asked; keepView leaves the stopped player in its container. */
    public void stopPlayback(boolean report, boolean keepView) {
        MusicFloatManager.getInstance().hide();
        if (playerLayout == null) {
            return;
        }
        playerLayout.stop(report);
        if (!keepView) {
            playerLayout.detach();
        }
    }

    /** Ends the current play (reported) because another page goes on with the video. */
    public void complete() {
        stopPlayback(true, false);
    }

    /** Ends the current play before another video is played in its place; full screen stays. */
    public void prepareSwitch() {
        if (playerLayout != null) {
            playerLayout.stop(true);
            // Recorded so the next play() does not leave full screen.
            keepFullScreen = playerLayout.isFullScreen();
        }
    }

    /** Leaves full screen; false when the player is not in full screen. */
    public boolean exitFullScreen() {
        if (playerLayout == null || !playerLayout.isFullScreen()) {
            return false;
        }
        playerLayout.setFullScreen(false);
        return true;
    }

    public void setKeepFullScreen(boolean keepFullScreen) {
        this.keepFullScreen = keepFullScreen;
    }

    public void setKeepLandscape(boolean keepLandscape) {
        this.keepLandscape = keepLandscape;
    }

    public void preload(List<String> urls, List<QkmPlayOption> options) {
        // Pairs by index; extra entries in the longer list are ignored.
        for (int i = 0; i < urls.size() && i < options.size(); i++) {
            QkmPlayerView.QkmAddPreload(urls.get(i), options.get(i));
        }
    }

    public void preloadUrl(String url, QkmPlayOption option) {
        QkmPlayerView.QkmAddPreload(url, option);
    }

    public void setCollected(boolean collected) {
        if (playerLayout != null) {
            playerLayout.setCollected(collected);
        }
    }

    public float getSpeed() {
        // 1f when no player exists.
        return playerLayout == null ? 1f : playerLayout.getSpeed();
    }

    /** Releases the player when the page of this type goes away. */
    public void destroy(int type) {
        if (playerLayout == null || type != videoType) {
            return;
        }
        // Also clears the callback and the layout held by PlayerViewManager, so the next play()
        // builds a new layout.
        stopPlayback(true, false);
        playerLayout.release();
        playerLayout = null;
        callback = null;
        PlayerViewManager.getInstance().setPlayerLayout(null);
    }

    /** Voice input takes the audio: pause while it records, go on after. */
    public void handleAudioFocus(boolean recording) {
        if (playerLayout == null) {
            return;
        }
        // Only a playing video is paused, so one the user paused is not resumed after recording.
        if (recording && playerLayout.isPlaying()) {
            playerLayout.pause();
            pausedForAudio = true;
        } else if (!recording && pausedForAudio) {
            pausedForAudio = false;
            playerLayout.resume();
        }
    }
}
