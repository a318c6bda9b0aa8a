/*
 * Plays a 15-second feed video through the VideoPlayerManager singleton inside a set-up activity.
 * It advances the main looper's clock to check progress, pause, resume and completion. Both
 * callback interfaces are dynamic proxies that log method names into one shared list. The player
 * callback's onPlayComplete also keeps the VideoReportInfo and places the end-share panel over the
 * player, as the feed does. The later checks then cover both the report and the panel's own
 * callbacks.
 */
package com.selvirel.video.qkdbase.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayerManagerTest {

    /**
     * Shared by both recorders, so player and panel callbacks land in one list.
     */
    private final List<String> calls = new ArrayList<>();
    private VideoReportInfo finished;

    private static VideoItemModel item(String id) {
        // The duration "15" is in seconds, matching the 15000 ms playDuration expected at
        // completion.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"video " + id + "\",\"share_url\":\"http://127.0.0.1/s/" + id
                + "\",\"video_info\":{\"hd\":{\"url\":\"http://127.0.0.1/" + id + ".mp4\"},\"duration\":\"15\"}}", VideoItemModel.class);
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, Runnable onPlayComplete) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            if (method.getName().equals("onPlayComplete")) {
                // The fifth argument of onPlayComplete is the VideoReportInfo. The cast depends on
                // that position in the signature.
                finished = (VideoReportInfo) args[4];
                // Only recorders whose interface has onPlayComplete run this, so the panel's
                // recorder can pass null.
                onPlayComplete.run();
            }
            return null;
        });
    }

    private static void advance(int seconds) {
        // Moves the looper's clock forward and runs every task due by then; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsItemReportsProgressAndShowsEndPanelOnCompletion() {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        VideoItemModel current = item("v1");
        VideoItemModel next = item("v2");
        VideoEndSharePanel panel = new VideoEndSharePanel(activity);
        // what the feed does when a play completes: the end panel goes over the player
        VideoPlayerCallback callback = recorder(VideoPlayerCallback.class, () -> {
            panel.show(true, current, "pv", recorder(VideoEndSharePanel.VideoShareCallback.class, null));
            panel.setNextItem(next, true);
            container.addView(panel, -1, -1);
        });
        VideoPlayerManager manager = VideoPlayerManager.getInstance();

        manager.play(activity, VideoPlayerManager.TYPE_FEED, container, VideoPlayerInfo.newInstance(current, 0), null,
                VideoPlayerInfo.newInstance(next, 1), null, 0, false, false, callback);
        // The player layout is the container's first child; the end panel is added after it on
        // completion.
        VideoPlayerLayout layout = (VideoPlayerLayout) container.getChildAt(0);
        advance(1);
        assertTrue(manager.isPlaying());
        assertTrue(calls.contains("onPlayQuality"));

        advance(6);
        SeekBar seekBar = layout.findViewById(R.id.sb_player_progress);
        // Progress is in milliseconds: after 7 simulated seconds at least 6000.
        assertTrue(seekBar.getProgress() >= 6000);
        assertTrue(calls.contains("onShowStripeAd"));
        manager.pause(false, VideoPlayerManager.TYPE_FEED);
        advance(5);
        assertTrue(manager.isPaused());
        // Five paused seconds must not advance playback: 12 seconds have passed on the clock, yet
        // progress stays below 8000.
        assertTrue(seekBar.getProgress() < 8000);
        assertFalse(calls.contains("onComplete"));

        manager.resume();
        // Ten more seconds carry playback past the 15-second end and fire the completion
        // callbacks.
        advance(10);
        assertTrue(calls.containsAll(Arrays.asList("onInsertVideo", "onShowNext", "onComplete", "onPlayComplete")));
        assertEquals(15000, finished.playDuration);
        assertTrue(finished.isEightyPercent && finished.isFourSeconds);
        // Watch time stays within 500 ms of 15000, so the 5 paused seconds are not counted.
        assertTrue(Math.abs(finished.watchTime - 15000) <= 500);
        // The panel was added last, so it sits on top of the player.
        assertEquals(panel, container.getChildAt(container.getChildCount() - 1));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_end_next).getVisibility());
        assertTrue(calls.contains("onNextItemShow"));

        panel.findViewById(R.id.tv_end_replay).performClick();
        assertTrue(calls.contains("onReplay"));
    }
}
