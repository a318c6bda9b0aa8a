package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.event.CommentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A video's comments for an ICommentView: loaded page by page (newest first), liked, and new ones sent. It is on
 * EventBus while it holds a video, for comments changed elsewhere, and while answers are awaited.
 */
public class CommentPresenter {

    private final ICommentView view;
    private final List<CommentItemModel> comments = new ArrayList<>();
    private final Set<Integer> pending = new HashSet<>();
    private VideoItemModel video;
    private String pvId;
    private String lastId;
    private int page;
    private boolean hasMore;
    private int pageRequestId = -1;

    public CommentPresenter(ICommentView view) {
        this.view = view;
    }

    /**
     * Starts over with {@code video}'s comments from {@code page}. pvId goes with the requests; lastId is the pv id
     * of an earlier list of these comments, until the backend names a new one.
     */
    public void initComments(VideoItemModel video, String pvId, int page, String lastId) {
        this.video = video;
        this.pvId = pvId;
        this.page = page;
        this.lastId = lastId;
        comments.clear();
        hasMore = true;
        pageRequestId = -1;
        if (video == null) {
            view.onCommentViewClosed();
            if (pending.isEmpty() && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } else if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Loads the next page, or the first one again when {@code refresh}. */
    public void loadCommentList(boolean refresh) {
        if (video == null) {
            return;
        }
        if (refresh) {
            page = 1;
            hasMore = true;
        } else if (pageRequestId != -1) {
            return;
        }
        if (!hasMore) {
            view.onCommentPageLoaded(new ArrayList<>(comments), page);
            return;
        }
        pageRequestId = send(QkdApi.social().getComments(video.getId(), pvId, page));
    }

    public void likeComment(int position) {
        CommentItemModel comment = getCommentAt(position);
        if (comment != null && !comment.isLiked()) {
            send(QkdApi.social().likeComment(comment.getId()));
        }
    }

    /** Sends a text (type 0) or voice (type 1, its seconds and uploaded url) comment. */
    public void sendComment(String content, int type, int voiceSeconds, String voiceUrl) {
        if (video != null) {
            send(QkdApi.social().sendComment(video.getId(), null, pvId, content, type, voiceSeconds, voiceUrl));
        }
    }

    public VideoItemModel getVideoItem() {
        return video;
    }

    /** The pv id of the comment list, which its replies carry on. */
    public String getLastId() {
        return lastId;
    }

    public CommentItemModel getCommentAt(int position) {
        return position >= 0 && position < comments.size() ? comments.get(position) : null;
    }

    private int send(EMRequest request) {
        pending.add(request.requestId);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return request.requestId;
    }

    @Subscribe
    public void onSocialEvent(SocialEvent event) {
        if (!pending.remove(event.requestId)) {
            return;
        }
        if (pending.isEmpty() && video == null) {
            EventBus.getDefault().unregister(this);
        }
        if (event.type == 27 && event.requestId == pageRequestId) {
            onPage(event);
        } else if (event.type == 29) {
            onSent(event);
        } else if (event.type == 30 && !event.success) {
            view.onCommentMessage(event.msg);
        }
    }

    /** Comments changed elsewhere: the first page again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        loadCommentList(true);
    }

    private void onPage(SocialEvent event) {
        pageRequestId = -1;
        CommentListResponse.Data data = event.success ? ((CommentListResponse) event.data).getData() : null;
        if (data == null) {
            view.onCommentsError(event.msg);
            return;
        }
        int loaded = (Integer) event.ext;
        if (loaded == 1) {
            comments.clear();
        }
        if (data.getItems() != null) {
            comments.addAll(data.getItems());
        }
        if (data.getPvId() != null) {
            lastId = data.getPvId();
        }
        hasMore = data.hasMore();
        page = loaded + 1;
        List<CommentItemModel> list = new ArrayList<>(comments);
        if (hasMore || loaded > 1) {
            view.onCommentsLoaded(list, hasMore, loaded);
        }
        if (!hasMore) {
            view.onCommentPageLoaded(list, loaded);
        }
        view.onCommentsLoadFinished(list, list.isEmpty() ? null : list.get(0).getId());
    }

    private void onSent(SocialEvent event) {
        SendCommentResponse response = (SendCommentResponse) event.data;
        SendCommentResponse.Data data = response == null ? null : response.getData();
        if (data != null && data.getForbidden() != 0) {
            view.onSendForbidden(response);
        } else if (event.success && data != null && data.getComment() != null) {
            comments.add(0, data.getComment());
            view.onCommentSent(data.getComment());
        } else {
            view.onSendError(String.valueOf(event.code), event.msg);
        }
    }
}
