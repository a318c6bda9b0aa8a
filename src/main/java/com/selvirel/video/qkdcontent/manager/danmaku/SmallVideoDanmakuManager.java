/*
 * Shows one video's comments as danmaku lines. `load` clears the old state and asks `QkdApi` for
 * the video's comments. The answer comes back on EventBus as a `SocialEvent`, matched to the
 * request by `requestId`. `show` and `start` then post `showNextLine` on a main-thread `Handler`,
 * and it reposts itself every `LINE_INTERVAL_MS`, cycling the index `next` through the shared
 * `comments` list. `canShow` is checked again at each step, so any flag change stops the loop at
 * the next tick. `setContainer` must come before lines can appear, because a null container makes
 * `canShow` false.
 */
package com.selvirel.video.qkdcontent.manager.danmaku;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuContainerLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Danmaku over a small video: the first page of its comments scrolls across the container, one line every
 * moment, round and round, while the danmaku are on (A/B switch), not closed by the user, not over an ad, not
 * paused, and no voice comment is being recorded. A tap on a line opens that comment, or plays it when it is a voice.
 */
public class SmallVideoDanmakuManager {

    /**
     * Callbacks to the host screen. `onMuteChanged` receives whatever value `SpeechPlayManager`
     * passes back while a voice comment plays.
     */
    public interface OnSmallVideoDanmakuListener {
        void onShowCommentDetail(String commentId);

        void onShowDanmaku();

        void onRemoveDanmaku();

        void onMuteChanged(boolean mute);
    }

    /**
     * A container line crosses in 6000 ms, so with one line every 1500 ms up to four are on screen
     * at once. The fourth line reuses the first line's row, which by then has a 4500 ms head
     * start.
     */
    private static final long LINE_INTERVAL_MS = 1500;

    private final Activity activity;
    /**
     * Bound to the main looper, so `showNextLine` and the views it creates always run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single `Runnable` instance, so each `removeCallbacks(nextLine)` cancels exactly the
     * pending tick. A fresh lambda per post would never match and would leave duplicate loops
     * running.
     */
    private final Runnable nextLine = this::showNextLine;
    private final List<CommentItemModel> comments = new ArrayList<>();
    private DanmakuContainerLayout container;
    private OnSmallVideoDanmakuListener listener;
    private EMRequest request;
    /**
     * Index of the comment shown next. It stays between 0 and `comments.size()`, because it is
     * only incremented after `get(next)` has succeeded.
     */
    private int next;
    private boolean adMode;
    private boolean userClosed;
    private boolean paused;
    /**
     * Starts true and is set back to true by every `load`, so a recording that blocked lines ends
     * with the next video.
     */
    private boolean allowShow = true;

    public SmallVideoDanmakuManager(Activity activity) {
        this.activity = activity;
    }

    public void setContainer(DanmakuContainerLayout container) {
        this.container = container;
    }

    public void setOnSmallVideoDanmakuListener(OnSmallVideoDanmakuListener listener) {
        this.listener = listener;
    }

    /**
     * The A/B config is read on every call, so a changed switch takes effect at the next tick.
     */
    public boolean isEnabled() {
        return AbTestManager.getInstance().getConfig().isSmallVideoDanmakuOpen();
    }

    public boolean isAdMode() {
        return adMode;
    }

    public void setAdMode(boolean adMode) {
        this.adMode = adMode;
    }

    public boolean isUserClosed() {
        return userClosed;
    }

    public void setUserClosed(boolean userClosed) {
        this.userClosed = userClosed;
    }

    /** Loads the comments of {@code video} to scroll over it. */
    public void load(VideoItemModel video, String pvId) {
        // The pending tick is cancelled before clearing, so no line from the previous video is
        // added after the reset.
        handler.removeCallbacks(nextLine);
        clear();
        comments.clear();
        next = 0;
        allowShow = true;
        if (!isEnabled() || video == null) {
            return;
        }
        // EventBus throws when the same subscriber registers twice, and a previous `load` may have
        // left this one registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        request = QkdApi.social().getComments(video.getId(), pvId, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // `load` overwrites `request`, so only the answer to the latest request is used and
        // answers to older or foreign requests are ignored.
        if (request == null || event.requestId != request.requestId) {
            return;
        }
        // Unregisters once the answer arrives; the next `load` registers again.
        request = null;
        EventBus.getDefault().unregister(this);
        // A failed answer, or one without items, leaves `comments` empty, which removes the
        // danmaku instead of showing them.
        CommentListResponse.Data data = event.success ? ((CommentListResponse) event.data).getData() : null;
        if (data != null && data.getItems() != null) {
            comments.addAll(data.getItems());
        }
        if (comments.isEmpty()) {
            if (listener != null) {
                listener.onRemoveDanmaku();
            }
        } else {
            show();
        }
    }

    /** Puts the user's own new comment next in line. */
    public void addComment(CommentItemModel comment) {
        if (comment == null) {
            return;
        }
        boolean first = comments.isEmpty();
        // Inserting at `next` makes this the next line shown. For example, with 5 comments and
        // `next` = 2, it takes index 2 and the old index 2 moves to 3. When `next` equals the
        // size, the comment is appended, which is still in range.
        comments.add(next, comment);
        // Only a first comment starts the loop; a running loop reaches the new one by itself.
        if (first) {
            show();
        }
    }

    /** While false (a voice comment is being recorded), no line is shown; the next video allows them again. */
    public void setAllowShow(boolean allowShow) {
        this.allowShow = allowShow;
        // Setting it back to true does not restart the loop. That happens on a later `resume()`, a
        // new `load` answer, or a first added comment.
        if (!allowShow) {
            handler.removeCallbacks(nextLine);
            clear();
        }
    }

    public void pause() {
        // Only new lines stop; lines already on screen are left in the container.
        paused = true;
        handler.removeCallbacks(nextLine);
    }

    public void resume() {
        paused = false;
        // Goes through `start`, not `show`, so `onShowDanmaku` is not fired again.
        start();
    }

    /** Takes the lines on screen off. */
    public void clear() {
        if (container != null) {
            container.clearLines();
        }
    }

    private boolean canShow() {
        return container != null && !comments.isEmpty() && isEnabled() && !adMode && !userClosed && !paused
                && allowShow;
    }

    private void show() {
        if (!canShow()) {
            return;
        }
        if (listener != null) {
            listener.onShowDanmaku();
        }
        start();
    }

    private void start() {
        // Removing first keeps at most one tick pending; two pending ticks would double the line
        // rate.
        handler.removeCallbacks(nextLine);
        if (canShow()) {
            handler.post(nextLine);
        }
    }

    private void showNextLine() {
        if (!canShow()) {
            return;
        }
        // Wraps around the list. With 3 comments the lines go 0, 1, 2, then `next` = 3 resets to
        // 0.
        if (next >= comments.size()) {
            next = 0;
        }
        container.addLine(lineView(comments.get(next++)));
        // The loop reschedules itself, and it ends only when a tick finds `canShow` false and
        // returns without reposting.
        handler.postDelayed(nextLine, LINE_INTERVAL_MS);
    }

    /**
     * Builds a new view for every line, since the container removes each line once it has crossed.
     */
    private TextView lineView(final CommentItemModel comment) {
        TextView line = new TextView(activity);
        // A voice comment shows its duration through a string resource instead of its content.
        line.setText(comment.isVoice() ? activity.getString(R.string.danmaku_voice, comment.getVoiceTime())
                : comment.getContent());
        line.setSingleLine();
        line.setTextColor(Color.WHITE);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setBackgroundColor(0x4D000000);
        int padding = DensityUtil.dp2px(4.0F);
        // 4 dp vertical and 8 dp horizontal padding.
        line.setPadding(padding * 2, padding, padding * 2, padding);
        // `listener` is read at tap time, so a listener set after the line was created still gets
        // the tap; with none, taps are ignored.
        line.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (comment.isVoice()) {
                SpeechPlayManager.getInstance().play(comment.getVoiceUrl(), listener::onMuteChanged);
            } else {
                listener.onShowCommentDetail(comment.getId());
            }
        });
        return line;
    }
}
