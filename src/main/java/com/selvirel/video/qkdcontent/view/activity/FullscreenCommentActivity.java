/*
 * Shows a right-docked fullscreen comment panel for the video passed in the intent, plus a reply
 * panel that slides over it for one chosen comment. The activity implements ICommentView, so
 * CommentPresenter reports top-level list results back to it; the anonymous detailView does the
 * same for CommentDetailPresenter and detailAdapter. A single CommentDialog serves both panels,
 * and its send listener picks the presenter that matches the visible panel, using
 * selectedCommentPosition as the reply target. EventBus registration lasts from onCreate to
 * onDestroy, so a fullscreen-video event can close the screen, and each sent comment is cached and
 * broadcast as events.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDetailPresenter;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentDetailView;
import com.selvirel.video.qkdbase.comment.ICommentView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.CommentAddForFullScreenEvent;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.NoAnimLinearLayoutManager;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Opened through the router by this route string. The caller must put a VideoItemModel under
 * extra_news_item_model, or onCreate finishes the activity before any view is wired.
 */
@Route("qkan://app/fullscreen_comment_activity")
public class FullscreenCommentActivity extends AppCompatActivity implements View.OnClickListener, ICommentView {

    /**
     * Page size shared by both load-more views and every BaseAdapterUtil.loadData call, so the
     * adapters can judge whether a page was full.
     */
    private static final int pageSize = 10;
    private View overlayView;
    private RelativeLayout commentRoot, centerProgress;
    private MsgView commentMsgView;
    private RecyclerView commentList;
    private RelativeLayout detailRoot, detailCenterProgress;
    private MsgView detailMsgView;
    private RecyclerView detailList;
    private TextView detailTitle;
    private CommentDialog commentDialog;
    private CommentPresenter commentPresenter;
    private CommentAdapter commentAdapter, detailAdapter;
    private CommentDetailPresenter detailPresenter;
    private VideoItemModel videoItem;
    /**
     * selectedCommentPosition is the reply target in the detail list. The value -1 means no
     * target: sendClickListener then drops input typed while the detail panel is showing. Closing
     * the detail panel resets it to -1.
     */
    private int pagerIndex, feedPosition, selectedCommentPosition = -1;
    private PermissionManager permissionManager;
    private Animation exitAnimation, enterAnimation;
    /**
     * True from the start to the end of the detail panel's exit animation. While it is set,
     * onBackPressed skips the panel-closing branch and finishes the activity instead of starting
     * the slide-out a second time.
     */
    boolean hideAnimating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky mode keeps the navigation bar hidden and lets it reappear only briefly
        // after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Slides the activity in from the right; finish() applies the matching right-out animation
        // on exit.
        overridePendingTransition(R.anim.anim_right_in, 0);
        setContentView(R.layout.activity_fullscreen_comment);
        // Docks the window to the right edge, leaving the overlay view on the left as the
        // tap-to-close area.
        getWindow().setGravity(Gravity.RIGHT);
        // EventBus throws if the same subscriber is registered twice, so the check makes this step
        // safe to repeat.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        overlayView = findViewById(R.id.v_view);
        commentRoot = (RelativeLayout) findViewById(R.id.rl_comment_root);
        commentMsgView = (MsgView) findViewById(R.id.mv_comment);
        commentList = (RecyclerView) findViewById(R.id.rv_comment);
        centerProgress = (RelativeLayout) findViewById(R.id.rl_comment_center_progress);

        detailRoot = (RelativeLayout) findViewById(R.id.rl_comment_root_detail);
        detailTitle = (TextView) findViewById(R.id.tv_comment_title_detail);
        detailMsgView = (MsgView) findViewById(R.id.mv_comment_detail);
        detailList = (RecyclerView) findViewById(R.id.rv_comment_detail);
        detailCenterProgress = (RelativeLayout) findViewById(R.id.rl_comment_center_progress_detail);

        overlayView.setOnClickListener(this);
        commentMsgView.setOnClickListener(this);
        detailMsgView.setOnClickListener(this);
        detailTitle.setOnClickListener(this);
        if (getIntent() != null) {
            pagerIndex = getIntent().getIntExtra("extra_pager_index", 0);
            feedPosition = getIntent().getIntExtra("extra_feed_position", -1);
            videoItem = (VideoItemModel) getIntent().getSerializableExtra("extra_news_item_model");
            // Returning here leaves the presenters, adapters and dialog null. That is why
            // onDestroy and the dialog methods check for null.
            if (videoItem == null) {
                finish();
                return;
            }
            commentList.setLayoutManager(new NoAnimLinearLayoutManager(this));
            detailList.setLayoutManager(new NoAnimLinearLayoutManager(this));
            commentPresenter = new CommentPresenter(this);
            // detailView is a field initializer, so it already exists when onCreate runs and can
            // be handed to the presenter here.
            detailPresenter = new CommentDetailPresenter(detailView);
            commentAdapter = new CommentAdapter(this, new ArrayList<>(), true);
            // The load-more footer is bound to the page size and hides the end-of-list view. The
            // next line stops load-more from firing when the first page does not fill the screen.
            commentAdapter.setLoadMoreView(new BaseLoadMoreView().bind(commentAdapter, pageSize).setShowEndView(false));
            commentAdapter.disableLoadMoreIfNotFullPage(commentList);
            if (actionVideoListener != null) {
                commentAdapter.setOnActionVideoListener(actionVideoListener);
            }
            bindEmptyView(commentAdapter, commentList);
            commentList.setAdapter(commentAdapter);
            enterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_out);
            bindCommentListeners();
            // Starts the first page fetch. Results arrive later through the ICommentView
            // callbacks, which hide the spinner shown in loadComments.
            loadComments();
            commentDialog = createCommentDialog();
        } else {
            finish();
        }
    }

    /**
     * The list's parent is used only for layout params. The view is not attached (false), because
     * the adapter shows it itself when the list is empty.
     */
    private void bindEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        adapter.setEmptyView(LayoutInflater.from(this).inflate(
                com.selvirel.video.qkdcontent.R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
    }

    /**
     * initComments with page 1 points the presenter at this video from the start.
     * loadCommentList(false) then fetches the first page, and the center spinner stays up until
     * onCommentsLoaded (when hasMore), onCommentsLoadFinished, onCommentsError or
     * onCommentPageLoaded hides it.
     */
    public void loadComments() {
        commentPresenter.initComments(videoItem, null, 1, null);
        commentPresenter.loadCommentList(false);
        setCenterProgressVisible(true);
    }

    private void bindCommentListeners() {
        // Types 1 and 2 open the reply panel for the tapped comment, and type 3 likes it. position
        // indexes the presenter's top-level list, which showCommentDetail reads through
        // getCommentAt.
        commentAdapter.setOnCommentItemClickListener((CommentAdapter.OnCommentItemClickListener) (type, position, extra, holder) -> {
            switch (type) {
                case 1:
                case 2:
                    showCommentDetail(position, null);
                    break;
                case 3:
                    commentPresenter.likeComment(position);
                    break;
                default:
                    break;
            }
        });
        // Each time the list nears its end, the presenter fetches the next page, which comes back
        // through onCommentsLoaded or onCommentPageLoaded.
        commentAdapter.setOnLoadMoreListener(() -> commentPresenter.loadCommentList(false), commentList);
    }

    @Override
    public void onClick(View v) {
        // The top-level input passes showDetailComment false, so selectedCommentPosition keeps its
        // value. The detail input targets position 0, the first item of the reply list.
        if (v.getId() == R.id.mv_comment) {
            toggleCommentDialog(true, false, -1, false);
        } else if (v.getId() == R.id.mv_comment_detail) {
            toggleCommentDialog(true, true, 0, false);
        } else if (v.getId() == R.id.tv_comment_title_detail) {
            // Dropping detailAdapter makes late detailView callbacks return early instead of
            // touching a hidden list. Resetting the position stops later input from being sent as
            // a reply.
            setDetailPanelVisible(false);
            detailAdapter = null;
            selectedCommentPosition = -1;
        } else if (v.getId() == R.id.v_view) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the right-out exit animation replaces the default
        // transition.
        overridePendingTransition(0, R.anim.anim_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentPresenter != null) {
            commentPresenter.initComments(null, null, 1, null); // off EventBus once its answers are in
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Back is handled in layers: it first closes an open input dialog, then the reply panel, and
     * only then the activity.
     */
    @Override
    public void onBackPressed() {
        if (commentDialog != null && commentDialog.isShowing()) {
            toggleCommentDialog(false, false, -1, false);
        } else {
            // The panel counts as open only while it is visible and not already sliding out. For
            // example, a second back press during the exit animation falls through to finish().
            if (detailRoot != null && detailRoot.getVisibility() == View.VISIBLE && !hideAnimating) {
                setDetailPanelVisible(false);
                detailAdapter = null;
                selectedCommentPosition = -1;
                return;
            }
            try {
                finish();
                super.onBackPressed();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onCommentViewClosed() {

    }

    /**
     * POSTING delivers the event on the thread that posted it. An event with type 0 closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoPlayEvent(NewFullScreenVideoEvent event) {
        if (event.type == 0) {
            finish();
        }
    }

    private void setCenterProgressVisible(boolean visible) {
        centerProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setDetailProgressVisible(boolean visible) {
        detailCenterProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing is a no-op when the dialog was never created. A reply request stores position as the
     * send target and asks detailPresenter for that comment's hint; tapping the detail input, for
     * example, uses position 0.
     */
    private void toggleCommentDialog(boolean show, boolean showDetailComment, int position, boolean scrollTop) {
        if (show) {
            if (commentDialog == null) {
                return;
            }
            commentDialog.show(scrollTop);
            if (showDetailComment) {
                selectedCommentPosition = position;
                commentDialog.setReplyHint(detailPresenter.getReplyHint(position));
            }
        } else {
            if (commentDialog != null) {
                commentDialog.dismiss();
            }
        }
    }

    /**
     * Forwards mute changes from comment items and the dialog as a VideoEvent of type 28 that
     * carries pagerIndex and the flag. Nothing in this class subscribes to it.
     */
    SmallVideoCommentDialog.OnActionVideoListener actionVideoListener = new SmallVideoCommentDialog.OnActionVideoListener() {
        @Override
        public void onMuteChanged(boolean isStart) {
            VideoEvent videoEvent = new VideoEvent().type(28).data(pagerIndex).ext(isStart);
            EventBus.getDefault().post(videoEvent);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    };

    private CommentDialog.OnSpeechPermissionListener speechPermissionListener = new CommentDialog.OnSpeechPermissionListener() {
        @Override
        public void requestPermissions(PermissionManager.OnPermissionListener permissionListener) {
            // Runtime permissions do not exist below API 23, so the listener is told at once that
            // they are granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (permissionListener != null) {
                    permissionListener.onGranted();
                }
            } else {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO};
                // A new manager is made for each request and kept in the field, so
                // onRequestPermissionsResult can pass the system's answer on to it.
                permissionManager = new PermissionManager(FullscreenCommentActivity.this);
                permissionManager.requestPermissions(permissions, 1004, permissionListener);
            }
        }
    };

    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSendClick(String content, int paddingLeft, int paddingRight, String path) {
            // Guests are sent to the login route and their text is not sent. Once logged in, they
            // must tap send again.
            if (AccountUtil.getInstance().isLoggedIn()) {
                // Input goes to the reply presenter only while the reply panel is visible and a
                // target has been chosen. With selectedCommentPosition at -1, the text is dropped.
                if (detailRoot.getVisibility() == View.VISIBLE) {
                    if (selectedCommentPosition >= 0) {
                        detailPresenter.sendComment(selectedCommentPosition, content, paddingLeft, paddingRight, path);
                    } else {
                        return;
                    }
                } else {
                    commentPresenter.sendComment(content, paddingLeft, paddingRight, path);
                }
            } else {
                Router.build("qkan://app/account_login")
                        .with("from", "8")
                        .with("extra_login_dialog_fragment_style", Integer.valueOf(0))
                        .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_interaction))
                        .go(FullscreenCommentActivity.this);
            }
        }

        @Override
        public void onMuteChanged(boolean isSpeechType) {
            if (actionVideoListener != null) {
                actionVideoListener.onMuteChanged(isSpeechType);
            }
        }
    };

    /**
     * Wires the dialog's permission, send and dismiss callbacks to the listener fields above.
     * Those fields are set when the activity is constructed, before onCreate calls this method.
     */
    private CommentDialog createCommentDialog() {
        CommentDialog dialog = new CommentDialog(this, true);
        dialog.setFrom("8");
        dialog.setOnSpeechPermissionListener(speechPermissionListener);
        dialog.setOnSendClickListener(sendClickListener);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // The answer is forwarded under 1004, the same request code that
            // speechPermissionListener uses when it asks.
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
        }
    };

    /**
     * Receives results from CommentDetailPresenter for the reply panel. Each list callback returns
     * early when detailAdapter is null, which happens after the panel is closed.
     */
    ICommentDetailView detailView = new ICommentDetailView() {
        @Override
        public void setReplyText(String message) {
        }

        @Override
        public void showComments(List<CommentItemModel> list, int page, String lastId) {
            // Replies are cached under the video's id before the null check, so a page that
            // arrives after the panel closes is still stored.
            CommentCacheUtil.getInstance().cacheList(CommentCacheUtil.CacheFrom.VIDEO_REPLY, list, page, videoItem.getId(), lastId);
            if (detailAdapter == null) {
                return;
            }
            // Finishes the load-more spinner, then hands the page to loadData with the shared page
            // size, so a short page can end paging.
            detailAdapter.loadMoreComplete();
            BaseAdapterUtil.loadData(true, list, pageSize, detailAdapter,
                    getString(com.selvirel.video.qkdcontent.R.string.empty_comment),
                    com.selvirel.video.qkdcontent.R.drawable.img_no_data, false, null, null, null);
        }

        @Override
        public void showLastComments(List<CommentItemModel> list, int page, String lastId) {
            CommentCacheUtil.getInstance().cacheList(CommentCacheUtil.CacheFrom.VIDEO_REPLY, list, page, videoItem.getId(), lastId);
            if (detailAdapter == null) {
                return;
            }
            // On the last page the footer is finished first. An empty final page adds nothing and
            // leaves the current list as it is.
            detailAdapter.loadMoreEnd();
            if (list != null && list.size() > 0) {
                BaseAdapterUtil.loadData(true, list, pageSize, detailAdapter,
                        getString(com.selvirel.video.qkdcontent.R.string.empty_comment),
                        com.selvirel.video.qkdcontent.R.drawable.img_no_data, false, null, null, null, false, true);
            }
        }

        @Override
        public void showLoadError(String message) {
            if (detailAdapter == null) {
                return;
            }
            detailAdapter.loadMoreFail();
            // Shows the network-error view inside the reply list. Tapping it refetches through
            // detailPresenter.loadComments(false), with the same flag the load-more listener uses.
            BaseAdapterUtil.showErrorView(detailAdapter, FullscreenCommentActivity.this, true, null,
                    getString(com.selvirel.video.qkdcontent.R.string.network_error),
                    com.selvirel.video.qkdcontent.R.drawable.img_network_err, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailPresenter.loadComments(false);
                        }
                    });
        }

        @Override
        public void onCommentSent(CommentItemModel item, String targetItemId) {
            // Tags the new reply with the id of the comment it answers before caching it.
            item.setCacheAuthorCommentId(targetItemId);
            CommentCacheUtil.getInstance().cacheItem(CommentCacheUtil.CacheFrom.VIDEO_REPLY, item);
            detailAdapter.addComment(item, item1 -> {
                BaseAdapterUtil.loadData(true, item1, pageSize, detailAdapter,
                        getString(com.selvirel.video.qkdcontent.R.string.empty_comment),
                        com.selvirel.video.qkdcontent.R.drawable.img_no_data, false, null, null, null);
            });
            detailList.scrollToPosition(1);
            MsgUtilsWrapper.showToast(FullscreenCommentActivity.this, "评论成功");
        }

        @Override
        public void onCommentFailed(String errorCode, String errorMessage) {
            MsgUtilsWrapper.showToast(FullscreenCommentActivity.this, errorMessage);
            // This one error code also sends an interaction report with type 3 and action 0, next
            // to the toast.
            if (errorCode.equals("-8002")) {
                ReportUtil.reportInteraction(new ReportInfo().setType("3").setAction("0").setTime(""));
            }
        }

        @Override
        public void showForbiddenDialog(SendCommentResponse sendCommentResponse) {
            GrievanceDialogHelper.show(sendCommentResponse.getData().getForbidden(), sendCommentResponse.getMessage(), FullscreenCommentActivity.this);
        }
    };

    /**
     * Caching and hiding the spinner happen only when hasMore is true. The page is passed to the
     * adapter either way.
     */
    @Override
    public void onCommentsLoaded(List<CommentItemModel> v, boolean hasMore, int page) {
        if (hasMore) {
            CommentCacheUtil.getInstance().cacheList(CommentCacheUtil.CacheFrom.VIDEO, v, page, videoItem.getId(), null);
            setCenterProgressVisible(false);
        }
        commentAdapter.loadMoreComplete();
        BaseAdapterUtil.loadData(true, v, pageSize, commentAdapter,
                getString(R.string.empty_comment), R.drawable.img_no_data, false,
                null, null, null, false, true);
    }

    @Override
    public void onCommentsLoadFinished(List<CommentItemModel> v, String firstId) {
        setCenterProgressVisible(false);
    }

    @Override
    public void onCommentsError(String message) {
        commentAdapter.loadMoreFail();
        setCenterProgressVisible(false);
        BaseAdapterUtil.showErrorView(commentAdapter, this, true, null,
                getString(com.selvirel.video.qkdcontent.R.string.network_error),
                com.selvirel.video.qkdcontent.R.drawable.img_network_err,
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentPresenter.loadCommentList(false);
                    }
                });
    }

    /**
     * Page 1 or lower fills the list and caches it. For example, page 2 only ends load-more and
     * adds no items from v.
     */
    @Override
    public void onCommentPageLoaded(List<CommentItemModel> v, int page) {
        setCenterProgressVisible(false);
        if (page <= 1) {
            CommentCacheUtil.getInstance().cacheList(CommentCacheUtil.CacheFrom.VIDEO, v, page, videoItem.getId(), null);
            commentAdapter.loadMoreComplete();
            BaseAdapterUtil.loadData(true, v, pageSize, commentAdapter,
                    getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
        } else {
            commentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onCommentMessage(String message) {
        MsgUtilsWrapper.showToast(this, message);
    }

    /**
     * A new top-level comment is cached, added to the list and broadcast. CommentAddEvent carries
     * the feed position and video id, so other screens can update their counts.
     */
    @Override
    public void onCommentSent(CommentItemModel variable) {
        CommentCacheUtil.getInstance().cacheItem(CommentCacheUtil.CacheFrom.VIDEO, variable);
        commentAdapter.addComment(variable, list -> BaseAdapterUtil.loadData(true, list, pageSize, commentAdapter, getString(R.string.empty_comment),
                R.drawable.img_no_data,
                false, null, null, null, true));
        // The event type depends on the pager: pagerIndex 3 gives 1004, and any other value, for
        // example 0, gives 1001.
        int type1 = pagerIndex != 3 ? 1001 : 1004;
        EventBus.getDefault().post(new CommentAddEvent(type1, feedPosition, videoItem.getId()));
        if (videoItem != null) {
            //评论成功后刷新全屏
            EventBus.getDefault().post(CommentAddForFullScreenEvent.newInstance().setVideoId(videoItem.getId()));
        }

        commentList.scrollToPosition(1);
        MsgUtilsWrapper.showToast(this, "评论成功");

        if (videoItem != null) {
            // The result code "2" marks a successful send. onSendError reports the same fields
            // with "1".
            ReportUtil.reportCommentResult(new ReportInfo()
                    .setVideoId(videoItem.getId())
                    .setId(variable.getId())
                    .setFrom("3")
                    .setResult("2"));
        }
    }

    @Override
    public void onSendError(String errorCode, String errorMessage) {
        MsgUtilsWrapper.showToast(this, errorMessage);
        // This error code also triggers the interaction report that the reply path sends.
        if (errorCode.equals("-8002")) {
            ReportUtil.reportInteraction(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
        if (videoItem != null) {
            ReportUtil.reportCommentResult(new ReportInfo().setVideoId(videoItem.getId())
                    .setFrom("3").setResult("1"));
        }
    }

    @Override
    public void onSendForbidden(SendCommentResponse sendCommentResponse) {
        GrievanceDialogHelper.show(sendCommentResponse.getData().getForbidden(), sendCommentResponse.getMessage(), FullscreenCommentActivity.this);
    }

    /**
     * Builds a fresh detail adapter for each opening, so earlier replies never carry over.
     * detailPresenter is seeded with the chosen comment and the lastId of the top-level presenter.
     * If position is valid but getCommentAt returns null, init is skipped and loadComments runs on
     * the presenter's earlier state.
     */
    private void showCommentDetail(int position, String targetItemId) {
        detailAdapter = new CommentAdapter(this, new ArrayList<>(), true);
        detailAdapter.setDetailMode(true);
        detailAdapter.setFrom("8");
        detailAdapter.disableLoadMoreIfNotFullPage(detailList);
        detailAdapter.setLoadMoreView(new BaseLoadMoreView().bind(detailAdapter, pageSize).setShowEndView(false));
        detailAdapter.setOnActionVideoListener(actionVideoListener);
        bindEmptyView(detailAdapter, detailList);
        detailList.setAdapter(detailAdapter);
        bindDetailListeners();
        setDetailPanelVisible(true);
        VideoItemModel newsItemModel = commentPresenter.getVideoItem();
        String lastId = commentPresenter.getLastId();
        // A negative position initializes the presenter with no comment, only targetItemId.
        if (position >= 0) {
            CommentItemModel item = commentPresenter.getCommentAt(position);
            if (item != null) {
                detailPresenter.init(newsItemModel, CommentItemModel.turnCommentMOdel(item), lastId, null, 1);
            }
        } else {
            detailPresenter.init(newsItemModel, null, lastId, targetItemId, 1);
        }
        detailPresenter.loadComments(false);
    }

    private void bindDetailListeners() {
        detailAdapter.setOnLoadMoreListener(() -> detailPresenter.loadComments(false), detailList);
        // Here parent is the tapped comment's index in the reply list, and it becomes the reply
        // target. A subItem of 1 is ignored.
        detailAdapter.setOnCommentItemClickListener((CommentAdapter.OnCommentItemClickListener) (type, parent, subItem, holder) -> {
            switch (type) {
                case 1:
                case 2:
                    if (subItem == 1) {
                        return;
                    }
                    int position = parent;
                    toggleCommentDialog(true, true, position, false);
                    break;
                case 3:
                    detailPresenter.likeComment(parent);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Showing sets the panel visible before the slide-in starts. Hiding sets it GONE only in
     * onAnimationEnd, so the panel stays visible while it slides out. When there is no exit
     * animation, it is hidden at once.
     */
    private void setDetailPanelVisible(boolean visible) {
        if (visible) {
            detailRoot.setVisibility(View.VISIBLE);
            if (enterAnimation != null) {
                detailRoot.startAnimation(enterAnimation);
            }
        } else {
            if (exitAnimation == null) {
                detailRoot.setVisibility(View.GONE);
            } else {
                // The listener is set again on each hide. It drives hideAnimating, which
                // onBackPressed checks.
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        hideAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideAnimating = false;
                        detailRoot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                detailRoot.startAnimation(exitAnimation);
            }
        }
    }
}
