package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.widget.SpeechLayout;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows: author, likes, and the text or the voice (a tap plays it). In detail mode the first row is the
 * comment whose replies follow. Taps reach the page as click types with the row's place in the data: 1 the row
 * (sub type 1 when it is that first row of detail mode), 3 like. While the list is on screen a like the backend
 * took (SocialEvent 30) shows on its row.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentItemModel, CommentAdapter.CommentViewHolder> {

    public interface OnCommentItemClickListener {
        void onClick(int type, int position, int subType, CommentViewHolder holder);
    }

    /** Gets the rows with a comment added. */
    public interface OnCommentsChangedListener {
        void onChanged(List<CommentItemModel> list);
    }

    public static class CommentViewHolder extends BaseViewHolder {
        public CommentViewHolder(View view) {
            super(view);
        }
    }

    private final boolean fullScreen;
    private boolean detailMode;
    private String from = "8"; // comments of a video
    private OnCommentItemClickListener clickListener;
    private SmallVideoCommentDialog.OnActionVideoListener actionVideoListener;
    /**
     * The adapter is on the EventBus only while its RecyclerView is in a window. A list that is
     * off screen gets no like events and holds no registration.
     */
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Both onAttachedToRecyclerView and the window callback can get here, and EventBus
            // refuses to register the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(CommentAdapter.this)) {
                EventBus.getDefault().register(CommentAdapter.this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            release();
        }
    };

    /** @param fullScreen rows over the dark side panel of a full-screen video */
    public CommentAdapter(Context context, List<CommentItemModel> data, boolean fullScreen) {
        super(R.layout.item_small_video_comment, data);
        this.mContext = context;
        this.fullScreen = fullScreen;
    }

    public CommentAdapter(Context context, List<CommentItemModel> data) {
        this(context, data, false);
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.clickListener = listener;
    }

    /** Told to mute the video while a voice comment plays. */
    public void setOnActionVideoListener(SmallVideoCommentDialog.OnActionVideoListener listener) {
        this.actionVideoListener = listener;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    /** The page, as the login asked for by a like names it. */
    public void setFrom(String from) {
        this.from = from;
    }

    /** Adds a sent comment first (in detail mode, under the comment replied to) and hands on the new rows. */
    public void addComment(CommentItemModel comment, OnCommentsChangedListener listener) {
        // Works on a copy, leaving the adapter's data untouched. The listener decides what to
        // show.
        List<CommentItemModel> list = new ArrayList<>(getData());
        // In detail mode index 0 is the comment being replied to, so a reply goes right under it.
        // For example [root, r1, r2] becomes [root, new, r1, r2]. Otherwise, and on an empty list,
        // it goes first.
        list.add(detailMode && !list.isEmpty() ? 1 : 0, comment);
        listener.onChanged(list);
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(windowListener);
        // A RecyclerView already in a window gets no attach callback, so the registration is done
        // here.
        if (ViewCompat.isAttachedToWindow(recyclerView)) {
            windowListener.onViewAttachedToWindow(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        // Unregisters now, since the RecyclerView may stay in its window after the adapter leaves
        // it.
        release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Only likes the backend accepted (type 30) change a row.
        if (event.type != 30 || !event.success) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Every row with that id is marked. The data index is shifted by the headers: with one
            // header, data row 2 is adapter row 3.
            if (mData.get(i).getId().equals(event.ext)) {
                mData.get(i).setLiked();
                notifyItemChanged(i + getHeaderLayoutCount());
            }
        }
    }

    @Override
    protected void convert(CommentViewHolder holder, CommentItemModel item) {
        holder.setText(R.id.tv_comment_name, item.getNickname());
        TextView like = holder.getView(R.id.tv_comment_like);
        like.setText(mContext.getString(item.isLiked() ? R.string.comment_liked_count : R.string.comment_like_count,
                item.getLikeNum()));
        like.setOnClickListener(v -> click(3, holder));
        TextView content = holder.getView(R.id.tv_comment_content);
        content.setText(item.getContent());
        content.setVisibility(item.isVoice() ? View.GONE : View.VISIBLE);
        // fullScreen is fixed for the adapter, so a reused row never needs its color set back.
        if (fullScreen) {
            content.setTextColor(Color.WHITE);
        }
        SpeechLayout voice = holder.getView(R.id.sl_comment_voice);
        voice.setVisibility(item.isVoice() ? View.VISIBLE : View.GONE);
        if (item.isVoice()) {
            voice.setVoice(item.getVoiceUrl(), item.getVoiceTime(), playing -> {
                // Passes on the playing state so the video stays muted only while the voice plays.
                if (actionVideoListener != null) {
                    actionVideoListener.onMuteChanged(playing);
                }
            });
        }
        holder.itemView.setOnClickListener(v -> click(1, holder));
    }

    private void click(int type, CommentViewHolder holder) {
        // Adapter position minus headers gives the data index. It is negative for a header or for
        // a row already removed (no position).
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (clickListener == null || position < 0) {
            return;
        }
        // A like needs a login. Without one the login dialog opens and the tap goes no further.
        if (type == 3 && !AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login")
                    .with("from", from)
                    .with("extra_login_dialog_fragment_style", Integer.valueOf(0))
                    .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_interaction))
                    .go(mContext);
            return;
        }
        // subType 1 marks the replied-to comment at the top of detail mode.
        clickListener.onClick(type, position, detailMode && position == 0 ? 1 : 0, holder);
    }
}
