/*
 * Shows a bottom sheet, two thirds of the screen high, listing a video's comments or one comment's
 * replies, and loads the next page when the list is scrolled to its end. Server replies arrive as
 * SocialEvents and are matched to the page or send request by request id. Registration happens in
 * show() and ends in the dismiss listener. A separate CommentDialog collects text or voice input
 * and hands it to send(); a successful comment goes to the top, and CommentAddEvent and
 * SendCommentEvent tell other screens about it. Recording or playing voice reaches the listener as
 * mute changes.
 */
package com.selvirel.video.qkdcontent.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.SpeechLayout;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * The comments under a small video, in pages, newest first (or, given a comment id, that comment's replies), with
 * likes, voice comments that play on a tap, and the input to write or record a new one.
 */
public class SmallVideoCommentDialog extends Dialog {

    /** What the video under the comments is asked to do. */
    public interface OnActionVideoListener {
        /** Mutes the video while a voice comment is recorded or played. */
        void onMuteChanged(boolean mute);

        /**
         * Called from this dialog's dismiss listener, after its own cleanup.
         */
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Source value given to the input dialog and the login page.
     */
    private static final String FROM = "9";

    private final Activity activity;
    private final VideoItemModel video;
    private final String pvId;
    private final int fromPage;
    private final String commentId;
    private final List<CommentItemModel> comments = new ArrayList<>();
    private final CommentAdapter adapter = new CommentAdapter();
    private final CommentDialog inputDialog;
    private final RecyclerView listView;
    private final TextView titleView;
    private final TextView emptyView;
    private OnActionVideoListener actionVideoListener;
    private EMRequest pageRequest;
    private EMRequest sendRequest;
    /**
     * Last page loaded; the scroll listener asks for page + 1.
     */
    private int page;
    private boolean hasMore;
    /**
     * Comment total shown in the title; it starts from the video's count and rises by one per sent
     * comment.
     */
    private int count;

    /**
     * @param fromPage the page the comments are on (2 small video), as CommentAddEvent and SendCommentEvent name it
     * @param commentId a comment whose replies are shown instead of the video's comments, or null
     */
    public SmallVideoCommentDialog(Activity activity, VideoItemModel video, String pvId, int fromPage,
                                   String commentId, CommentDialog.OnSpeechPermissionListener permissionListener,
                                   boolean fromDanmaku) {
        super(activity, R.style.DialogTransparent);
        this.activity = activity;
        this.video = video;
        this.pvId = pvId;
        this.fromPage = fromPage;
        this.commentId = commentId;
        // Count text that does not parse starts at 0.
        count = NumberUtil.parseInt(video.getCommentNum(), 0);
        setContentView(R.layout.dialog_small_video_comment);
        getWindow().setGravity(Gravity.BOTTOM);
        // e.g. a 1920-pixel-high screen gives a 1280-pixel dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight() * 2 / 3);
        titleView = findViewById(R.id.tv_comment_title);
        emptyView = findViewById(R.id.tv_comment_empty);
        listView = findViewById(R.id.rv_comment_list);
        listView.setLayoutManager(new CrashCatchLinearManager(activity));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only when no request is in flight, the last reply said there
                // are more, and the list cannot scroll further down.
                if (pageRequest == null && hasMore && !recyclerView.canScrollVertically(1)) {
                    load(page + 1);
                }
            }
        });
        showTitle();
        inputDialog = new CommentDialog(activity, true);
        inputDialog.setFrom(FROM);
        inputDialog.setOnSpeechPermissionListener(permissionListener);
        inputDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
            @Override
            public void onSendClick(String content, int type, int voiceSeconds, String voiceUrl) {
                send(content, type, voiceSeconds, voiceUrl);
            }

            @Override
            public void onMuteChanged(boolean mute) {
                muteVideo(mute);
            }
        });
        findViewById(R.id.tv_comment_input).setOnClickListener(v -> inputDialog.show(false));
        findViewById(R.id.iv_comment_close).setOnClickListener(v -> dismiss());
        // Undoes show(): stops event delivery and releases voice playback before the listener is
        // told.
        setOnDismissListener(dialog -> {
            EventBus.getDefault().unregister(this);
            SpeechPlayManager.getInstance().release();
            if (actionVideoListener != null) {
                actionVideoListener.onDismiss(dialog);
            }
        });
        // Reported once per dialog built, not once per show.
        ReportUtil.reportComment(new ReportInfo().setAction("0").setFrom(String.valueOf(fromPage))
                .setSource(fromDanmaku ? "1" : "0"));
    }

    public void setOnActionVideoListener(OnActionVideoListener listener) {
        this.actionVideoListener = listener;
    }

    /** Shows the first page. */
    @Override
    public void show() {
        super.show();
        // The guard lets show() run again after a dismiss, or twice while shown, without
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each show starts from page 1, whose reply clears the list.
        load(1);
    }

    private void load(int page) {
        // Overwrites any pending page request, so only the latest reply is applied.
        pageRequest = commentId == null ? QkdApi.social().getComments(video.getId(), pvId, page)
                : QkdApi.social().getReplies(commentId, page);
    }

    private void send(String content, int type, int voiceSeconds, String voiceUrl) {
        // When not logged in, opens the login page and returns without sending.
        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login")
                    .with("from", FROM)
                    .with("extra_login_dialog_fragment_style", Integer.valueOf(0))
                    .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_interaction))
                    .go(activity);
            return;
        }
        sendRequest = QkdApi.social().sendComment(video.getId(), commentId, pvId, content, type, voiceSeconds, voiceUrl);
    }

    private void muteVideo(boolean mute) {
        if (actionVideoListener != null) {
            actionVideoListener.onMuteChanged(mute);
        }
    }

    private void showTitle() {
        // Video comments show the count; replies use a fixed title.
        titleView.setText(commentId == null ? activity.getString(R.string.comment_list_title, count)
                : activity.getString(R.string.comment_detail_title));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // The reply's ext carries the page number it answers.
        if (pageRequest != null && event.requestId == pageRequest.requestId) {
            pageRequest = null;
            onPage(event.success ? ((CommentListResponse) event.data).getData() : null, (Integer) event.ext, event.msg);
        } else if (sendRequest != null && event.requestId == sendRequest.requestId) {
            sendRequest = null;
            onSent((SendCommentResponse) event.data, event.msg);
        } else if (event.type == 30 && event.success) {
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getId().equals(event.ext)) {
                    comments.get(i).setLiked();
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void onPage(CommentListResponse.Data data, int page, String msg) {
        // A failed page shows a toast and keeps the list; page stays unchanged, so the next scroll
        // asks for the same page again.
        if (data == null) {
            MsgUtilsWrapper.showToast(activity, msg);
            return;
        }
        this.page = page;
        // Page 1 replaces the list; later pages append.
        if (page == 1) {
            comments.clear();
        }
        if (data.getItems() != null) {
            comments.addAll(data.getItems());
        }
        hasMore = data.hasMore();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onSent(SendCommentResponse response, String msg) {
        SendCommentResponse.Data data = response == null ? null : response.getData();
        // Failure shows the grievance dialog with the forbidden value, or with 0 when there is no
        // data.
        if (data == null || data.getComment() == null || !response.success()) {
            GrievanceDialogHelper.show(data == null ? 0 : data.getForbidden(), msg, activity);
            return;
        }
        comments.add(0, data.getComment());
        adapter.notifyItemInserted(0);
        listView.scrollToPosition(0);
        emptyView.setVisibility(View.GONE);
        // e.g. 12 becomes 13, and the new count is written back to the video object.
        video.setCommentNum(String.valueOf(++count));
        showTitle();
        MsgUtilsWrapper.showToast(activity, activity.getString(R.string.comment_success));
        // The source is 1000 + fromPage, e.g. 1002 for a small video.
        EventBus.getDefault().post(new CommentAddEvent(1000 + fromPage, -1, video.getId()));
        SendCommentEvent sent = new SendCommentEvent();
        sent.type = fromPage;
        sent.data = data.getComment();
        EventBus.getDefault().post(sent);
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {

        @NonNull
        @Override
        public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_small_video_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
            CommentItemModel comment = comments.get(position);
            holder.name.setText(comment.getNickname());
            holder.like.setText(activity.getString(comment.isLiked() ? R.string.comment_liked_count
                    : R.string.comment_like_count, comment.getLikeNum()));
            holder.like.setOnClickListener(v -> {
                // Only unliked comments send a like; the row changes only through onSocialEvent.
                if (!comment.isLiked()) {
                    QkdApi.social().likeComment(comment.getId());
                }
            });
            holder.content.setText(comment.getContent());
            holder.content.setVisibility(comment.isVoice() ? View.GONE : View.VISIBLE);
            holder.voice.setVisibility(comment.isVoice() ? View.VISIBLE : View.GONE);
            if (comment.isVoice()) {
                // The video is muted while the voice plays.
                holder.voice.setVoice(comment.getVoiceUrl(), comment.getVoiceTime(), playing -> muteVideo(playing));
            }
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    private static class CommentHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView like;
        final TextView content;
        final SpeechLayout voice;

        CommentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_comment_name);
            like = itemView.findViewById(R.id.tv_comment_like);
            content = itemView.findViewById(R.id.tv_comment_content);
            voice = itemView.findViewById(R.id.sl_comment_voice);
        }
    }
}
