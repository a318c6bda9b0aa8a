/*
 * Loads and keeps the replies to one comment, with that comment at index 0 when it was given, and
 * passes copies of the list to the view page by page. Each request goes through send, which
 * records its id in pending and registers on EventBus. onSocialEvent takes only answers whose ids
 * are pending, unregisters once none remain, and routes page answers to onPage and send answers to
 * onSent. init must come before loading or sending, and onDestroy drops the view.
 */
package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import statistic.report.ReportUtil;

/**
 * The replies to one comment for an ICommentDetailView: the comment (when given) first, then its replies page by
 * page; likes and new replies. It is on EventBus while answers are awaited.
 */
public class CommentDetailPresenter {

    private final List<CommentItemModel> comments = new ArrayList<>();
    /**
     * Ids of the requests whose answers are still awaited; answers with any other id are ignored.
     */
    private final Set<Integer> pending = new HashSet<>();
    private ICommentDetailView view;
    private VideoItemModel video;
    private CommentItemModel head;
    private String pvId;
    private String commentId;
    private int fromPage;
    private int page;
    private boolean hasMore;
    /**
     * Id of the page request in flight, or -1 when there is none; it stops a second page load and
     * lets onSocialEvent match the page answer.
     */
    private int pageRequestId = -1;

    public CommentDetailPresenter(ICommentDetailView view) {
        this.view = view;
    }

    /**
     * Starts over with the replies to {@code comment} (or, when it is null, to the comment commentId names) under
     * {@code video}; pvId goes with the replies sent, fromPage (1 video, 2 small video) with their reports.
     */
    public void init(VideoItemModel video, CommentItemModel comment, String pvId, String commentId, int fromPage) {
        this.video = video;
        this.head = comment;
        this.pvId = pvId;
        // A given comment's own id wins over the commentId argument.
        this.commentId = comment != null ? comment.getId() : commentId;
        this.fromPage = fromPage;
        comments.clear();
        page = 1;
        hasMore = true;
        pageRequestId = -1;
        if (comment != null) {
            comments.add(comment);
            // Position 0 is the head comment here, so the reply bar starts by naming its author.
            view.setReplyText(getReplyHint(0));
        }
    }

    /** Loads the next page of replies, or the first one again when {@code refresh}. */
    public void loadComments(boolean refresh) {
        if (commentId == null || view == null) {
            return;
        }
        if (refresh) {
            page = 1;
            hasMore = true;
        } else if (pageRequestId != -1) {
            return;
        }
        if (!hasMore) {
            view.showLastComments(new ArrayList<CommentItemModel>(), page, commentId); // nothing more to show
            return;
        }
        pageRequestId = send(QkdApi.social().getReplies(commentId, page));
    }

    public void likeComment(int position) {
        CommentItemModel comment = getTarget(position);
        if (comment != null && !comment.isLiked()) {
            send(QkdApi.social().likeComment(comment.getId()));
        }
    }

    /** Who a reply written at {@code position} answers, as the input's hint; null when nobody is there. */
    public String getReplyHint(int position) {
        CommentItemModel target = getTarget(position);
        return target == null ? null : "回复 " + target.getNickname();
    }

    /** Sends a reply to the comment; a text answering one of its replies names that reply's author. */
    public void sendComment(int position, String content, int type, int voiceSeconds, String voiceUrl) {
        if (commentId == null) {
            return;
        }
        CommentItemModel target = getTarget(position);
        // Only a text reply to one of the replies gets the prefix. A reply to the head comment
        // (whose id equals commentId) or to an empty position is sent as written. Example: if
        // position 2 holds a reply by nickname N, the text "hi" is sent as the prefix, then N,
        // then the colon, then "hi".
        if (type == 0 && target != null && !commentId.equals(target.getId())) {
            content = "回复@" + target.getNickname() + "：" + content;
        }
        send(QkdApi.social().sendComment(video.getId(), commentId, pvId, content, type, voiceSeconds, voiceUrl));
    }

    public VideoItemModel getVideoItem() {
        return video;
    }

    public void onDestroy() {
        view = null;
        pending.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private CommentItemModel getTarget(int position) {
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
        // remove both checks the id and consumes it, so a repeated or foreign answer does nothing.
        if (!pending.remove(event.requestId)) {
            return;
        }
        // The presenter leaves the bus between requests, and the next send registers it again.
        if (pending.isEmpty()) {
            EventBus.getDefault().unregister(this);
        }
        if (event.type == 28 && event.requestId == pageRequestId) {
            onPage(event);
        } else if (event.type == 29) {
            onSent(event);
        } else if (event.type == 30 && !event.success) {
            view.onCommentFailed(String.valueOf(event.code), event.msg);
        }
    }

    private void onPage(SocialEvent event) {
        // This is cleared before the error check, so a failed page can be asked for again.
        pageRequestId = -1;
        CommentListResponse.Data data = event.success ? ((CommentListResponse) event.data).getData() : null;
        if (data == null) {
            view.showLoadError(event.msg);
            return;
        }
        // The answer's ext is read as the page it was for; page 1 rebuilds the list with the head
        // kept first. Example: ext 1 with 10 items gives the head plus 10 replies, and page
        // becomes 2.
        int loaded = (Integer) event.ext;
        if (loaded == 1) {
            comments.clear();
            if (head != null) {
                comments.add(head);
            }
        }
        if (data.getItems() != null) {
            comments.addAll(data.getItems());
        }
        hasMore = data.hasMore();
        page = loaded + 1;
        if (hasMore) {
            view.showComments(new ArrayList<>(comments), loaded, commentId);
        } else {
            view.showLastComments(new ArrayList<>(comments), loaded, commentId);
        }
    }

    private void onSent(SocialEvent event) {
        SendCommentResponse response = (SendCommentResponse) event.data;
        SendCommentResponse.Data data = response == null ? null : response.getData();
        boolean sent = event.success && data != null && data.getComment() != null;
        // The result is reported for every send answer, sent or not, before the view hears of it.
        ReportUtil.reportCommentResult(new ReportInfo().setVideoId(video.getId())
                .setFrom(String.valueOf(fromPage)).setResult(sent ? "2" : "1"));
        // A forbidden answer wins even when a comment came back.
        if (data != null && data.getForbidden() != 0) {
            view.showForbiddenDialog(response);
        } else if (sent) {
            // Index 1 places the new reply right after the entry at index 0; an empty list takes
            // it at 0.
            comments.add(comments.isEmpty() ? 0 : 1, data.getComment()); // under the comment replied to
            view.onCommentSent(data.getComment(), commentId);
        } else {
            view.onCommentFailed(String.valueOf(event.code), event.msg);
        }
    }
}
