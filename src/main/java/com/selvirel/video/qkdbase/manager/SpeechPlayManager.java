package com.selvirel.video.qkdbase.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.selvirel.util.ContextUtil;

import java.io.File;
import java.io.IOException;

/**
 * Plays one voice comment at a time and names the files voice comments are recorded into.
 */
public class SpeechPlayManager {

    /** Told when the voice it started begins or stops playing. */
    public interface OnPlayStateListener {
        void onPlayStateChanged(boolean playing);
    }

    /**
     * There is one instance for the whole app, so starting a voice stops any other.
     */
    private static final SpeechPlayManager INSTANCE = new SpeechPlayManager();

    private MediaPlayer player;
    private String playingUrl;
    private OnPlayStateListener listener;

    public static SpeechPlayManager getInstance() {
        return INSTANCE;
    }

    /** Plays {@code url}; a second call with the voice that is playing stops it. */
    public void play(String url, OnPlayStateListener listener) {
        // This is compared before release, which clears playingUrl. A null url throws
        // NullPointerException here.
        boolean again = url.equals(playingUrl);
        release();
        if (again) {
            return;
        }
        // The listener is set only after release, so the previous listener is told false and the
        // new one is not.
        this.listener = listener;
        playingUrl = url;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Playback starts only once the player is prepared, and the listener hears true then.
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            if (this.listener != null) {
                this.listener.onPlayStateChanged(true);
            }
        });
        // Completion releases the player and tells the listener false.
        mediaPlayer.setOnCompletionListener(mp -> release());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            // Returning true marks the error as handled, so the completion listener is not called
            // as well.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback goes on in the prepared callback.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // The listener then hears false even though it never heard true.
            release();
        }
    }

    /** Stops the voice that is playing, if any. */
    public void release() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        playingUrl = null;
        OnPlayStateListener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onPlayStateChanged(false);
        }
    }

    /** A new file to record a voice comment into. */
    public String newRecordPath() {
        // The milliseconds in the name keep recordings apart unless two start in the same
        // millisecond.
        return new File(voiceDir(), "voice_" + System.currentTimeMillis() + ".m4a").getPath();
    }

    /** The one file kept for a recording used in place (not uploaded). */
    public String fixedRecordPath() {
        // Each use overwrites the recording last kept at this path.
        return new File(voiceDir(), "voice_fixed.m4a").getPath();
    }

    private static File voiceDir() {
        Context context = ContextUtil.getContext();
        // getExternalCacheDir gives null when external storage is unavailable, and the internal
        // cache is used then. The voice directory is not created here.
        File cache = context.getExternalCacheDir();
        return new File(cache != null ? cache : context.getCacheDir(), "voice");
    }
}
