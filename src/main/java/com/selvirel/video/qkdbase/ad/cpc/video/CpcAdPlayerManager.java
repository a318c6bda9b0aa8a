/*
 * Keeps one process-wide muted MediaPlayer: init() creates it on the music stream, and release()
 * frees it and clears the field so a later init() builds a new one.
 */
package com.selvirel.video.qkdbase.ad.cpc.video;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 持有播放cpc视频素材的MediaPlayer, 启动时创建, 退出时释放
 */
public class CpcAdPlayerManager implements ICpcAdVideoPlayer {

    private static final CpcAdPlayerManager instance = new CpcAdPlayerManager();

    private MediaPlayer player;

    public static CpcAdPlayerManager getInstance() {
        return instance;
    }

    @Override
    public synchronized void init() {
        // Repeated init() calls keep the existing player.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(0f, 0f);
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
