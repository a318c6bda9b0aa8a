/*
 * Runs a full-screen vertical pager of short videos and ads, with like, favorite, follow, comment,
 * danmaku and share controls. Launch extras go to an ISmallVideoDetailPresenter, which supplies
 * the video list and calls back through the view and player-listener methods here. One shared
 * player view moves between pages. The page transformer spots a settled page, resetViewPager tears
 * down the old one, and switchToPage attaches the player or an ad helper, or parks the page in
 * mPendingGroup until showVideoList brings data. EventBus handlers keep follow, comment-count and
 * login state in step with other screens.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.zhouwei.library.CustomPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.qukan.media.player.QkmPlayOption;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.LiveConfigModel;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.util.HandleAfterLoginActionManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.ListScrollAnimView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.viewpager.VerticalViewPager;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.manager.danmaku.SmallVideoDanmakuManager;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuContainerLayout;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.util.SendPresupposeCommentGuideManager;
import com.selvirel.video.qkdcontent.view.ISmallVideoDetailView;
import com.selvirel.video.qkdcontent.view.adapter.VerticalPageAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.qkdcontent.weight.LoveAnimView;
import com.selvirel.video.qkdcontent.weight.SmallVideoLiveLayout;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;
import com.weiqi.slog.SLog;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticsUtil;
import statistic.report.ReportUtil;

/**
 * Implements the presenter's view interface, the player listener, the comment dialog's
 * speech-permission hook, the share callback and the speech result listener, so every one of these
 * callbacks lands in this fragment and works on the same fields.
 */
public class SmallVideoDetailFragment extends BaseFragment implements
        CommentDialog.OnSpeechPermissionListener, ISocialShareView, SpeechButton.OnSpeechResultListener,
        SmallVideoPlayerManager.OnSmallVideoPlayListener, ISmallVideoDetailView {

    public static final String TAG = "SmallVideoDetailFragment";

    /**
     * Spinner shown by switchToPage while a page waits for its data, and handed to the ad helper
     * as its loading view; showVideoList and showError hide it again.
     */
    @BindView(R.id.view_loadmore_progress)
    ProgressWheel mViewLoadmoreProgress;
    @BindView(R.id.vertical_view_pager)
    VideoVerticalViewpager mVerticalViewPager;
    @BindView(R.id.tv_av_comment_list)
    TextView mCommentListTv;
    @BindView(R.id.tv_av_like)
    TextView mLikeTv;
    /**
     * Count badges that pop up on like and favorite; setNubMargins moves them sideways depending
     * on whether the extra share button is visible.
     */
    @BindView(R.id.tv_small_detail_like_nub)
    TextView mLikeNubTv;
    @BindView(R.id.tv_small_detail_collection_nub)
    TextView mCollectionNubTv;
    @BindView(R.id.tv_av_collection)
    TextView mCollectionTv;
    @BindView(R.id.layout_bottom)
    LinearLayout mLayoutBottom;

    @BindView(R.id.tv_video_title)
    TextView mTitleTv;
    @BindView(R.id.small_detail_comment)
    RelativeLayout smallDetailComment;
    @BindView(R.id.small_detail_comment_red)
    RelativeLayout smallDetailCommentRed;

    @BindView(R.id.small_detail_wechat)
    TextView mSmallDetailWechat;
    @BindView(R.id.iv_top_share)
    ImageView mTopShareImg;
    @BindView(R.id.fl_content_layout)
    FrameLayout mFrameContentLayout;
    @BindView(R.id.ll_live)
    SmallVideoLiveLayout mLlLive;
    @BindView(R.id.view_live)
    LiveView mViewMediaLive;

    @BindView(R.id.layout_media)
    LinearLayout mLayoutMedia;
    @BindView(R.id.media_icon_img)
    SimpleDraweeView mMediaIconImg;
    @BindView(R.id.small_detail_ll_desc)
    LinearLayout mLlDesc;
    @BindView(R.id.media_name_img)
    TextView mMediaNameImg;
    @BindView(R.id.tv_attention)
    TextView mIvAttention;
    @BindView(R.id.love_anim_view)
    LoveAnimView mLoveView;
    @BindView(R.id.tv_av_comment)
    SpeechButton mSpeechBtn;
    /**
     * Slot for the content ad built in onVideoLiked; it is emptied and hidden by hideContentAd,
     * and hidden or restored mid-swipe by updateContentAdVisibility.
     */
    @BindView(R.id.rl_content_ad)
    FrameLayout mRlContentAd;

    @BindView(R.id.iv_small_detail_voice)
    ImageView mIvVoice;
    @BindView(R.id.ll_voice)
    LinearLayout mLlVoice;

    @BindView(R.id.small_detail_danmaku_layout)
    DanmakuContainerLayout mLlDanmaku;

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Ad description group and its children, all passed to SmallVideoAdViewHelper in attachAdView;
     * onPageScrolled and resetUi also toggle the group directly.
     */
    @BindView(R.id.ad_des_layout)
    LinearLayout mLayoutAd;
    @BindView(R.id.ad_from_image)
    ImageView mImageViewAdLogo;
    @BindView(R.id.ad_title)
    TextView mTextViewAdDTitle;
    @BindView(R.id.ad_detail)
    TextView mTextViewAdDetail;
    @BindView(R.id.bt_ad_download)
    ProgressBar mProgressbarAdDownload;
    @BindView(R.id.tv_ad_from)
    TextView mTextViewAdFrom;

    /**
     * Count behind the comment-list label. It is parsed from the current video in
     * showVideoWithAutoPlay and raised by one for each CommentAddEvent from source 1002, so the
     * label can be rebuilt without parsing the model again.
     */
    private int mCommentCount;

    /**
     * Set when updateContentAdVisibility hides the content ad during a drag. Only while it is set
     * does a drag back toward the current page show the ad again, so an ad that was not hidden by
     * swiping stays as it is.
     */
    private boolean mContentAdHidden;

    private ISmallVideoDetailPresenter mPresenter;
    private IShareEventPresenter mSharePresenter;
    private VerticalPageAdapter mPageAdapter;

    private SmallVideoAdViewHelper mAdViewHelper;
    /**
     * Owns the single video view that switchToPage moves from page to page. Its current parent is
     * how setDraweeVisibility and setProgressVisible find the active page.
     */
    private SmallVideoPlayerManager mPlayerManager;
    /**
     * One option object reused by every preloadVideo call; its p2pType is overwritten with each
     * neighbour's value right before that neighbour is preloaded.
     */
    private QkmPlayOption mPlayOption;
    private SmallVideoDanmakuManager mDanmakuManager;
    /**
     * Holds only the most recently opened comment-list dialog; each opening path builds a new one,
     * and onDestroy dismisses whichever is stored last.
     */
    private SmallVideoCommentDialog mCommentDialog;
    public CommentDialog mCommentInputDialog;
    private PermissionManager mPermissionManager;

    /**
     * Model last rendered by showVideoWithAutoPlay. The follow, author-page and live-countdown
     * handlers read it rather than the presenter's current video, and onDestroy clears it.
     */
    private VideoItemModel mCurrentModel;
    // 数据未加载完成时等待挂载播放器的页面
    private ViewGroup mPendingGroup;
    private String mAuthorId = "";
    /**
     * Comment to open once the video is loaded, taken from the launch extras; onPlayCompleted
     * skips it when it is empty or "-1".
     */
    private String mCommentId;
    /**
     * True when the screen was opened for a single video id; it also stops showScrollIntro from
     * showing the swipe hint.
     */
    private boolean mNewsIdOnly = false;
    /**
     * Created lazily in onVideoLiked. Every callback posted to it is the content-ad timer, so
     * removeCallbacksAndMessages(null) cancels that timer and nothing else.
     */
    private WeakHandler mHandler;

    /**
     * Position from the last onPageScrolled call. The page transformer compares page ids with it
     * to find the page that has come to rest.
     */
    private int mCurrentItem = -1;
    /**
     * Index of the page that holds the player or ad. It changes only in switchToPage, so during a
     * drag it still names the page being left. The start value of -1 makes the first settled page
     * always count as a change.
     */
    private int mPositionIndex = -1;
    /**
     * List position the caller passed in, -1 when absent; saveResult sends it back unchanged
     * unless mFromType is 31.
     */
    private int mItemPosition = -1;
    /**
     * 1 normally and 2 after the follow button is tapped. onLoginClosedEvent shows its hint only
     * in state 2 and then resets to 1, and sending a comment also resets it to 1.
     */
    private int mFollowAction = 1;
    /**
     * Displayed like and favorite counts. They are seeded from the model in showVideoWithAutoPlay
     * and then moved by one on each local toggle instead of being fetched again.
     */
    private int mLikeCount,mFavoriteCount;
    /**
     * Launch source from the extras. Sources 19 and 20 change how more items are requested, and 31
     * changes both the initial has-more flag and which position saveResult returns.
     */
    private int mFromType = 0;
    private String mLastVideoId = "";
    /**
     * Whether the video overlay was already restored during the current drag away from an ad
     * layer. onPageScrolled sets it; showAdLayout and the ad-restore branch clear it.
     */
    private boolean mAdExposed;

    /**
     * Recomputed by every updateCollectionState call from the current video's preset comment
     * words. When true and the AB flag is on, the favorite button works as a quick-comment button.
     */
    private boolean mHasPresupposeComment = false;

    // 快速评论
    private CustomPopWindow mPresupposePopWindow;
    private View mPresupposePopView;
    private ListView mPresupposeListView;
    private ImageView mPresupposeAngleView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new SmallVideoDetailPresenter(this);
        mSharePresenter = new ShareEventPresenter("page_small_video_list", this);
        mDanmakuManager = new SmallVideoDanmakuManager(activityRef.get());
        SendPresupposeCommentGuideManager.getInstance().init();
    }

    /**
     * Reloads the screen's state from a new intent. Unlike the initView path, a null intent or
     * missing extras is ignored here instead of finishing the activity.
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        loadExtras(bundle);
    }

    @Override
    protected void initView(View rootView) {
        Bundle bundle = activityRef.get().getIntent().getExtras();
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().addPendingAction(3);
        }
        // loadExtras finishes the activity when the launch intent has no extras.
        loadExtras(bundle);
        mIvVoice.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled() ? View.VISIBLE : View.GONE);
        mLlVoice.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled() ? View.VISIBLE : View.GONE);
        // The player manager is created before initViewPager, whose transformer and switchToPage
        // call into it.
        mPlayerManager = new SmallVideoPlayerManager();
        mPlayerManager.init(activityRef.get(), this);
        mPlayOption = new QkmPlayOption();
        // A double tap likes the video through onContinuousTouch. A single tap toggles danmaku
        // unless the manager is in ad mode or disabled; closing records setUserClosed(true), which
        // onDanmakuHidden and onDanmakuShown respect so automatic changes do not override the
        // user.
        mVerticalViewPager.setOnTouchContinuousListener(new VerticalViewPager.OnTouchContinuousListener() {
            @Override
            public void onContinuousClick(View v, MotionEvent event) {
                onContinuousTouch(v, event);
            }

            @Override
            public void onOnceClick(View v) {
                if (mLlDanmaku == null) {
                    return;
                }
                if (mDanmakuManager == null || mDanmakuManager.isAdMode() || !mDanmakuManager.isEnabled()) {
                    return;
                }
                if (mLlDanmaku.getVisibility() == View.VISIBLE) {
                    mDanmakuManager.clear();
                    mLlDanmaku.setVisibility(View.GONE);
                    mDanmakuManager.setUserClosed(true);
                    mDanmakuManager.pause();
                    // 关闭弹幕
                    ReportUtil.reportDanmakuSwitch(new ReportInfo().setAction("1"));
                } else {
                    mLlDanmaku.setVisibility(View.VISIBLE);
                    mDanmakuManager.setUserClosed(false);
                    mDanmakuManager.resume();
                    // 打开弹幕
                    ReportUtil.reportDanmakuSwitch(new ReportInfo().setAction("2"));
                }
            }
        });
        // The adapter has to exist before forceSetCurrentItem jumps to the presenter's start
        // index; the one-time scroll hint is then laid over the content frame.
        initViewPager();
        forceSetCurrentItem(mPresenter.getInitPosition());
        showScrollIntro();
        // Exactly one of the two comment entries is shown, chosen by the AB style flag;
        // speechHidden repeats the same choice when the speech button closes.
        if (AbTestManager.getInstance().isCommentRedStyle()) {
            smallDetailCommentRed.setVisibility(View.VISIBLE);
            smallDetailComment.setVisibility(View.GONE);
        } else {
            smallDetailCommentRed.setVisibility(View.GONE);
            smallDetailComment.setVisibility(View.VISIBLE);
        }
        mDanmakuManager.setContainer(mLlDanmaku);
        mDanmakuManager.setOnSmallVideoDanmakuListener(new SmallVideoDanmakuManager.OnSmallVideoDanmakuListener() {
            @Override
            public void onShowCommentDetail(final String detailCommentId) {
                String TAG = "SmallVideoDanmaku";
                Log.d(TAG, "onShowCommentDetail detailCommentId = " + detailCommentId);
                // An empty id or the sentinel "-1" means there is no comment to open.
                if (TextUtils.isEmpty(detailCommentId) || detailCommentId.equals("-1")) {
                    return;
                }
                if (activityRef.get().isFinishing()) {
                    return;
                }
                // The dialog gets the current video, the pv id, the value 2 and the tapped comment
                // id. Its mute changes reach the player, and its dismissal resumes danmaku.
                mCommentDialog = new SmallVideoCommentDialog(
                        activityRef.get(),
                        mPresenter.getCurrentVideo(), mPresenter.getPvId(),
                        2, detailCommentId, SmallVideoDetailFragment.this, true);
                mCommentDialog.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
                    @Override
                    public void onMuteChanged(boolean mute) {
                        if (mPlayerManager != null) {
                            mPlayerManager.setMute(mute);
                        }
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mDanmakuManager != null) {
                            mDanmakuManager.resume();
                        }
                    }
                });
                mCommentDialog.show();
            }

            @Override
            public void onShowDanmaku() {
                // Reports action "0" each time the manager asks for danmaku to be shown; the
                // remove callback below only hides the container without a report.
                String TAG = "SmallVideoDanmaku";
                Log.d(TAG, "onShowDanmaku");
                if (mLlDanmaku == null) {
                    return;
                }
                mLlDanmaku.setVisibility(View.VISIBLE);
                ReportUtil.reportDanmakuSwitch(new ReportInfo().setAction("0"));
            }

            @Override
            public void onRemoveDanmaku() {
                String TAG = "SmallVideoDanmaku";
                Log.d(TAG, "onRemoveDanmaku");
                if (mLlDanmaku == null) {
                    return;
                }
                mLlDanmaku.setVisibility(View.GONE);
            }

            @Override
            public void onMuteChanged(boolean isMute) {
                if (mPlayerManager != null) {
                    mPlayerManager.setMute(isMute);
                }
            }
        });
        // Speech results come back through speechResult; the top share icon is hidden entirely
        // when the presenter reports sharing disabled.
        mSpeechBtn.setSpeechListener(this);
        mSpeechBtn.setFrom("29");
        if (mPresenter.isShareDisabled()) {
            mTopShareImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {

    }

    private void loadExtras(Bundle bundle) {
        // Reads the launch extras into fields and hands the video model, pager, id-only flag,
        // video id, pager index and source to the presenter. Each call builds a new comment input
        // dialog wired to mSendClickListener. The share presenter's pv id is copied only after
        // presenter.init, so it matches the presenter's state at that point.
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        mCommentInputDialog = new CommentDialog(activityRef.get(), true);
        mCommentInputDialog.setOnSpeechPermissionListener(this);
        mCommentInputDialog.setFrom("9");
        mCommentInputDialog.setOnSendClickListener(mSendClickListener);
        mCommentId = bundle.getString("extra_news_comment_id");
        mNewsIdOnly = bundle.getBoolean("extra_news_id_only");
        mAuthorId = bundle.getString("extra_author_id");
        mFromType = bundle.getInt("extra_news_from");
        mLastVideoId = bundle.getString("extra_last_video_id");
        mPresenter.init(
                (VideoItemModel) bundle.getSerializable("extra_news_item_model"),
                (Pager) bundle.getSerializable("extra_pager_model"),
                mNewsIdOnly,
                bundle.getString("extra_news_video_id"),
                bundle.getInt("extra_pager_index", 0),
                bundle.getInt("extra_news_from"),
                "0", "3", mAuthorId, mLastVideoId);
        mSharePresenter.setPvId(mPresenter.getPvId());
        mItemPosition = bundle.getInt("extra_news_item_position", -1);

        if (mPresenter != null) {
            mPresenter.prepareComment();
        }
    }

    /**
     * Shifts the count badges left when the extra share button is visible. The favorite badge
     * moves from 118 to 173 dp from the right and the like badge from 20 to 74 dp. The layout
     * params objects are edited in place.
     */
    private void setNubMargins(boolean add) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLikeNubTv.getLayoutParams();
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) mCollectionNubTv.getLayoutParams();
        params1.rightMargin = ScreenUtil.dp2px(add ? 173.0F : 118.0F);
        params.rightMargin = ScreenUtil.dp2px(add ? 74.0F : 20.0F);
    }

    /**
     * Shows the swipe hint only while the stored flag is unset, and writes the flag before adding
     * the view, so an interrupted hint is not shown again. The 184 by 44 dp view is centred
     * horizontally at 74% of screen height; on a 1080 px wide screen at density 3 it is 552 px
     * wide, so x is (1080 - 552) / 2 = 264. After 4 s it removes itself if it still has a parent.
     */
    private void showScrollIntro() {
        if (mNewsIdOnly) {
            return;
        }
        if (SpUtil.getBoolean("key_intro_small_video_scroll")) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        SpUtil.put("key_intro_small_video_scroll", Boolean.valueOf(true));
        final ListScrollAnimView scrollAnim = new ListScrollAnimView(getContext());
        int width = DensityUtil.dp2px(184.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, DensityUtil.dp2px(44.0F));
        scrollAnim.setX((DensityUtil.getScreenWidth(getContext()) - width) / 2);
        scrollAnim.setY((float) (DensityUtil.getScreenHeight(getContext()) * 0.74));
        scrollAnim.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollAnim.getParent() == null || !(scrollAnim.getParent() instanceof ViewGroup)) {
                    return;
                }
                ((ViewGroup) scrollAnim.getParent()).removeView(scrollAnim);
            }
        }, 4000);
        mFrameContentLayout.addView(scrollAnim, params);
    }

    private void initViewPager() {
        // Cover images are decoded at a third of the screen size, and three pages are kept on each
        // side of the current one. The scroll listener tracks mCurrentItem and swaps ad and video
        // overlays during a drag; the transformer starts the real page switch once a page sits
        // exactly at offset 0.
        mPageAdapter = new VerticalPageAdapter(new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3));
        mVerticalViewPager.setOffscreenPageLimit(3);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any newly selected page closes the preset-comment guide.
                SendPresupposeCommentGuideManager.getInstance().dismissGuide();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the upper page as position, with an offset in [0, 1). From
                // page 5, dragging toward page 4 gives position 4 with the offset falling from 1,
                // and dragging toward page 6 gives position 5 with the offset rising from 0. The
                // tests below use 0.5 as the halfway point in either direction.
                updateContentAdVisibility(position, positionOffset);

                // While the ad description layer is up, crossing halfway to a neighbour of item
                // type 3 renders that video's overlay early. mAdExposed limits this to once per
                // drag.
                if (mLayoutAd.getVisibility() == View.VISIBLE) {
                    if (mPositionIndex > position && positionOffset < 0.5) {
                        //往上滑了且大于滑动小于0.5
                        List<VideoItemModel> lists = mPresenter.getVideoList();
                        if (ListUtils.isIndexValid(position, lists)) {
                            VideoItemModel model = lists.get(position);
                            if (!mAdExposed && model.getItemType() == 3) {
                                showVideoWithAutoPlay(model, false);
                                showContentLayers();
                                mAdExposed = true;
                            }
                        }
                    } else if (mPositionIndex == position && positionOffset > 0.5) {
                        //往下滑了且大于滑动大于0.5
                        List<VideoItemModel> lists = mPresenter.getVideoList();
                        if (ListUtils.isIndexValid(position + 1, lists)) {
                            VideoItemModel model = lists.get(position + 1);
                            if (!mAdExposed && model.getItemType() == 3) {
                                showVideoWithAutoPlay(model, false);
                                showContentLayers();
                                mAdExposed = true;
                            }
                        }
                    }
                } else {
                    // Otherwise, if the page being left is item type 4 with an ad source other
                    // than 1 and the drag falls back under halfway, the ad layer is restored over
                    // the video controls and mAdExposed is cleared.
                    List<VideoItemModel> lists = mPresenter.getVideoList();
                    if (ListUtils.isIndexValid(mPositionIndex, lists)) {
                        VideoItemModel itemModel = lists.get(mPositionIndex);
                        if (itemModel.getItemType() == 4 && itemModel.getAdFrom() != 1) {
                            if ((mPositionIndex > position && positionOffset > 0.5)
                                    || (mPositionIndex == position && positionOffset < 0.5)) {
                                mLayoutAd.setVisibility(View.VISIBLE);
                                mLayoutBottom.setVisibility(View.GONE);
                                mLayoutMedia.setVisibility(View.GONE);
                                mTitleTv.setVisibility(View.GONE);
                                mAdExposed = false;
                            }
                        }
                    }
                }
                // The transformer reads this value to know which page the user is on.
                mCurrentItem = position;
            }
        });
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                ViewGroup viewGroup = (ViewGroup) page;
                // Fires once per settle: the page must be the one last scrolled to, sit fully at
                // 0, and differ from the page already holding the player. The old page is torn
                // down before switchToPage attaches to the new one.
                if (viewGroup.getId() == mCurrentItem && position == 0f && mCurrentItem != mPositionIndex) {
                    cancelContentAdTimer();
                    setDraweeVisibility(View.VISIBLE);
                    setProgressVisible(false);
                    resetViewPager();
                    switchToPage(viewGroup, mCurrentItem);
                }
            }
        });
        mVerticalViewPager.setAdapter(mPageAdapter);
        // Initial has-more flag: source 31 never loads more, sources 19 and 20 follow the
        // presenter's hasMore, and other sources load more unless opened for a single id.
        if (mFromType == 31) {
            showVideoList(mPresenter.getVideoList(),false);
        } else if (mFromType == 20 || mFromType == 19) {
            showVideoList(mPresenter.getVideoList(), mPresenter.hasMore());
        } else {
            showVideoList(mPresenter.getVideoList(), !mPresenter.isIdOnly());
        }
    }

    /**
     * Clears every overlay and detaches the shared players from the page being left. The video
     * view is removed from its old parent because an Android view can have only one parent and
     * attachPlayerView adds it again; removeViewInLayout does this without requesting a new layout
     * pass, and this code runs from within transformPage. Dropping mAdViewHelper makes later cover
     * and progress lookups use the video view's parent.
     */
    private void resetViewPager() {
        SLog.d(TAG, "2====resetViewPager" + " mCurrentItem:" + mCurrentItem + " mPositionIndex:" + mPositionIndex);
        hideContentAd();
        resetUi();
        mPlayerManager.stop();
        if (mPlayerManager.getVideoView().getParent() != null && mPlayerManager.getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) mPlayerManager.getVideoView().getParent()).removeViewInLayout(mPlayerManager.getVideoView());
        }
        if (mAdViewHelper != null) {
            mAdViewHelper.removeVideoView();
            mAdViewHelper = null;
        }
        if (mCommentInputDialog != null) {
            mCommentInputDialog.reset();
        }
    }

    /**
     * Blanks the overlay between pages. The avatar tag is set to "reset" so the tag comparison in
     * showVideoWithAutoPlay cannot skip loading the next avatar. The like count is zeroed here,
     * while the favorite count is left for showVideoWithAutoPlay to reseed.
     */
    private void resetUi() {
        mTitleTv.setText("");
        mMediaIconImg.setImageURI("");
        mMediaIconImg.setTag("reset");
        mMediaNameImg.setText("");
        mCommentListTv.setText("评论");
        mLikeCount = 0;
        mLikeTv.setText("点赞");
        mLikeTv.setSelected(false);
        mCollectionTv.setText("　收藏　");
        mCollectionTv.setSelected(false);
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.GONE);
        mViewMediaLive.setVisibility(View.GONE);
        mLlLive.setVisibility(View.GONE);
        mLlLive.stopCountdown();
        mIvAttention.setVisibility(View.GONE);
    }

    /**
     * Swaps the ad description for the normal bottom bar and author row; the title is left as it
     * is.
     */
    private void showContentLayers() {
        mLayoutAd.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutMedia.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showContentLayers, plus a slide-in animation. It also clears mAdExposed so
     * the next drag away can restore the video overlay again.
     */
    private void showAdLayout() {
        mAdExposed = false;
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        mLayoutAd.startAnimation(animation);
    }

    /**
     * Makes position the active page. A page with a valid video gets the player and an ad page
     * gets an ad helper. Anything else, whose data has not loaded yet, is parked in mPendingGroup
     * with the spinner shown until showVideoList attaches it. Afterwards the presenter's load-more
     * check runs, except for sources 19 and 20 once they have no more.
     */
    private void switchToPage(ViewGroup viewGroup, int position) {
        SLog.d(TAG, "3====" + " changeOtherSmallVod" + " vId:" + viewGroup.getId() + " mCurrentItem:" + mCurrentItem + " mPositionIndex:" + mPositionIndex);
        mPositionIndex = position;
        mViewLoadmoreProgress.setVisibility(View.GONE);
        mPendingGroup = null;

        viewGroup.setPadding(0, 0, 0, 0);
        if (mPageAdapter.isValidVideoAt(mPositionIndex)) {
            attachPlayerView(viewGroup);
        } else if (mPageAdapter.isAdAt(mPositionIndex)) {
            attachAdView(viewGroup);
        } else {
            mPendingGroup = viewGroup;
            mViewLoadmoreProgress.setVisibility(View.VISIBLE);
        }
        if (mFromType == 20 || mFromType == 19) {
            if (mPresenter.hasMore()) {
                requestCurrentVideo();
            }
        } else {
            requestCurrentVideo();
        }
    }

    /**
     * Ad mode is switched off and double-tap likes are re-enabled first. onPageChanged receives
     * the new index before playCurrentVideo asks for the current video. The video view goes in at
     * child index 0, below the cover and progress children that setDraweeVisibility and
     * setProgressVisible look for, and the neighbours are preloaded last.
     */
    private void attachPlayerView(ViewGroup viewGroup) {
        // 加载视频
        mDanmakuManager.setAdMode(false);
        mVerticalViewPager.setTouchContinuousEnable(true);
        mLlDanmaku.setVisibility(View.GONE);
        mPlayerManager.preparePlayer();
        mPresenter.onPageChanged(activityRef.get(), mPageAdapter.getCount(), mPositionIndex, null);
        showContentLayers();
        viewGroup.addView(mPlayerManager.getVideoView(), 0);
        playCurrentVideo();
        mPresenter.loadVideoStatus();
        preloadAdjacent();
    }

    /**
     * Ad pages release the player and disable double-tap likes and danmaku. The ad description
     * layer is shown only when the ad source is not 1. The helper gets this page and the shared ad
     * views; because mAdViewHelper is then non-null, setDraweeVisibility and setProgressVisible
     * search its itemView instead.
     */
    private void attachAdView(final ViewGroup viewGroup) {
        mDanmakuManager.setAdMode(true);
        mVerticalViewPager.setTouchContinuousEnable(false);
        mLlDanmaku.setVisibility(View.GONE);
        mPresenter.onPageChanged(activityRef.get(), mPageAdapter.getCount(), mPositionIndex, null);
        mPlayerManager.releasePlayer();
        final VideoItemModel itemModel = mPresenter.getCurrentVideo();
        if (itemModel.getAdFrom() != 1) {
            showAdLayout();
        }
        mAdViewHelper = new SmallVideoAdViewHelper.Builder()
                .addItem(viewGroup)
                .addTitleView(mTextViewAdDTitle)
                .addLogoView(mImageViewAdLogo)
                .addDetailView(mTextViewAdDetail)
                .addLoadingProgressView(mViewLoadmoreProgress)
                .addDownloadProgressBar(mProgressbarAdDownload)
                .addFromNameView(mTextViewAdFrom)
                .addAdDesLayout(mLayoutAd)
                .build();
        AdManager2.getInstance().bindSmallVideoHelper(itemModel, mAdViewHelper, itemModel.getAdSaveFromEX());
        preloadAdjacent();
    }

    private void playCurrentVideo() {
        // Starts playback, then asks the presenter for the video's data, and loads danmaku for the
        // same video and pv id.
        mPlayerManager.play(mPresenter.getCurrentVideo(), mPresenter.getPlayParams());
        mPresenter.loadVideoData();
        mDanmakuManager.load(mPresenter.getCurrentVideo(), mPresenter.getPvId());
    }

    private void preloadAdjacent() {
        // Warms up the next page first, then the previous one; preloadVideo ignores indexes
        // outside the list, such as -1 on the first page.
        preloadVideo(mPositionIndex + 1);
        preloadVideo(mPositionIndex - 1);
    }

    private void requestCurrentVideo() {
        mPresenter.checkLoadMore(mPositionIndex);
    }

    /**
     * Returns quietly at the first missing piece: presenter, valid index, item, video info, or a
     * playable resource chosen by VideoUtil. Only the resource URL is passed to the player
     * manager.
     */
    private void preloadVideo(int positionIndex) {
        if (mPresenter == null) {
            return;
        }
        if (!ListUtils.isIndexValid(positionIndex, mPresenter.getVideoList())) {
            return;
        }
        VideoItemModel itemModel = mPresenter.getVideoList().get(positionIndex);
        if (itemModel == null) {
            return;
        }
        VideoModel videoModel = itemModel.getVideoInfo();
        if (videoModel == null) {
            return;
        }
        VideoModel.VideoRes videoRes = VideoUtil.getVideoRes(videoModel);
        if (videoRes == null) {
            return;
        }
        if (mPlayOption != null) {
            mPlayOption.p2pType = itemModel.getP2pType();
            mPlayerManager.preload(videoRes.getUrl(), mPlayOption);
        }
    }

    /**
     * For a start index above 0, writes the pager's mCurItem field by reflection and only prints
     * any failure, then refreshes the adapter and calls setCurrentItem. Index 0 or below is left
     * alone, since the pager already starts at the first page.
     */
    private void forceSetCurrentItem(int position) {
        if (position > 0) {
            try {
                Field field = mVerticalViewPager.getClass().getField("mCurItem");
                field.setAccessible(true);
                field.setInt(mVerticalViewPager, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPageAdapter.notifyDataSetChanged();
            mVerticalViewPager.setCurrentItem(position);
        }
    }

    /**
     * The heart animation plays on every double tap, but a like is sent only when the button is
     * not already selected, so double-tapping never unlikes. The report uses "4" where onLikeClick
     * uses "3".
     */
    public void onContinuousTouch(View view, MotionEvent motionEvent) {
        mLoveView.showAnim(mLikeTv, motionEvent);
        if (mLikeTv.isSelected()) {
            return;
        }
        mPresenter.like();
        updateLikeState(true, true);
        mPresenter.reportOperation("4", "1");
    }

    /**
     * Finds the active page: the video view's parent, replaced by the ad helper's itemView when an
     * ad page is active. Only the first SimpleDraweeView child is changed, and nothing happens
     * when no page is found.
     */
    private void setDraweeVisibility(int visibility) {
        ViewGroup viewGroup = null;
        if (mPlayerManager.getVideoView().getParent() != null && mPlayerManager.getVideoView().getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) mPlayerManager.getVideoView().getParent();
        }
        if (mAdViewHelper != null) {
            viewGroup = mAdViewHelper.itemView;
        }
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i) instanceof SimpleDraweeView) {
                viewGroup.getChildAt(i).setVisibility(visibility);
                break;
            }
        }
    }

    private final int mModeOne = 1;
    private final int mModeTwo = 2;


    /**
     * Used by every comment input dialog built in loadExtras. Sending resets mFollowAction to 1,
     * so an earlier tap on follow no longer triggers the login-closed hint.
     */
    private CommentDialog.OnSendClickListener mSendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSendClick(String content, int source, int shortVideoId, String atTags) {
            mFollowAction = 1;
            mPresenter.sendComment(content, source, shortVideoId, atTags);
        }

        @Override
        public void onMuteChanged(boolean isMute) {
            if (mPlayerManager != null) {
                mPlayerManager.setMute(isMute);
            }
        }
    };

    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mDanmakuManager != null) {
                mDanmakuManager.resume();
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mPlayerManager != null) {
            mPlayerManager.destroy();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mSharePresenter != null) {
            mSharePresenter.onDestroy();
        }
        if (mCommentInputDialog != null) {
            mCommentInputDialog.release();
            if (mCommentInputDialog.isShowing()) {
                mCommentInputDialog.dismiss();
            }
            mCommentInputDialog = null;
        }
        if (mCommentDialog != null) {
            if (mCommentDialog.isShowing()) {
                mCommentDialog.dismiss();
            }
            mCommentDialog = null;
        }
        if (mPageAdapter != null) {
            mPageAdapter.removeExpressAds();
        }
        CommentCacheUtil.getInstance().clear();
        SpeechPlayManager.getInstance().release();
        StatisticsUtil.flush();
        if (mLlLive != null) {
            mLlLive.stopCountdown();
        }
        mCurrentModel = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resumes the presenter, danmaku, player and live countdown; onStop pauses the same four,
        // in the same order.
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        if (mDanmakuManager != null) {
            mDanmakuManager.resume();
        }
        if (mPlayerManager != null) {
            mPlayerManager.resume();
        }
        if (mLlLive != null) {
            mLlLive.resumeCountdown();
        }
    }

    @Override
    public void onStop() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        if (mDanmakuManager != null) {
            mDanmakuManager.pause();
        }
        if (mPlayerManager != null) {
            mPlayerManager.pause(true);
        }
        if (mLlLive != null) {
            mLlLive.pauseCountdown();
        }
        super.onStop();
    }

    @Override
    public void showVideoWithAutoPlay(VideoItemModel itemModel, boolean autoFollow) {
        mCurrentModel = itemModel;
        SLog.d(TAG, "5====" + " updateUi" + " vId:" + itemModel.getId() + " title:" + itemModel.getTitle());
        mTitleTv.setVisibility(View.VISIBLE);
        boolean hasCommentInfo = false;

        Author author = itemModel.getAuthor();
        if (author != null) {
            if (!TextUtils.isEmpty(author.getAvatar())) {
                String viewTag = "";
                Object tag = mMediaIconImg.getTag();
                // The avatar URL kept as the view tag avoids reloading the same image when the
                // same author comes up again; resetUi's "reset" tag forces a fresh load.
                if (tag != null && tag instanceof String) {
                    viewTag = (String) tag;
                }
                if (!TextUtils.isEmpty(author.getAvatar()) && !TextUtils.equals(viewTag, author.getAvatar())) {
                    mMediaIconImg.setTag(author.getAvatar());
                    mMediaIconImg.setImageURI(author.getAvatar());
                }
            } else {
                mMediaIconImg.setImageResource(PortraitUtil.getDefaultPortrait());
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                mMediaNameImg.setText(author.getNickname());
            } else {
                mMediaNameImg.setText("");
            }
            mLayoutMedia.setVisibility(View.VISIBLE);
        } else {
            mLayoutMedia.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemModel.getTitle())) {
            mTitleTv.setText(itemModel.getTitle());
        } else {
            mTitleTv.setText("");
        }
        // An empty or "0" count falls back, for a logged-in user with a token, to the number of
        // cached comments for this video. For example, with two cached comments the model's count
        // becomes "2" and the label shows two comments.
        hasCommentInfo = !TextUtils.isEmpty(itemModel.getCommentNum()) && !itemModel.getCommentNum().equals("0");
        if (!hasCommentInfo && !TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
            UserModel userModel = AccountUtil.getInstance().getUser();
            if (AccountUtil.getInstance().isLogin(userModel)) {
                List<CommentItemModel> cacheComments = CommentCacheUtil.getInstance().getComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, itemModel.getId(), null);
                if (cacheComments != null && !cacheComments.isEmpty()) {
                    itemModel.setCommentNum(String.valueOf(cacheComments.size()));
                }
            }
        }
        if (!TextUtils.isEmpty(itemModel.getCommentNum())) {
            mCommentCount = NumberUtil.parseInt(itemModel.getCommentNum(), 0);
            if (mCommentCount <= 0) {
                mCommentListTv.setText("评论");
            } else {
                mCommentListTv.setText(String.format("%s条评论", TextUtil.formatNumber(NumberUtil.parseLong(itemModel.getCommentNum(), 0L))));
            }
        } else {
            mCommentListTv.setText("评论");
        }

        String thumbsNum = itemModel.getThumbsNum();
        if (TextUtils.isEmpty(thumbsNum)) {
            mLikeCount = 0;
        } else {
            mLikeCount = NumberUtil.parseInt(thumbsNum, 0);
        }

        String favoriteNumb = itemModel.getLikesNum();
        if (TextUtils.isEmpty(favoriteNumb)) {
            mFavoriteCount = 0;
        } else {
            mFavoriteCount = NumberUtil.parseInt(favoriteNumb, 0);
        }

        // needChangeStatus is false, so the counts just parsed are shown as they are, without the
        // one-step change a user toggle applies.
        updateLikeCount(itemModel.isLike(), false);
        updateCollectionState(itemModel.isFavorite(), false);

        if (mLlLive != null && author != null) {
            // The countdown is stopped first and restarted with the configured time only when a
            // live config is cached; without one the banner shows with no countdown.
            if (author.isBroadingAnchor() && (QttLiveManager.getInstance().shouldShowLive(false) || QttLiveManager.enabled)
                    && AbTestManager.getInstance().isSmallVideoLiveEnabled()) {
                mLlLive.stopCountdown();
                mLayoutMedia.setVisibility(View.GONE);
                mLlLive.setVisibility(View.VISIBLE);
                LiveConfigModel liveConfigModel = ColdStartCacheManager.getInstance().getLiveConfig();
                if (liveConfigModel != null) {
                    mLlLive.setCountdownTime(liveConfigModel.getSmallVideoCountdownTime());
                    mLlLive.startCountdown();
                    if (!TextUtils.isEmpty(liveConfigModel.getSmallVideoTips())) {
                        mLlLive.setTips(liveConfigModel.getSmallVideoTips());
                    }
                }
                mLlLive.setCoverIcon(author.getAvatar());
                mLlLive.setName(author.getNickname());
                // Closing the banner brings back the author row. When the countdown ends, by
                // itself or by a tap as autoFinish tells, the live room of mCurrentModel's author
                // opens; that author is read at that moment rather than taken from the captured
                // one, and nothing happens while the activity is finishing.
                mLlLive.setOnCountdownListener(new SmallVideoLiveLayout.OnCountdownListener() {
                    @Override
                    public void onCloseClick() {
                        mLlLive.stopCountdown();
                        if (mLayoutMedia != null) {
                            mLayoutMedia.setVisibility(View.VISIBLE);
                        }
                        ReportUtil.reportLiveGuideClick(new ReportInfo().setAction("3").setId(author.getAnchorId()));
                    }

                    @Override
                    public void onCountdownFinish(boolean autoFinish) {
                        if (activityRef != null && activityRef.get() != null && activityRef.get().isFinishing()) {
                            return;
                        }
                        if (mCurrentModel == null || mCurrentModel.getAuthor() == null) {
                            return;
                        }
                        if (mLlLive != null) {
                            mLlLive.stopCountdown();
                        }
                        Author currentAuthor = mCurrentModel.getAuthor();
                        QttLiveManager.getInstance().openLiveRoom(currentAuthor.getAnchorId(), 616);
                        ReportUtil.reportLiveGuideClick(new ReportInfo().setAction(autoFinish ? "1" : "2").setId(currentAuthor.getAnchorId()));
                    }
                });
                ReportUtil.reportLiveGuideShow(new ReportInfo().setFrom("616").setId(author.getAnchorId()));
            }
        }
        // The follow button appears only for hasFollow "2", and other values hide it; with
        // autoFollow false the button keeps whatever state resetUi left.
        if (autoFollow && mIvAttention != null) {
            if ("2".equals(itemModel.getHasFollow())) {
                mIvAttention.setSelected(false);
                mIvAttention.setVisibility(View.VISIBLE);
            } else {
                mIvAttention.setVisibility(View.GONE);
            }
        }

        // The extra share button and the badge margins both depend on sharing being enabled and
        // the item having a share URL.
        if (ShareEnableManager.getInstance().isEnabled()
                && itemModel != null && !TextUtils.isEmpty(itemModel.getShareUrl())) {
            mSmallDetailWechat.setVisibility(View.VISIBLE);
            setNubMargins(true);
        } else {
            mSmallDetailWechat.setVisibility(View.GONE);
            setNubMargins(false);
        }

        syncLikeState(itemModel);
    }

    /**
     * Copies the like and favorite flags and counts onto every list entry whose id equals the
     * current one, so duplicate entries all agree. Entries without an id are skipped.
     */
    private void syncLikeState(VideoItemModel currentItemModel) {
        if (currentItemModel == null) {
            return;
        }
        final List<VideoItemModel> videoItemModels = mPresenter.getVideoList();
        if (!ListUtils.isEmpty(videoItemModels)) {
            for (VideoItemModel videoItemModel : videoItemModels) {
                if (!TextUtils.isEmpty(videoItemModel.getId())
                        && videoItemModel.getId().equals(currentItemModel.getId())) {
                    videoItemModel.setHasThumbs(currentItemModel.isLike() ? 1 : 0);
                    videoItemModel.setHasLike(currentItemModel.isFavorite() ? 1 : 0);
                    videoItemModel.setThumbsNum(currentItemModel.getThumbsNum());
                    videoItemModel.setLikesNum(currentItemModel.getLikesNum());
                }
            }
        }
    }

    @Override
    public void onPlayCompleted() {
        if (mPresenter == null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        trackFetchDataDone();
        if (mPresenter.isIdOnly()) {
            mSharePresenter.setPvId(mPresenter.getPvId());
            if (!TextUtils.isEmpty(mCommentId) && !mCommentId.equals("-1") && !activityRef.get().isFinishing()) {
                mCommentDialog = new SmallVideoCommentDialog(
                        activityRef.get(),
                        mPresenter.getCurrentVideo(), mPresenter.getPvId(),
                        2, mCommentId, SmallVideoDetailFragment.this, false);
                mCommentDialog.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
                    @Override
                    public void onMuteChanged(boolean mute) {
                        if (mPlayerManager != null) {
                            mPlayerManager.setMute(mute);
                        }
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mDanmakuManager != null) {
                            mDanmakuManager.resume();
                        }
                    }
                });
                mCommentDialog.show();
            }
            playCurrentVideo();
        }
        if (mHasPresupposeComment && AbTestManager.getInstance().isPresupposeCommentEnabled()
                && SendPresupposeCommentGuideManager.getInstance().canShowGuide()) {
            SendPresupposeCommentGuideManager.getInstance().showGuide(activityRef.get(), mCollectionTv,
                    LayoutInflater.from(activityRef.get()).inflate(R.layout.view_presuppose_comment_guide, null));
        }
    }

    @Override
    public void showError(final int code, String message) {
        if (code == -4000) {
            mPlayerManager.stop();
            mPlayerManager.releasePlayer();
            mTitleTv.setVisibility(View.GONE);
            mLayoutMedia.setVisibility(View.GONE);
            mPlayerManager.showErrorView(true);
            mViewLoadmoreProgress.setVisibility(View.GONE);
            setDraweeVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showVideoList(List<VideoItemModel> models, boolean hasMore) {
        SLog.e(TAG, "=== onLoadVideoListSuccess" + " mPositionIndex:" + mPositionIndex);
        mViewLoadmoreProgress.setVisibility(View.GONE);
        if (mPendingGroup != null && !mPageAdapter.isValidVideoAt(mPositionIndex)) {
            if (models != null && mPositionIndex >= 0 && mPositionIndex < models.size()) {
                mPageAdapter.bindCover(mPendingGroup, models.get(mPositionIndex));
            }
            attachPlayerView(mPendingGroup);
        }
        mPageAdapter.setVideoList(models, hasMore);
    }

    @Override
    public void showPager(Pager pager) {

    }

    @Override
    public void setFollowState(boolean followed) {
        if (followed) {
            setSlideEnabled(false);
        }
    }

    @Override
    public void showToast() {
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void hideLoading() {
        SLog.d(TAG, "=== hasNoMoreData" + " currentlistSize:" + mPresenter.getVideoList().size() + " mPositionIndex:" + mPositionIndex);
        if (mFromType == 20 || mFromType == 19) {
            mPresenter.setHasMore(false);
            mPageAdapter.removeTrailingPlaceholder();
        }
    }

    @Override
    public void onEmptyInt(int code) {

    }

    @Override
    public void setSlideEnabled(boolean enabled) {
        mVerticalViewPager.setCanSlid(enabled);
    }

    @Override
    public void hideDraweeView() {
        setDraweeVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayAction(SmallVideoPlayerManager.Action action, String status, String errorId, String errorMsg) {
        if (mPresenter != null) {
            mPresenter.onPlayAction(action, status, errorId, errorMsg);
        }
    }

    @Override
    public void onVideoEvent(String event, String param) {
        if (mPresenter != null) {
            mPresenter.onVideoEvent(event, param);
        }
    }

    @Override
    public void reportVideoStart(VideoReportInfo info) {
        if (mPresenter != null) {
            mPresenter.reportVideoStart(info);
        }
    }

    @Override
    public void reportVideoEnd(VideoReportInfo info) {
        if (mPresenter != null) {
            mPresenter.reportVideoEnd(info);
        }
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showDescription(String description) {

    }

    @Override
    public void onCloseClick(View v) {
        saveResult();
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        ViewGroup viewGroup = null;
        if (mPlayerManager.getVideoView().getParent() != null && mPlayerManager.getVideoView().getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) mPlayerManager.getVideoView().getParent();
        }
        if (mAdViewHelper != null) { //有创意广告时候会使用ad的布局
            viewGroup = mAdViewHelper.itemView;
        }
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i) instanceof ProgressWheel) {
                viewGroup.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public void onShare(int type) {
        VideoItemModel itemModel = mPresenter.getCurrentVideo();
        if (itemModel == null) {
            return;
        }
        mSharePresenter.shareToPlatform(getActivity(), "video", type, itemModel.getShareUrl(), itemModel.getTitle(),
                "", itemModel.getCoverImgUrl(),
                new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(mPresenter.getPvId()).id(itemModel.getId()).extra(new String[]{"200", "14"}));
    }

    @Override
    public void onDanmakuHidden() {
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setTouchContinuousEnable(false);
        }
        if (mLlDanmaku == null || mLlDanmaku.getVisibility() == View.GONE) {
            return;
        }
        if (mDanmakuManager == null || !mDanmakuManager.isEnabled() || mDanmakuManager.isAdMode() || mDanmakuManager.isUserClosed()) {
            return;
        }
        mDanmakuManager.clear();
        mLlDanmaku.setVisibility(View.GONE);
        mDanmakuManager.pause();
    }

    @Override
    public void onDanmakuShown() {
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setTouchContinuousEnable(true);
        }
        if (mLlDanmaku == null || mLlDanmaku.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mDanmakuManager == null || !mDanmakuManager.isEnabled() || mDanmakuManager.isAdMode() || mDanmakuManager.isUserClosed()) {
            return;
        }
        mDanmakuManager.clear();
        mLlDanmaku.setVisibility(View.VISIBLE);
        mDanmakuManager.resume();
    }

    @OnClick(R.id.iv_top_share)
    public void onTopShareClick(View v) {
        VideoItemModel itemModel = mPresenter.getCurrentVideo();
        if (itemModel == null) {
            return;
        }
        Author author = itemModel.getAuthor();
        if (itemModel.getItemType() == 4) {
            ADDislikeDialog dislikeDialog = new ADDislikeDialog(getActivity());
            dislikeDialog.show();
            dislikeDialog.setOnDislikeClickListener(new ADDislikeDialog.OnADDislikeClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(ContextUtil.getContext().getResources().getString(R.string.recommend_content_more_little));
                }
            });
        } else if (author != null && author.isBroadingAnchor() && QttLiveManager.getInstance().shouldShowLive(false)) {
            mSharePresenter.share(getActivity(), "video", 0, "", "",
                    "", null, "", SocialUtils.getLiveShareItems(), new BusinessBody().id("id_live"));
        } else {
            mSharePresenter.share(getActivity(), "video", 0, itemModel.getShareUrl(), itemModel.getTitle(), "", null, itemModel.getCoverImgUrl(),
                    SocialUtils.getVideoShareTools(mPresenter.getShareConfig(), itemModel != null && !TextUtils.isEmpty(itemModel.getShareUrl())),
                    new BusinessBody().like(itemModel.isLike()).favorite(itemModel.isFavorite()).id(itemModel.getId())
                            .copy(itemModel.getShareUrl()).from("video").nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(mPresenter.getPvId()).download(mPresenter.getDownloadConfig()).extra(new String[]{"200", "6"}));
        }
    }

    @OnClick({R.id.iv_small_detail_voice, R.id.ll_voice})
    public void onCommentSpeechClick(View v) {
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (!AccountUtil.getInstance().isLogin(userModel)) {
            Router.build("qkan://app/account_login").with("from", "29")
                    .with("extra_login_dialog_fragment_style", Integer.valueOf(0))
                    .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_interaction))
                    .go(this);
        } else {
            requestPermissions(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    mSpeechBtn.setHasRecordPromission(true);
                    mSpeechBtn.show();
                    if (AbTestManager.getInstance().isCommentRedStyle()) {
                        smallDetailCommentRed.setVisibility(View.GONE);
                    } else {
                        smallDetailComment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDenied() {
                    PermissionManager.showRecordDeniedDialog(getActivity());
                }
            });
        }
    }

    @OnClick({R.id.small_detail_comment, R.id.small_detail_comment_red})
    public void onCommentClick(View v) {
        toggleCommentDialog(true, false);
    }

    @OnClick(R.id.layout_media)
    public void onMediaClick(View v) {
        if (mCurrentModel != null && mCurrentModel.getAuthor() != null && !TextUtils.isEmpty(mCurrentModel.getAuthor().getId())
                && !mCurrentModel.getHasFollow().equals("0")) {
            Router.build("qkan://app/author_home_page").with("extra_author_id", mCurrentModel.getAuthor().getId()).go(activityRef.get());
        }
    }

    @OnClick(R.id.tv_attention)
    public void onAttentionClick(View view) {
        mFollowAction = 2;
        if (mCurrentModel == null || mCurrentModel.getAuthor() == null || TextUtils.isEmpty(mCurrentModel.getAuthor().getId())) {
            return;
        }
        if (mCurrentModel.getHasFollow().equals("1")) {
            mPresenter.unfollow(mCurrentModel.getAuthor().getId());
            ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("3")
                    .setId(mCurrentModel.getId()).setCategoryId(String.valueOf(mCurrentModel.getCategory()))
                    .setAuthorId(mCurrentModel.getAuthor().getId()));
        } else if (mCurrentModel.getHasFollow().equals("2")) {
            mPresenter.follow(mCurrentModel.getAuthor().getId());
            ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("3")
                    .setId(mCurrentModel.getId()).setCategoryId(String.valueOf(mCurrentModel.getCategory()))
                    .setAuthorId(mCurrentModel.getAuthor().getId()));
        }
    }

    @Override
    public void showCommentError() {
        if (mCurrentModel != null && mIvAttention != null) {
            mCurrentModel.setHasFollow("1");
            mIvAttention.setVisibility(View.GONE);
        }
        if (mCurrentModel.getAuthor() != null) {
            MsgUtilsWrapper.showToast(activityRef.get(), mCurrentModel.getAuthor().getNickname() + "：感谢关注");
            EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, mCurrentModel.getAuthor().getId()));
        }
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void showCommentError(int code, String message) {
        if (code == -2205) {
            if (AccountUtil.getInstance().hasLogin()) {
                MsgUtilsWrapper.showToast(activityRef.get(), "系统异常，请稍后再试！~");
            } else {
                Router.build("qkan://app/account_login").with("from", "42")
                        .with("extra_login_dialog_fragment_style", Integer.valueOf(0))
                        .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_attention))
                        .go(ContextUtil.getContext());
                HandleAfterLoginActionManager.getInstance().setOnLoginListener(isSuccess -> {
                    if (!isSuccess) {
                        MsgUtilsWrapper.showToast(activityRef.get(), "你的关注太多，登录保存一下吧");
                    }
                });
            }
            return;
        }
        MsgUtilsWrapper.showToast(activityRef.get(), message);
    }

    @Override
    public void showEmptyView() {
        if (mCurrentModel != null && mIvAttention != null) {
            mCurrentModel.setHasFollow("2");
            mIvAttention.setVisibility(View.VISIBLE);
            mIvAttention.setSelected(false);
        }
        if (mCurrentModel.getAuthor() != null) {
            EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, mCurrentModel.getAuthor().getId()));
        }
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void showEmptyView2() {
        MsgUtilsWrapper.showToast(getContext(), "收藏成功");
    }

    @Override
    public void showComments(String msg) {
        MsgUtilsWrapper.showToast(getContext(), msg);
        updateCollectionState(false, true);
    }

    @Override
    public void hideLoadingMore() {
        MsgUtilsWrapper.showToast(getContext(), "已取消收藏");
    }

    @Override
    public void showCategory(String category) {
        MsgUtilsWrapper.showToast(getContext(), category);
        updateCollectionState(true, true);
    }

    @Override
    public void onFollowError(int errorCode, String errorMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errorMsg);
    }

    @Override
    public void onVideoLiked(VideoItemModel itemModel) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (mRlContentAd == null || mLlDesc == null) {
            return;
        }
        final AdContentLayout adLayout = new AdContentLayout(activityRef.get());
        mRlContentAd.removeAllViews();
        mRlContentAd.addView(adLayout);
        mRlContentAd.setVisibility(View.VISIBLE);
        mLlDesc.setVisibility(View.VISIBLE);
        adLayout.setTipsIcon(itemModel.getContentAd().getAdContentIconUrl());
        AdManager2.getInstance().loadContentAd(itemModel, adLayout, itemModel.getAdSaveFromEX(), new OnContentAdActionListener() {
            @Override
            public void onAdClose() {
                hideContentAd();
                cancelContentAdTimer();
            }

            @Override
            public void onAdCollapse() {
                if (adLayout != null) {
                    adLayout.startTranslateAnimation(false, 300L);
                }
                AdUtil.animateView(false, mLlDesc, 300L);
            }
        });

        // Any earlier timer is cancelled first. A negative play time defaults to 3 s, and 0 hides
        // the description and shows the pop-up at once. Any other value slides the pop-up in after
        // that many seconds, so 5 gives a 5000 ms delay.
        if (mHandler == null) {
            mHandler = new WeakHandler();
        }
        mHandler.removeCallbacksAndMessages(null);

        int adContentTime = AdManager2.getInstance().getContentAdPlaySeconds();
        if (adContentTime < 0) {
            adContentTime = 3;
        }
        if (adContentTime == 0) {
            if (mLlDesc != null) {
                mLlDesc.setVisibility(View.GONE);
            }
            adLayout.showPopImmediately();
        } else {
            mHandler.postDelayed(() -> {
                if (adLayout != null) {
                    adLayout.startTranslateAnimation(true, 300L);
                }
                AdUtil.animateView(true, mLlDesc, 300L);
            }, adContentTime * 1000);
        }
    }

    private void cancelContentAdTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void hideContentAd() {
        // The description row comes back unless a presenter exists and reports sharing disabled.
        if (mRlContentAd == null || mLlDesc == null) {
            return;
        }
        mRlContentAd.removeAllViews();
        mRlContentAd.setVisibility(View.GONE);
        mLlDesc.setVisibility(mPresenter == null || !mPresenter.isShareDisabled() ? View.VISIBLE : View.GONE);
    }

    private void updateContentAdVisibility(int position, float positionOffset) {
        // Uses the same halfway tests as onPageScrolled. For example, on page 5 with the ad
        // visible, dragging to position 4 with offset 0.4 hides it and sets mContentAdHidden;
        // dragging back until the offset passes 0.5 shows it again and clears the flag.
        if (mRlContentAd == null) {
            return;
        }
        if (mRlContentAd.getVisibility() == View.VISIBLE) {
            if (mPositionIndex > position && positionOffset < 0.5) {  //往上滑了且大于滑动小于0.5
                mRlContentAd.setVisibility(View.GONE);
                mContentAdHidden = true;
            } else if (mPositionIndex == position && positionOffset > 0.5) { //往下滑了且大于滑动大于0.5
                mRlContentAd.setVisibility(View.GONE);
                mContentAdHidden = true;
            }
        } else { //滑动中被隐藏的弹窗，滑回当前页时恢复显示
            if (((mPositionIndex > position && positionOffset > 0.5) || (mPositionIndex == position && positionOffset < 0.5))
                    && mContentAdHidden) {
                mContentAdHidden = false;
                mRlContentAd.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.tv_av_comment_list)
    public void onCommentListClick(View v) {
        if (mPresenter == null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        mPresenter.reportCommentClick();
        if (!mPresenter.hasComment()) {
            toggleCommentDialog(true, false);
            return;
        }
        mCommentDialog = new SmallVideoCommentDialog(
                activityRef.get(),
                mPresenter.getCurrentVideo(), mPresenter.getPvId(),
                2, null, SmallVideoDetailFragment.this, false);
        mCommentDialog.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
            @Override
            public void onMuteChanged(boolean mute) {
                if (mPlayerManager != null) {
                    mPlayerManager.setMute(mute);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDanmakuManager != null) {
                    mDanmakuManager.resume();
                }
            }
        });
        if (mPresenter != null) {
            mPresenter.prepareComment();
        }
        mCommentDialog.show();
    }

    public void toggleCommentDialog(boolean show, boolean fromScene) {
        // Ignored once onDestroy has cleared the dialog, or while the activity is finishing.
        // Showing lets the presenter prepare the comment first, and fromScene is passed through to
        // the dialog.
        if (mCommentInputDialog == null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (show) {
            if (mPresenter != null) {
                mPresenter.prepareComment();
            }
            mCommentInputDialog.show(fromScene);
        } else {
            mCommentInputDialog.dismiss();
        }
    }

    @Override
    public void onShareItemClick(String from, int platform, int result, String extra, BusinessBody body, String info) {
        if (mPresenter == null) {
            return;
        }
        if (body == null) {
            return;
        }
        if (TextUtils.isEmpty(from) || getContext() == null) {
            return;
        }
        switch (result) {
            case 10:
                if (body.isAddLike) {
                    mPresenter.unlike(body.id);
                    mPresenter.reportOperation("5", "2");
                } else {
                    mPresenter.like(body.id);
                    mPresenter.reportOperation("5", "1");
                }
                updateLikeState(!body.isAddLike, false);
                break;
            case 9:
                if (body.isAddFavorite) {
                    mPresenter.unfavorite(body.id);
                } else {
                    mPresenter.favorite(body.id);
                }
                updateCollectionState(!body.isAddFavorite, true);
                // The favorite badge animates only when the button is a real favorite button and
                // not the quick-comment button.
                if (!(mHasPresupposeComment && AbTestManager.getInstance().isPresupposeCommentEnabled())) {
                    animateCollectionNub(!body.isAddFavorite, !body.isAddFavorite);
                }
                mPresenter.reportCollect("10");
                break;
            case 8:
                ToastUtil.show(R.string.report_action_success);
                if (mPresenter != null) {
                    mPresenter.dislike(body.id);
                }
                EventBus.getDefault().post(new DislikeEvent(body.id, 1));
                mPresenter.onReported();
                break;
            case 5:
                if (!TextUtils.isEmpty(body.copyStr)) {
                    PhoneUtils.copyToClipboard(context, body.copyStr);
                    ToastUtil.show(R.string.copy_success);
                }
                break;
            case 7:
                showDislikeDialog(body.id);
                mPresenter.reportDislike();
                break;
            case 12:
                if (getActivity() != null) {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getInstance(getActivity()).getVideoAppealWithId(body.id))
                            .go(this);
                    mPresenter.reportAppeal();
                }
                break;
            case 11:
                if (mPresenter != null) {
                    mPresenter.downloadVideo(body.id);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayStateChanged(int playerState) {
        switch (playerState) {
            case 0:
                if(mPlayerManager != null) {
                    mPlayerManager.onIdle();
                }
                break;
            case 1:
            case 2:
            case 4:
                if(mPlayerManager != null) {
                    mPlayerManager.onStateChanged(playerState);
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_av_like)
    public void onLikeClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.show("网络尚未连接");
            return;
        }
        boolean isLikeClicked = mLikeTv.isSelected();
        if (isLikeClicked) {
            mPresenter.unlike();
            mPresenter.reportOperation("3", "2");
        } else {
            mPresenter.like();
            mPresenter.reportOperation("3", "1");
        }
        updateLikeState(!isLikeClicked, true);
    }

    @OnClick(R.id.tv_av_collection)
    public void onCollectionClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (mHasPresupposeComment && AbTestManager.getInstance().isPresupposeCommentEnabled()) {
            showPresupposeComments();
        } else {
            toggleCollection();
        }
    }


    private void initPresupposePop() {
        // Inflates a fresh pop-up view on every showPresupposeComments call.
        mPresupposePopView = LayoutInflater.from(activityRef.get()).inflate(R.layout.pop_window_presuppose_comment, null);
        mPresupposeListView = (ListView) mPresupposePopView.findViewById(R.id.lv_presuppose_comment);
        mPresupposeAngleView = (ImageView) mPresupposePopView.findViewById(R.id.iv_angle);
    }

    private void showPresupposeComments() {
        // Lists the current video's preset comments above the favorite button and needs a
        // non-empty word list. The adapter shows getComments(), while the click handler reads the
        // word at the same position from getWords(). Guests send through sendPresupposeComment and
        // logged-in users through sendComment with source 2.
        SendPresupposeCommentGuideManager.getInstance().dismissGuide();
        VideoItemModel videoItemModel = mPresenter.getCurrentVideo();
        if (videoItemModel == null) {
            return;
        }

        VideoItemModel.PresupposeComment presupposeComment = videoItemModel.getPresupposeComment();
        if (presupposeComment == null || ListUtils.isEmpty(presupposeComment.getWords())) {
            return;
        }
        initPresupposePop();

        mPresupposeListView.setAdapter(new ArrayAdapter(
                activityRef.get(),
                R.layout.item_presuppose_comment,
                presupposeComment.getComments()));

        mPresupposeListView.setOnItemClickListener((parent, view, position, id) -> {
            if (!AccountUtil.getInstance().hasLogin()) {
                mPresenter.sendPresupposeComment(presupposeComment.getWords().get(position).getContent(), presupposeComment.getWords().get(position).getId());
            } else {
                mPresenter.sendComment(presupposeComment.getWords().get(position).getContent(),
                        2,
                        presupposeComment.getWords().get(position).getId(),
                        null);
            }
            if (mPresupposePopWindow != null) {
                mPresupposePopWindow.c();
            }
            ReportUtil.reportPresupposeComment(new ReportInfo().setAction("2").setValue(presupposeComment.getWords().get(position).getContent()));
        });

        // scaleY is 40 dp plus 35 dp per word, so three words give 145 dp; it and -40% of popWidth
        // are the offsets passed with mCollectionTv.
        int width = calcPopWidth(presupposeComment.getComments());
        final int popWidth = ScreenUtil.dp2px((float) width);

        mPresupposePopWindow = new CustomPopWindow.PopupWindowBuilder(activityRef.get())
                .a(mPresupposePopView)
                .a();
        int scaleY = ScreenUtil.dp2px((float) (40 + 35 * presupposeComment.getWords().size()));
        mPresupposePopWindow.a(mCollectionTv, -popWidth * 4 / 10, -(mCollectionTv.getHeight() + scaleY));
        // Width and arrow margin are set in a posted runnable because an inflated view without a
        // parent has no layout params until it is attached. The arrow sits 40% of popWidth plus a
        // third of the button width from the left.
        mPresupposePopView.post(() -> {
            ((FrameLayout.LayoutParams) mPresupposePopView.getLayoutParams()).width = popWidth;
            ((LinearLayout.LayoutParams) mPresupposeAngleView.getLayoutParams()).leftMargin =
                    popWidth * 4 / 10 + mCollectionTv.getWidth() / 3;
        });
        ReportUtil.reportPresupposeComment(new ReportInfo().setAction("1"));
    }

    private int calcPopWidth(List<String> list) {
        // Width in dp: at least 140, otherwise 30 plus 16 per character of the longest entry,
        // capped at 280. A 10-character comment gives 190, a 20-character one gives 350 and is
        // capped to 280, and an empty list gives 140.
        int width = 140;
        for (String text : list) {
            width = Math.max(width, 30 + 16 * text.length());
        }
        if (width >= 280) {
            width = 280;
        }
        return width;
    }

    private void toggleCollection() {
        // Like onLikeClick, the button's selected state decides between favorite and unfavorite;
        // the count is then moved by one and the badge animated.
        boolean isCollectClicked = mCollectionTv.isSelected();
        if (isCollectClicked) {
            mPresenter.unfavorite();
        } else {
            mPresenter.favorite();
        }
        mPresenter.reportCollect("9");
        updateCollectionState(!isCollectClicked, true);
        animateCollectionNub(!isCollectClicked, !isCollectClicked);
    }

    @OnClick(R.id.tv_small_detail_friend)
    public void onFriendShareClick(View v) {
        // Asks for storage permission first, then shares to platform 2 with the extra tag {"200",
        // "7"}; onWechatShareClick is the same with platform 1.
        requestStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel itemModel = mPresenter.getCurrentVideo();
                if (itemModel == null) {
                    return;
                }
                BusinessBody businessBody = new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(mPresenter.getPvId())
                        .id(itemModel.getId()).extra(new String[]{"200", "7"});
                mSharePresenter.shareToPlatform(getActivity(), "video",
                        2, itemModel.getShareUrl(), itemModel.getTitle(),
                        "", itemModel.getCoverImgUrl(), businessBody);
            }

            @Override
            public void onDenied() {
                PermissionManager.showStorageDeniedDialog(getContext());
            }
        });
    }

    @OnClick(R.id.small_detail_wechat)
    public void onWechatShareClick(View v) {
        requestStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel itemModel = mPresenter.getCurrentVideo();
                if (itemModel == null) {
                    return;
                }
                BusinessBody businessBody = new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(mPresenter.getPvId())
                        .id(itemModel.getId()).extra(new String[]{"200", "7"});
                mSharePresenter.shareToPlatform(getActivity(), "video",
                        1, itemModel.getShareUrl(), itemModel.getTitle(),
                        "", itemModel.getCoverImgUrl(), businessBody);
            }

            @Override
            public void onDenied() {
                PermissionManager.showStorageDeniedDialog(getContext());
            }
        });
    }

    @OnClick(R.id.iv_small_detail_back)
    public void onBackClickView(View v) {
        saveResult();
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    public boolean onBackPressed() {
        // Always reports the back press as handled after storing the result.
        saveResult();
        return true;
    }

    public void saveResult() {
        // Returns the pv id, the pager index and a list position to the launching screen with
        // result code 1001; single-id launches return nothing. Source 31 returns the page the user
        // ended on, and other sources the position they came in with. The current item is added
        // only when it is type 3 and not disliked, with its ad data cleared first.
        if (activityRef.get() == null) {
            return;
        }
        if (mPresenter == null || mPresenter.isIdOnly()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_news_pv_id", mPresenter.getNewsPvId());
        intent.putExtra("extra_pager_index", mPresenter.getPagerIndex());
        if (mFromType == 31) {
            intent.putExtra("extra_news_item_position", mPositionIndex);
        } else {
            intent.putExtra("extra_news_item_position", mItemPosition);
        }
        VideoItemModel itemModel = mPresenter.getCurrentVideo();
        if (itemModel != null && itemModel.getItemType() == 3 && !itemModel.isDisLike()) {
            itemModel.setAdData(null);
            intent.putExtra("extra_news_item_model", itemModel);
        }
        activityRef.get().setResult(1001, intent);
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
        updateLikeState(false, false);
    }

    @Override
    public void showCover(String message) {
        MsgUtilsWrapper.showToast(getContext(), message);
        updateLikeState(true, false);
    }

    @Override
    public void onCommentSent(SendCommentResponse sendCommentResponse) {
        // Passes the response's forbidden flag and message to the grievance helper.
        GrievanceDialogHelper.show(sendCommentResponse.getData().getForbidden(), sendCommentResponse.getMessage(), activityRef.get());
    }

    @Override
    public void showVideo(VideoItemModel itemModel) {
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
    }

    @Override
    public void showMessage(String code, String message) {
        // code must not be null; code "-8002" is also reported as a comment-limit event.
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), message);
        if (code.equals("-8002")) {
            ReportUtil.reportCommentLimit(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void updateLikeState(boolean isLikeClicked, boolean animate) {
        // When liking with animation, the count badge scales from 0 to full size over 500 ms and
        // hides when done. The count then moves by one in either direction through
        // updateLikeCount.
        if (isLikeClicked && animate) {
            mLikeNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(mLikeNubTv, "scaleX", 0f, 1f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mLikeNubTv, "scaleY", 0f, 1f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mLikeNubTv != null) {
                        mLikeNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }
        updateLikeCount(isLikeClicked, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void animateCollectionNub(boolean isCollect, boolean animate) {
        // Only the badge animation happens here; the favorite count is changed in
        // updateCollectionState.
        if (isCollect && animate) {
            mCollectionNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleX", 0f, 1f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleY", 0f, 1f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mCollectionNubTv != null) {
                        mCollectionNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 视频点赞
     */
    private void updateLikeCount(boolean isLikeClicked, boolean needChangeStatus) {
        // A negative count is clamped to 0 before the change. Starting from 0, an unlike gives -1
        // and the plain label, and the next call starts from 0 again; a count of 0 or below shows
        // the plain label, above 0 the formatted count.
        if (mLikeCount < 0) {
            mLikeCount = 0;
        }
        if (needChangeStatus) {
            mLikeCount = isLikeClicked ? mLikeCount + 1 : mLikeCount - 1;
        }
        mLikeTv.setSelected(isLikeClicked);
        if (mLikeCount <= 0) {
            mLikeTv.setText("点赞");
        } else {
            mLikeTv.setText(String.format("%s赞", TextUtil.formatNumber(mLikeCount)));
        }
    }

    /**
     * 视频收藏
     */
    private void updateCollectionState(boolean isCollect, boolean needChangeStatus) {
        // Recomputed on every call, so quick-comment mode follows whichever video is current. In
        // that mode the favorite count is not touched, and a show report is sent on every call.
        mHasPresupposeComment = mPresenter.getCurrentVideo() != null && mPresenter.getCurrentVideo().getPresupposeComment() != null
                && !ListUtils.isEmpty(mPresenter.getCurrentVideo().getPresupposeComment().getWords());
        if (mHasPresupposeComment && AbTestManager.getInstance().isPresupposeCommentEnabled()) {
            mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_small_video_presuppose_comment, 0, 0);
            mCollectionTv.setSelected(false);
            mCollectionTv.setText("快速评论");
            ReportUtil.reportPresupposeComment(new ReportInfo().setAction("0"));
        } else {
            mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_small_detail_collection, 0, 0);
            if (mFavoriteCount < 0) {
                mFavoriteCount = 0;
            }
            if (needChangeStatus) {
                mFavoriteCount = isCollect ? mFavoriteCount + 1 : mFavoriteCount - 1;
            }
            mCollectionTv.setSelected(isCollect);
            if (mFavoriteCount <= 0) {
                mCollectionTv.setText("收藏");
            } else {
                mCollectionTv.setText(String.format("%s收藏", TextUtil.formatNumber(mFavoriteCount)));
            }
        }
    }


    private void showDislikeDialog(String newsId) {
        // Confirming dislikes the video in the presenter and tells other screens through a
        // DislikeEvent with type 1.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing()) {
            return;
        }
        DislikeDialog dislikeDialog = new DislikeDialog(activityRef.get(), 1, mPresenter.getPvId(), newsId);
        dislikeDialog.show();
        dislikeDialog.setOnDislikeClickListener(new DislikeDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.dislike(newsId);
                }
                EventBus.getDefault().post(new DislikeEvent(newsId, 1));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Event type 33 stops danmaku from being shown.
        if (event.type == 33 && mDanmakuManager != null) {
            mDanmakuManager.setAllowShow(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CommentAddEvent event) {
        // Only comment additions from source 1002 count; the label is rebuilt from mCommentCount
        // plus one.
        if (event.getFrom() != 1002) {
            return;
        }
        if (mCommentListTv != null) {
            mCommentCount += 1;
            mCommentListTv.setText(String.format("%s条评论", TextUtil.formatNumber(mCommentCount)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Types 0 and 1 reload the current video's status from the presenter; other types are
        // ignored.
        switch (event.type) {
            case 0:
            case 1:
                if (mPresenter != null) {
                    mPresenter.loadVideoStatus();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent loginClosedEvent) {
        // Shows the login-to-follow hint only when login closed without success after a follow tap
        // (mFollowAction 2), then disarms it.
        if (AccountUtil.getInstance().hasLogin()
                || mFollowAction != 2) {
            return;
        }
        ToastUtil.show("登录后关注该作者");
        mFollowAction = 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent maskShareSuccessEvent) {
        // Finds the first list item with the event's video id; if its mask action is SHARE, the
        // mask switch is closed. A missing mask also ends the search.
        List<VideoItemModel> lists = mPresenter.getVideoList();
        if (lists == null) {
            return;
        }
        if (TextUtils.isEmpty(maskShareSuccessEvent.getVideoId())) {
            return;
        }
        for (VideoItemModel itemModel : lists) {
            if (!TextUtils.equals(itemModel.getId(), maskShareSuccessEvent.getVideoId())) {
                continue;
            }
            VideoMaskModel maskModel = itemModel.getVideoMask();
            if (maskModel == null) {
                break;
            }
            if (maskModel.getAction() == VideoMaskModel.Action.SHARE) {
                maskModel.closeSwitch();
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent followAuthorEvent) {
        if (mIvAttention == null) {
            return;
        }
        if (followAuthorEvent.ismIsFollow()) {
            if (mCurrentModel != null) {
                mCurrentModel.setHasFollow("1");
            }
            mIvAttention.setVisibility(View.GONE);
        } else {
            if (mCurrentModel != null) {
                mCurrentModel.setHasFollow("2");
                mIvAttention.setVisibility(View.VISIBLE);
            }
            mIvAttention.setSelected(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSendCommentEvent(SendCommentEvent sendCommentEvent) {
        // Only type 2 events count. Data that is neither null nor a CommentItemModel is ignored,
        // and the comment is added to the danmaku stream.
        if (sendCommentEvent.type != 2) {
            return;
        }
        if (sendCommentEvent.data != null && !(sendCommentEvent.data instanceof CommentItemModel)) {
            return;
        }
        CommentItemModel commentModel = (CommentItemModel) sendCommentEvent.data;
        if (mDanmakuManager != null) {
            mDanmakuManager.addComment(commentModel);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is passed on under request code 1004, the code requestPermissions uses,
        // whatever requestCode arrived. Nothing happens before the first request creates
        // mPermissionManager.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(1004,
                    permissions, grantResults, false, false);
        }
    }

    /**
     * 请求权限
     */
    @Override
    public void requestPermissions(PermissionManager.OnPermissionListener listener) {
        // Android versions below 6.0 have no runtime permissions, so the listener is granted at
        // once. Otherwise a new manager asks for storage read and write and record-audio together
        // under code 1004.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        mPermissionManager = new PermissionManager(this);
        mPermissionManager.requestPermissions(permissions, 1004, listener);
    }

    @Override
    public void speechResult(int duration, String voiceUrl) {
        // Voice comments need a positive duration and a URL; they go to sendComment with no text,
        // source 1, the duration and the URL.
        if (mPresenter == null || duration <= 0 || TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        mPresenter.sendComment(null, 1, duration, voiceUrl);
    }

    @Override
    public void speechHidden() {
        // When the speech button closes, the text input opens and the comment entry matching the
        // AB style comes back.
        toggleCommentDialog(true, false);
        mSpeechBtn.hidden();
        if (AbTestManager.getInstance().isCommentRedStyle()) {
            smallDetailCommentRed.setVisibility(View.VISIBLE);
            smallDetailComment.setVisibility(View.GONE);
        } else {
            smallDetailCommentRed.setVisibility(View.GONE);
            smallDetailComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void muteVideo(boolean isMute) {
        if (mPlayerManager != null) {
            mPlayerManager.setMute(isMute);
        }
    }

    @Override
    public boolean isCanSpeech() {
        // Speech is allowed only once the presenter has a current video.
        return mPresenter != null && mPresenter.getCurrentVideo() != null;
    }

}
