// Stands in for the Qukan media player SDK (com.qukan.media.player), which no registry serves: a plain View that goes
// through prepare, play, progress, pause and completion and calls back as the player does, driven by a Handler on the
// main looper with a simulated duration (sDurationMs); nothing is fetched or decoded.
package com.qukan.media.player;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class QkmPlayerView extends FrameLayout {

    public static final String VERSION = "qkm-standin-1.0";
    public static final int ERROR_OPEN = -10000;
    /** simulated length of every stream */
    public static long sDurationMs = 15000L;

    private static final long PREPARE_MS = 300L;
    private static final long TICK_MS = 500L;
    private static final int MAX_PRELOAD = 10;
    private static final Set<String> preloaded = new LinkedHashSet<>();

    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, COMPLETED = 4, ERROR = 5;

    public interface OnPlayerListener {
        void onPrepared();

        void onProgress(long position, long duration);

        void onCompletion();

        void onError(int what);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private OnPlayerListener listener;
    private String url;
    private int state = IDLE;
    private boolean startWhenPrepared;
    private long position;
    private long duration;
    private float speed = 1f;
    private boolean mute;

    public QkmPlayerView(Context context) {
        this(context, null);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Keeps the first bytes of a stream so that it opens at once. */
    public static void QkmAddPreload(String url, QkmPlayOption option) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (preloaded) {
            preloaded.remove(url);
            preloaded.add(url);
            if (preloaded.size() > MAX_PRELOAD) {
                preloaded.remove(preloaded.iterator().next());
            }
        }
    }

    public static void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            synchronized (preloaded) {
                preloaded.clear();
            }
        }
    }

    public void QkmSetListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void QkmSetVideoPath(String url, QkmPlayOption option) {
        QkmStop();
        this.url = url;
    }

    public void QkmStart() {
        switch (state) {
            case IDLE:
                boolean ready;
                synchronized (preloaded) {
                    ready = preloaded.contains(url);
                }
                state = PREPARING;
                startWhenPrepared = true;
                handler.postDelayed(this::onPrepareDone, ready ? 0 : PREPARE_MS);
                break;
            case PREPARING:
                startWhenPrepared = true;
                break;
            case COMPLETED:
                position = 0;
                // fall through
            case PAUSED:
                state = PLAYING;
                handler.postDelayed(tick, TICK_MS);
                break;
            default:
                break;
        }
    }

    public void QkmPause() {
        if (state == PREPARING) {
            startWhenPrepared = false;
        } else if (state == PLAYING) {
            state = PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    public void QkmSeekTo(long ms) {
        if (duration > 0) {
            position = Math.max(0, Math.min(ms, duration));
        }
    }

    public long QkmGetCurrentPosition() {
        return position;
    }

    public long QkmGetDuration() {
        return duration;
    }

    public boolean QkmIsPlaying() {
        return state == PLAYING;
    }

    public void QkmSetMute(boolean mute) {
        this.mute = mute;
    }

    public boolean QkmIsMute() {
        return mute;
    }

    public void QkmSetSpeed(float speed) {
        this.speed = speed;
    }

    public void QkmStop() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        position = 0;
        duration = 0;
    }

    public void QkmDestroy() {
        QkmStop();
        url = null;
        listener = null;
    }

    private void onPrepareDone() {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("file:"))) {
            state = ERROR;
            if (listener != null) {
                listener.onError(ERROR_OPEN);
            }
            return;
        }
        duration = sDurationMs;
        state = PAUSED;
        if (listener != null) {
            listener.onPrepared();
        }
        if (startWhenPrepared && state == PAUSED) {
            QkmStart();
        }
    }

    private void onTick() {
        position = Math.min(duration, position + (long) (TICK_MS * speed));
        if (listener != null) {
            listener.onProgress(position, duration);
        }
        if (state != PLAYING) {
            return;
        }
        if (position >= duration) {
            state = COMPLETED;
            if (listener != null) {
                listener.onCompletion();
            }
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }
}
