/*
 * Shows the replies under one comment of a video as a paged list, lets the user like replies and
 * post new ones, and keeps both the loaded pages and sent replies in CommentCacheUtil. newInstance
 * packs the video, optional author comment and paging context into arguments. initView reads them
 * back, builds the adapter and hands them to CommentDetailPresenter, which loads pages and answers
 * through the ICommentDetailView callbacks (showComments, showLastComments, showLoadError,
 * onCommentSent, onCommentFailed, showForbiddenDialog). Replies are typed in a CommentDialog whose
 * speech input asks for permissions through PermissionManager, and show and dismiss add and remove
 * the fragment as a back-stack entry guarded by the dismissed flag.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDetailPresenter;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.ICommentDetailView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class CommentDetailFragment extends BaseFragment implements CommentDialog.OnSpeechPermissionListener, ICommentDetailView {
    /**
     * Argument keys written by newInstance and read back in initView; the author comment item and
     * id keys may be absent, in which case the reads in initView yield null.
     */
    public static final String KEY_VIDEO_ITEM = "key_video_item";
    public static final String KEY_AUTHOR_COMMENT_ITEM = "key_author_comment_item";
    public static final String KEY_AUTHOR_COMMENT_ID = "key_author_comment_id";
    public static final String KEY_PVID = "key_pvid";
    public static final String KEY_FROM_PAGE = "key_from_page";
    public static final String KEY_VIDEO_POSITION = "key_video_position";

    @BindView(R2.id.top_layout)
    RelativeLayout mTopLayout;
    @BindView(R2.id.reply_layout)
    RelativeLayout mReplyLayout;
    @BindView(R2.id.keyboard_detail_img)
    ImageView mKeyboardDetail;
    @BindView(R2.id.reply_tv)
    TextView mReplyTv;
    @BindView(R2.id.top_title_tv)
    TextView mTopTitleTv;
    @BindView(R2.id.top_close_img)
    ImageView mTopCloseImg;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    private CommentAdapter adapter;
    private CommentDetailPresenter presenter;
    /**
     * One page size shared by the load-more view and every BaseAdapterUtil.loadData call, so both
     * sides agree on when a page counts as full.
     */
    private static final int PAGE_SIZE = 10;

    private CommentDialog commentDialog;
    private int fromPage;
    /**
     * Starts true so the first show() proceeds; show sets it false and dismiss sets it true, which
     * makes repeated calls to either one a no-op until the other runs.
     */
    private boolean dismissed = true;

    private OnDismissListener dismissListener;

    private SmallVideoCommentDialog.OnActionVideoListener actionVideoListener;

    /**
     * Created only in requestPermissions on API 23 and above; below that it stays null and
     * onRequestPermissionsResult forwards nothing.
     */
    private PermissionManager permissionManager;
    private int videoPosition;
    /**
     * The author comment and its id are stored only when non-null and non-empty, so an absent key
     * reads back as null in initView rather than as an empty value.
     */
    public static CommentDetailFragment newInstance(VideoItemModel item, CommentItemModel authorComment,String authorCommentId, String pvid, int fromPage,
                                                    int position) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_VIDEO_ITEM, item);
        if (authorComment != null) {
            bundle.putSerializable(KEY_AUTHOR_COMMENT_ITEM, authorComment);
        }
        if (!TextUtils.isEmpty(authorCommentId)) {
            bundle.putString(KEY_AUTHOR_COMMENT_ID, authorCommentId);
        }
        bundle.putString(KEY_PVID, pvid);
        bundle.putInt(KEY_FROM_PAGE, fromPage);
        bundle.putInt(KEY_VIDEO_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The enter flag alone picks the slide animation; transit and nextAnim are ignored.
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.es_snack_in);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.es_snack_out);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // initView calls presenter.init and loadComments, so the presenter must already exist when
        // the view is set up.
        presenter = new CommentDetailPresenter(this);
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        // Assumes arguments were set by newInstance; a fragment created any other way has null
        // arguments and fails here.
        fromPage = arguments.getInt(KEY_FROM_PAGE);
        mKeyboardDetail.setVisibility(AbTestManager.getInstance().isKeyboardDetailEnabled() ? View.VISIBLE : View.GONE);
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        adapter = new CommentAdapter(getContext(), new ArrayList<>());
        adapter.setDetailMode(true);
        adapter.setFrom("8");
        // The end-of-list view is hidden, so reaching the last page shows no footer.
        adapter.setLoadMoreView(new BaseLoadMoreView().bind(adapter, PAGE_SIZE).setShowEndView(false));
        mRecyclerView.setAdapter(adapter);
        mTopLayout.setVisibility(View.VISIBLE);
        mTopTitleTv.setText("评论详情");
        mTopTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        // The title is centred in its RelativeLayout parent; the null check skips this if the
        // layout params are not yet set.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTopTitleTv.getLayoutParams();
        if (titleParams != null) {
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        mTopCloseImg.setImageResource(R.drawable.icon_detail_close_gray);
        mReplyLayout.setVisibility(View.VISIBLE);
        setupEmptyView();
        setupListeners();
        // Defaults to -1 when the position argument is missing; the value is only sent on in
        // CommentAddEvent.
        videoPosition = arguments.getInt(KEY_VIDEO_POSITION,-1);
        presenter.init((VideoItemModel) arguments.getSerializable(KEY_VIDEO_ITEM),
                (CommentItemModel) arguments.getSerializable(KEY_AUTHOR_COMMENT_ITEM),
                arguments.getString(KEY_PVID), arguments.getString(KEY_AUTHOR_COMMENT_ID), fromPage);
        // The same loadComments(false) call serves the first page, load-more and the error retry,
        // so the presenter has to track which page comes next.
        presenter.loadComments(false);
        // The video listener may be set before the adapter exists; it is applied here, and
        // setOnActionVideoListener applies it directly once the adapter exists, so either order
        // works.
        if (actionVideoListener != null) {
            adapter.setOnActionVideoListener(actionVideoListener);
        }
    }

    private void setupEmptyView() {
        // Inflated against the RecyclerView's parent only for layout params and not attached
        // (false); the adapter decides when to show it.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    private void setupListeners() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadComments(false);
            }
        }, mRecyclerView);
        adapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int type, int position, int subType, CommentAdapter.CommentViewHolder itemHolder) {
                // Types 1 and 2 open the reply dialog for the clicked position unless subType is
                // 1; type 3 likes that position; any other type is ignored.
                switch (type) {
                    case 1:
                    case 2:
                        if (subType != 1) {
                          showCommentDialog(position, false);
                        }
                        break;
                    case 3:
                        presenter.likeComment(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick(R2.id.iv_speech)
    public void onSpeechCommentClick(View view) {
        // Position 0 is passed to presenter.getReplyHint and sendComment; the reply bar below uses
        // the same position, only without starting speech input.
        showCommentDialog(0, true);
    }

    @OnClick(R2.id.reply_layout)
    public void onCommentClick(View view) {
        showCommentDialog(0, false);
    }

    @OnClick(R2.id.top_close_img)
    public void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Each call builds a new CommentDialog and keeps only the latest in commentDialog; the send
     * listener captures position, so the reply goes to the item that opened this dialog.
     */
    private void showCommentDialog(int position, boolean autoSpeech) {
        if (getContext() == null) {
            return;
        }
        commentDialog = new CommentDialog(getContext(), true);
        commentDialog.setOnSpeechPermissionListener(this);
        commentDialog.setFrom("8");
        commentDialog.setReplyHint(presenter.getReplyHint(position));
        commentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
            @Override
            public void onSendClick(String content, int cmt_type, int type, String dingComment) {
                presenter.sendComment(position, content, cmt_type, type, dingComment);
            }

            @Override
            public void onMuteChanged(boolean result) {
                if (actionVideoListener != null) {
                    actionVideoListener.onMuteChanged(result);
                }
            }
        });
        commentDialog.show(autoSpeech);
    }

    public void setCommentDialogVisible(boolean visible) {
        // No-op before any dialog was shown or once the activity is gone or finishing.
        if (commentDialog == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (visible) {
            commentDialog.showAgain();
        } else {
            commentDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter and presenter are released first, then the dialog is released, dismissed if
        // still showing and cleared, all before the base class tears down.
        if (adapter != null) {
            adapter.release();
        }
        presenter.onDestroy();
        if (commentDialog != null) {
            commentDialog.release();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void setReplyText(String comment) {
        mReplyTv.setText(comment);
    }

    @Override
    public void showLoadError(String message) {
        // Load-more is marked failed first, then an error view is shown whose click reloads
        // through the presenter, skipped if the presenter is null.
        adapter.loadMoreFail();
        BaseAdapterUtil.showErrorView(adapter, getContext(), true, null, getActivity().getString(R.string.network_error)
                , R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter == null) {
                            return;
                        }
                        presenter.loadComments(false);
                    }
                });
    }

    @Override
    public void showComments(List<CommentItemModel> list, int enableLike, String authorCommentId) {
        trackFetchDataDone();
        // fromPage 1 caches under VIDEO_REPLY and any other value under SMALL_VIDEO_REPLY; for
        // example, fromPage 2 stores the page as SMALL_VIDEO_REPLY keyed by the video id and
        // author comment id.
        CommentCacheUtil.getInstance().cacheList(fromPage == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY,
                list, enableLike, presenter.getVideoItem().getId(), authorCommentId);
        adapter.loadMoreComplete();
        BaseAdapterUtil.loadData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment),
                R.drawable.img_no_data, false, null, null, null, true);
    }
    @Override
    public void showLastComments(List<CommentItemModel> list, int enableLike, String authorCommentId) {
        CommentCacheUtil.getInstance().cacheList(fromPage == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY,
                list, enableLike, presenter.getVideoItem().getId(), authorCommentId);
        // loadMoreEnd stops further paging; the final page is appended only when non-empty, so an
        // empty last page leaves the shown items untouched.
        adapter.loadMoreEnd();
        if (list != null && list.size() > 0) {
            BaseAdapterUtil.loadData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment),
                    R.drawable.img_no_data, false, null, null, null, false, true);
        }
    }

    @Override
    public void onCommentSent(CommentItemModel comment, String authorCommentId) {
        // The reply is tagged with the author comment id before caching, so a cached item can be
        // matched to the thread it belongs to.
        comment.setCacheAuthorCommentId(authorCommentId);
        CommentCacheUtil.getInstance().cacheItem(fromPage == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY,comment);
        // addComment hands back a list, which is reloaded through loadData with the shared page
        // size and empty-state text.
        adapter.addComment(comment, (list) -> { BaseAdapterUtil.loadData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment),
                R.drawable.img_no_data, false, null, null, null); });
        mRecyclerView.scrollToPosition(2);
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
        // Notifies other screens that a comment was added, carrying 1001, the video position from
        // the arguments (-1 if absent) and the video id.
        EventBus.getDefault().post(new CommentAddEvent(1001,videoPosition, presenter.getVideoItem().getId()));
    }

    @Override
    public void onCommentFailed(String code, String message) {
        // The server message is always shown; only code "-8002" additionally files an error
        // report, and code must be non-null here.
        MsgUtilsWrapper.showToast(activityRef.get(), message);
        if (code.equals("-8002")) {
            ReportUtil.reportCommentError(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
    }

    public void show(@IdRes int containerViewId, FragmentManager fragmentManager, String tag) {
        // Ignored unless the fragment is currently dismissed, so a second show before dismiss does
        // not add it twice.
        if (!dismissed) {
            return;
        }
        dismissed = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerViewId, this,tag);
        // The back-stack entry lets the back key pop the fragment; commitAllowingStateLoss lets
        // the add run even after the activity state was saved.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        // dismissed is set before any fragment call, so a repeat call returns early; the back
        // stack is popped and the fragment also removed explicitly, and the listener runs only
        // after both.
        try {
            dismissed = true;
            getFragmentManager().popBackStack();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } catch (Exception e) {

        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnActionVideoListener {
        void onActionVideo(boolean value);
    }

    @Override
    public void showForbiddenDialog(SendCommentResponse sendCommentResponse) {
        // The forbidden value from the response data and the response message decide which
        // grievance dialog GrievanceDialogHelper shows.
        int forbidden = sendCommentResponse.getData().getForbidden();
        GrievanceDialogHelper.show(forbidden, sendCommentResponse.getMessage(), activityRef.get());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Results are forwarded under request code 1004, the same code requestPermissions
            // uses, whatever code arrived.
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    @Override
    public void requestPermissions(PermissionManager.OnPermissionListener permissionListener) {
        // Below API 23 the listener is granted immediately and no PermissionManager is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // A new PermissionManager is made on every request and replaces the previous one, so
        // results go to the latest request's listener.
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions(permissions, 1004, permissionListener);
    }

    public void setOnActionVideoListener(SmallVideoCommentDialog.OnActionVideoListener listener) {
        this.actionVideoListener = listener;
        // Stores the listener for initView and also applies it now if the adapter already exists,
        // so a later call replaces the adapter's listener.
        if (adapter != null && actionVideoListener != null) {
            adapter.setOnActionVideoListener(actionVideoListener);
        }
    }
}
