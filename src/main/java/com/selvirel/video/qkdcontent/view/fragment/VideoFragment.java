/*
 * Shows one channel's video feed in a RecyclerView and plays videos inline in the row that is
 * tapped or auto-selected, with VideoPresenter doing loading, playback and reporting and calling
 * back through the IVideoView methods below. initData must run before initView, because the list,
 * the empty views and the listeners all use the adapters and presenters it creates. The active row
 * is tracked by currentViewHolder, currentPosition and currentVideoModel: bindViewHolder sets them
 * and resetPlayer tears the player down and clears the holder, so most navigation, refresh and
 * removal paths call resetPlayer first. When a video ends, an end ad or an end share panel is
 * layered onto that row's player container, or the next item is swapped into the row and played.
 * EventBus handlers keep the like, collect, comment and follow state of the loaded list in step
 * with other screens, and in attention mode an empty feed switches the list to a
 * recommended-authors adapter.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.LoginTipModel;
import com.selvirel.sdk.config.model.TopToolTip;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.RecommendVideoAuthor;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.TextUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderWithTip;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.RadRedWalletStatusEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsForFullScreenEvent;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.HandleAfterLoginActionManager;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.PerfSdkManager;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.AutoCenterPlayHelper;
import com.selvirel.video.qkdcontent.manager.VideoAutoPlayHelper;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.VideoRecommendAuthorPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.util.ContinuePlayUtil;
import com.selvirel.video.qkdcontent.util.HobbyGatherHelper;
import com.selvirel.video.qkdcontent.view.IVideoRecommendAuthorView;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.InsertVideoAdapter;
import com.selvirel.video.qkdcontent.view.adapter.SubChannelAdapter;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.view.adapter.VideoRecommendAuthorAdapter;
import com.selvirel.video.qkdcontent.weight.AlbumVideoHeader;
import com.selvirel.video.qkdcontent.weight.FollowTabHeader;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VideoFragment extends BaseFragment implements ISocialShareView,
        IVideoRecommendAuthorView, IVideoView {

    /**
     * Message codes handled by MyHandler: this one dispatches to onDelayedUpdate and
     * MSG_FINISH_REFRESH dispatches to resetRefreshState.
     */
    private static final int MSG_DELAYED_UPDATE = 1;
    private static final int MSG_FINISH_REFRESH = 2;

    /**
     * Views bound by ButterKnife. The tip container, its text and its close icon are driven by
     * updateLoginTip, onTipClick and onTipCloseClick, and most uses null-check the container
     * before touching it.
     */
    @BindView(2131493335) ConstraintLayout mLlTip;
    @BindView(2131493925) TextView mTvTip;
    @BindView(2131493244) ImageView mIvTipClose;
    /**
     * Feed list. Its adapter is normally videoAdapter and switches to authorAdapter when
     * recommended authors or their error view are shown.
     */
    @BindView(2131494004) FrescoRecyclerView mRecyclerView;
    /**
     * Pull-to-refresh wrapper. Its listener runs refreshWithKey, and several methods call
     * autoRefresh on it to start a refresh without a pull.
     */
    @BindView(2131493635) SmartRefreshLayout mSrlRefresh;
    /**
     * Shimmer placeholder and loading overlay. They are started in initEmptyViews and stopped once
     * feed data, a load failure, an author error or the author list arrives, and again in
     * onDestroyView.
     */
    @BindView(2131493578) ShimmerFrameLayout msflContainer;
    @BindView(2131493148) View mILoadingView;
    /**
     * Banner that counts followed recommended authors. updateAttentionArea shows it when at least
     * one author is followed; refreshWithKey and its own click hide it.
     */
    @BindView(2131493312) LinearLayout mLlAttentionArea;
    @BindView(2131493827) TextView mTvAuthorAttention;

    /**
     * Created on the first onItemVisible to post the 600 ms delayed show reports. onDestroyView
     * drops its pending posts and nulls it, so no reports fire for a torn-down view.
     */
    private WeakHandler weakHandler;
    /**
     * Cached from the RecyclerView at the first scroll-state change and null until then.
     */
    private LinearLayoutManager layoutManager;
    private VideoAdapter videoAdapter;
    private VideoRecommendAuthorAdapter authorAdapter;
    /**
     * Owns the feed data, paging and the single inline player. Positions passed to it are data
     * positions; adapter notifications add getHeaderLayoutCount on top of them.
     */
    private VideoPresenter presenter;
    private IShareEventPresenter sharePresenter;
    /**
     * Exists only when initData found attention mode or a recommend channel. Callers either
     * null-check it or test the same condition before using it.
     */
    private VideoRecommendAuthorPresenter authorPresenter;
    private ReportInfo reportInfo;
    private ChannelModel channelModel;
    /**
     * Created once in initData and kept until onDestroy. Besides MyHandler messages, it runs the
     * 500 ms delayed re-enabling of canClickThumbs.
     */
    private MyHandler handler;

    /**
     * Helpers built in initHelpersAndListeners over mRecyclerView. The first scrolls a row to the
     * centre before playing, the second picks the row to auto-play, and the third drives the
     * interest card.
     */
    private AutoCenterPlayHelper autoCenterPlayHelper;
    private VideoAutoPlayHelper autoPlayHelper;
    private HobbyGatherHelper hobbyGatherHelper;

    /**
     * Screen position and size of the tapped player container. They are handed to the detail page
     * as extra_attr, and the Y value also goes to showVideoDetailPage.
     */
    private ViewAttr itemBounds;

    /**
     * Cached fragment arguments. initData reads the channel from them only when channelModel is
     * still null.
     */
    private Bundle arguments;
    /**
     * First and last visible adapter positions, refreshed on every scroll-state change.
     * updateVideoLike reads firstVisiblePosition to tell whether the list is at its first item.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * Row whose playerContainer currently hosts the inline player, or null when nothing plays.
     * bindViewHolder and the continue-play callback set it, and resetPlayer always clears it.
     */
    private VideoAdapter.VideoViewHolder currentViewHolder;
    /**
     * Data position of currentViewHolder, -1 before any play. Continue-play starts scanning from
     * currentPosition + 1.
     */
    private int currentPosition = -1;
    /**
     * Data position that the follow result callbacks (showFollowError, showUnfollowError,
     * showEmptyView, hideLoadingState) use to find the author the request was for. It is set by
     * follow taps and by starting playback.
     */
    private int followPosition = -1;
    /**
     * Id of the item last liked or unliked from a row. It is sent with ThumbsForFullScreenEvent
     * when the result comes back.
     */
    private String currentVideoId;
    /**
     * True only while a retry from an error view is running, which makes onRefreshStart show the
     * loading status view. Every other refresh path sets it back to false.
     */
    private AtomicBoolean isRetrying = new AtomicBoolean(false);
    /**
     * Whether the fragment is on screen, set by resume, pause and the visibility hint.
     * isUserVisible below is a separate one-shot flag that loadDataIfVisible consumes.
     */
    private boolean isVisibleToUser;
    protected boolean isUserVisible;
    /**
     * One-shot flag set on view creation. loadDataIfVisible consumes it together with
     * isUserVisible, so the first load runs once both are true.
     */
    private boolean isViewCreated;
    /**
     * Set when a load starts; finishLoading and onDestroyView clear it.
     */
    private boolean isLoaded;
    /**
     * Set by refreshWithKey so that the next showFeedData resets the old player once, after the
     * new data has arrived.
     */
    private boolean isPendingRefresh;
    /**
     * Set at the first scroll-state change and kept until onDestroyView. It is passed to
     * presenter.play, turns the detail source extra from 1 into 12, and is returned by hasContent.
     */
    private boolean hasScrolled;
    /**
     * While true, onItemVisible skips the delayed show report. Scrolling sets it; it is cleared
     * when a first page loads or when playback ends.
     */
    private boolean isScrollingRecently;
    /**
     * Set by refreshWithKey so that the first idle scroll after a refresh does not report the
     * visible items as shown. That idle event clears it.
     */
    private boolean skipNextScrollLoad;
    private boolean isDetailOpened;
    /**
     * Passed to the detail page as extra_is_play_complete. getNextVideoModel sets it in full
     * screen, and most play paths clear it.
     */
    private boolean isPlayComplete;
    /**
     * Created lazily by ensureEndSharePanel and reused. It is added to and removed from whichever
     * player container has just ended.
     */
    private VideoEndSharePanel endSharePanel;
    /**
     * End-of-play ad view currently placed over a player container, or null. removeEndAd detaches
     * it and nulls the field.
     */
    private AdVideoLayout endAdLayout;
    /**
     * Header for album channel 2001. It is created on the first successful page and dropped in
     * onDestroyView.
     */
    private AlbumVideoHeader albumHeader;
    /**
     * Like-count text of the row last liked or unliked, kept so a failed request can restore its
     * selection and number.
     */
    private TextView thumbsCountView;
    /**
     * Item shown in currentViewHolder. Event handlers compare ids with it and update that holder's
     * views directly instead of notifying the adapter for that row.
     */
    private VideoItemModel currentVideoModel;

    /**
     * Mirrors the player state from onPlayerStateChanged: state 1 sets it (paused), state 2 clears
     * it. A newly added end ad starts its countdown paused while it is true.
     */
    private boolean isPlayerPaused;
    /**
     * True from addAdViewWithFlag until the next play or detail opening. onResume does not resume
     * the player while it is set.
     */
    private boolean isEndAdShowing;
    /**
     * True for 600 ms after hideAdViewTemporarily. During that window onScrolled leaves the end
     * share panel in place.
     */
    private boolean isAdHiding;
    /**
     * Copied from the presenter on every scroll. When true, showEndSharePanel skips feed
     * continue-play; replay and play start clear it.
     */
    private boolean isAutoPlayPending;
    /**
     * Count of load-more pages, sent with each HighLightEvent and reset in onDestroyView.
     */
    private int highLightCount;
    /**
     * Cleared for 500 ms whenever a different item is swapped into the playing row, so like and
     * unlike taps (cases 6 and 7) are ignored during that time.
     */
    private boolean canClickThumbs = true;
    /**
     * Set by setAdVisible. onResume resumes playback and the end-ad countdown only while it is
     * true.
     */
    private boolean isAdVisible = true;
    /**
     * Native ad data keyed by int and held through soft references, shared with the adapter and
     * AdManager2. It is resumed in onResume and destroyed in onDestroy.
     */
    private SparseArray<SoftReference<NativeUnifiedADData>> nativeAdCache = new SparseArray<>();
    /**
     * Gap-style inputs. videoGapStyle is 4 when isGapStyleEnabled is set, otherwise 2 when
     * isVideoGapHidden is set, otherwise 0; it is pushed to every loaded item and to the
     * presenter.
     */
    private boolean isVideoGapHidden = false;
    private boolean isGapStyleEnabled = false;
    private int videoGapStyle = 0;

    /**
     * Horizontal sub-channel strip, used as a list header when the channel has sub channels.
     */
    private SubChannelAdapter subChannelAdapter;
    private RecyclerView subChannelRecyclerView;
    /**
     * Index of the selected item inside the playing row's hot-insert strip, -1 for none. A tap on
     * the same index is ignored, and resetPlayer sets it back to -1.
     */
    private int hotInsertPosition = -1;

    /**
     * Guards onColdStartEvent against re-entry while it is running.
     */
    private AtomicBoolean isColdStartHandling = new AtomicBoolean(false);
    private FollowTabHeader followTabHeader;
    /**
     * Top tip header while it is in the list. A non-null value stops showTopTip from adding a
     * second one.
     */
    private View topTipView;
    /**
     * Set in initData. When true, initEmptyViews sizes the empty view to the space below the
     * sub-channel strip.
     */
    private boolean hasSubChannels = false;
    /**
     * Time of the last refresh start, written in onRefreshStart.
     */
    private long lastRefreshTime = 0;
    /**
     * Re-entry guard for finishLoading.
     */
    private AtomicBoolean isCompleting = new AtomicBoolean(false);

    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    /**
     * Decides whether the lock-screen tip is due. The stored value is either a plain millisecond
     * timestamp, -1, or interval-days × 10^15 + timestamp. Plain timestamps use the fixed 3-day
     * period; -1 stores a first value through updateTipsTimeStamp and returns false. Example: a
     * stored 3 × 10^15 + t gives a period of 3 × 86,400,000 = 259,200,000 ms, so the method
     * returns true once now − t reaches that.
     */
    private boolean isLockScreenTipDue() {
        LockScreenAlertConfigModel model = LockScreenAlertConfigModel.getModelFromSp();
        long modelTimeStamp = model.getShowTipsTimeStamp();
        long duePeriod = 259200000;// 3日
        // from 10^15 up the value carries the interval in days above the timestamp
        if (modelTimeStamp < 1000000000000000L) {
            // For values below 10^15 the remainder is the value itself, including -1, because
            // Java's % keeps the sign; so -1 reaches the check below.
            long remainTime = modelTimeStamp % 1000000000000000L;
            if (remainTime == -1) {
                updateTipsTimeStamp();
            } else if (System.currentTimeMillis() - remainTime >= duePeriod) {
                return true;
            }
        } else {
            // The quotient is the interval in days, converted to milliseconds. For 11 the period
            // is 950,400,000 ms.
            duePeriod = Integer.parseInt(String.valueOf(modelTimeStamp / 1000000000000000L)) * 24 * 60 * 60 * 1000;
            long remainTime = modelTimeStamp % 1000000000000000L;
            if (System.currentTimeMillis() - remainTime >= duePeriod) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the next interval together with the current time. -1 becomes 1 day and a plain
     * timestamp becomes 3 days; an encoded value steps 1 → 3 → 6 → 11 and stays at 11 after that,
     * since 6 and every other count take the default. Example: an encoded 3 × 10^15 + t is
     * replaced by 6 × 10^15 + now.
     */
    private void updateTipsTimeStamp() {
        LockScreenAlertConfigModel model = LockScreenAlertConfigModel.getModelFromSp();
        long modelTimeStamp = model.getShowTipsTimeStamp();
        long newTimeStamp;
        if (modelTimeStamp < 1000000000000000L) {
            if (modelTimeStamp == -1) {
                newTimeStamp = 1 * 1000000000000000L + System.currentTimeMillis();
            } else {
                newTimeStamp = 3 * 1000000000000000L + System.currentTimeMillis();
            }
        } else {
            int count = Integer.parseInt(String.valueOf(modelTimeStamp / 1000000000000000L));
            switch (count) {
                case 1:
                    newTimeStamp = 3 * 1000000000000000L + System.currentTimeMillis();
                    break;
                case 3:
                    newTimeStamp = 6 * 1000000000000000L + System.currentTimeMillis();
                    break;
                default:
                    newTimeStamp = 11 * 1000000000000000L + System.currentTimeMillis();
                    break;
            }
        }
        model.saveShowTipsTimeStamp(newTimeStamp);
    }

    /**
     * Builds a fragment for one channel. The model goes into the arguments under extra_tab_menu,
     * which initData reads back.
     */
    public static VideoFragment newInstance(ChannelModel channelModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_tab_menu", channelModel);
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_tab;
    }

    /**
     * Reads the channel, builds the presenters and adapters, and configures the sub-channel
     * header. Each object is created only when its field is null, so a repeat call keeps the
     * existing presenter and adapter. The timers started here are stopped in initEvents and
     * onResume.
     */
    @Override
    protected void initData() {
        TimeConsumingHelper.getInstance().start("VideoFragment--onCreate");
        TimeConsumingHelper.getInstance().start("VideoFragment--onResume");
        reportInfo = new ReportInfo();
        if (arguments == null) {
            arguments = getArguments();
        }
        if (handler == null) {
            handler = new MyHandler(this);
        }
        if (channelModel == null) {
            // The fragment must have been created with arguments, as newInstance does. A missing
            // channel entry leaves channelModel null until the default below is applied.
            channelModel = (ChannelModel) arguments.getSerializable("extra_tab_menu");
        }

        // Performance monitoring is switched on only for the recommend channel 255.
        if (channelModel != null && channelModel.isRecommendChannel255()) {
            setApmEnabled(true);
        } else {
            setApmEnabled(false);
        }

        isVideoGapHidden = AbTestManager.getInstance().isVideoGapHidden();
        isGapStyleEnabled = AbTestManager.getInstance().isGapStyleEnabled();
        Log.e("--showme", "mIsVideoGapHide =" + isVideoGapHidden);

        // Album channels always keep the item gap, whatever the experiment says.
        if (channelModel != null && channelModel.isAlbumChannel()) {
            isVideoGapHidden = false;
        }
        // The presenter must exist before isRecommendMode is called below, because that method
        // returns false while presenter is null.
        if (presenter == null) {
            presenter = new VideoPresenter(this);
        }
        // Fallback channel 255, so every later line can use channelModel without a null check.
        if (channelModel == null) {
            channelModel = new ChannelModel();
            channelModel.setId(255);
            channelModel.setTitle("推荐");
        }
        // The gap-style experiment applies only to channel 255.
        isGapStyleEnabled = isGapStyleEnabled && channelModel.isRecommendChannel255();
        presenter.setChannel(channelModel);
        presenter.setSourceType(0);
        // Example: gap style enabled gives 4 even if gaps are hidden; disabled with gaps hidden
        // gives 2; neither gives 0.
        videoGapStyle = isGapStyleEnabled ? 4 : isVideoGapHidden ? 2 : 0;
        presenter.setGapStyleValue(videoGapStyle);
        // The author presenter and adapter are built only for attention mode or a recommend
        // channel. Other code checks the same condition, or null, before using them.
        if (isRecommendMode() || channelModel.isRecommend()) {
            if (authorPresenter == null) {
                authorPresenter = new VideoRecommendAuthorPresenter(this);
            }
            if (authorAdapter == null) {
                authorAdapter = new VideoRecommendAuthorAdapter(getActivity(), new ArrayList<>());
            }
        }
        if (sharePresenter == null) {
            // The share presenter is keyed by channel, for example page_video_list255 for the
            // recommend channel.
            sharePresenter = new ShareEventPresenter("page_video_list" + channelModel.getId(), this);
        }
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(getActivity(), new ArrayList<>());
            // The adapter shares nativeAdCache, so ad rows and the end-ad code work with the same
            // ad objects.
            videoAdapter.setAdCache(nativeAdCache);
        }
        if (isRecommendMode()) {
            videoAdapter.setRecommendMode();
        }

        // 初始化子频道数据
        if (channelModel != null && !ListUtils.isEmpty(channelModel.getSubChannels())) {
            hasSubChannels = true;
            if (subChannelRecyclerView == null) {
                // The strip is inflated and given a horizontal layout manager only once; later
                // calls reuse it.
                subChannelRecyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_sub_channels, null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                subChannelRecyclerView.setLayoutManager(layoutManager);
            }
            if (subChannelAdapter == null) {
                subChannelAdapter = new SubChannelAdapter(channelModel.getSubChannels());
                // Tapping a sub channel stops the inline player, opens the label video list for
                // that sub channel, and reports the tap with both the sub-channel id and the
                // parent channel id.
                subChannelAdapter.setOnItemClickListener(subChannel -> {
                    if (currentViewHolder != null) {
                        resetPlayer(currentViewHolder.playerContainer);
                    }
                    Router.build("qkan://app/label_video_list")
                                .with("extra_video_list_type", 1)
                                .with("extra_video_list_sub_channel", subChannel).go(getActivity());
                    ReportUtil.reportSubChannelClick(new ReportInfo().setChannel(String.valueOf(subChannel.getId())).setName(subChannel.getName()).setId(String.valueOf(channelModel.getId())));
                });
                subChannelRecyclerView.setAdapter(subChannelAdapter);
            }
            subChannelAdapter.notifyDataSetChanged();
            // Added as a list header. setHeaderAndEmpty keeps it shown above the empty view when
            // the list has no items.
            videoAdapter.addHeaderView(subChannelRecyclerView);
            videoAdapter.setHeaderAndEmpty(true);
            ReportUtil.reportSubChannelShow(new ReportInfo().setId(String.valueOf(channelModel.getId())));
        } else {
            // Without sub channels, a strip left over from an earlier call is removed from the
            // header.
            hasSubChannels = false;
            if (subChannelRecyclerView != null) {
                videoAdapter.removeHeaderView(subChannelRecyclerView);
            }
        }

        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }
        // Deep-night channels mark the main-tab intro manager.
        if (channelModel != null && channelModel.isDeepNight()) {
            MainTabIntroManager.getInstance().markDeepNight();
        }
    }

    /**
     * Order matters. The list step attaches videoAdapter to mRecyclerView, the empty-view step
     * sets empty views on the adapters, and the listener step registers callbacks on the adapter
     * and the list.
     */
    @Override
    protected void initView(View rootView) {
        initRefreshAndList();
        initEmptyViews();
        initHelpersAndListeners();
    }

    /**
     * Marks the view as created and tries the first load. setUserVisibleHint makes the same call,
     * so whichever of the two arrives last starts loading.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        loadDataIfVisible();
    }

    /**
     * On becoming visible, tries the first load. On becoming hidden, it re-applies the gap style
     * to every loaded item, stops the inline player, hides the end panel, cancels continue-play
     * and resets AutoRefreshHelper.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUserVisible = true;
            loadDataIfVisible();
        } else {
            isUserVisible = false;
            if (videoAdapter != null && !ListUtils.isEmpty(videoAdapter.getData())) {
                for (VideoItemModel item : videoAdapter.getData()) {
                    item.setVideoGapStyle(videoGapStyle);
                }
                videoAdapter.notifyDataSetChanged();
            }
            if (currentViewHolder != null) {
                resetPlayer(currentViewHolder.playerContainer);
            }
            if (endSharePanel != null) {
                endSharePanel.hide();
            }
            ContinuePlayUtil.getInstance().cancel();
            notifyAutoRefresh("1");
        }
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Hides the end panel and pauses the album header. The player itself is paused in onStop.
     */
    @Override
    public void onPause() {
        if (endSharePanel != null) {
            endSharePanel.hide();
        }

        isVisibleToUser = false;
        if (albumHeader != null) {
            albumHeader.pause();
        }
        super.onPause();
    }

    /**
     * Pauses the player (first argument true, source 1001) and the end-ad countdown while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.pausePlayer(true, 1001);
        }
        if (endAdLayout != null) {
            endAdLayout.countdownPause();
        }
        super.onStop();
    }

    /**
     * Resumes playback only when ads are visible, DialogManager has no queued cards, no end ad is
     * showing and a row holds the player. The end-ad countdown resumes under the first two
     * conditions alone. Native ads and the adapter resume every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;

        if (isAdVisible && DialogManager.getInstance().isCardListEmpty()) {
            if (!isEndAdShowing && currentViewHolder != null) {
                presenter.resumePlay();
            }
            if (endAdLayout != null) {
                endAdLayout.countdownResume();
            }
        }
        if (albumHeader != null) {
            albumHeader.resume();
        }
        GdtAdUtil.resumeAds(nativeAdCache);
        if (videoAdapter != null) {
            videoAdapter.resume();
        }
        TimeConsumingHelper.getInstance().stopAndLog("VideoFragment--onResume");
    }

    /**
     * A splash-ad event re-runs the auto-play check with no holder and the invisible flag set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        onHolderVisibilityChanged(null, true);
    }

    /**
     * State 1 pauses the player with the first argument false, unlike onStop; state 2 resumes it;
     * other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        switch (event.getShowState()) {
            case 1:
                if (presenter != null) {
                    presenter.pausePlayer(false, 1001);
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.resumePlay();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLockScreenTipEvent(ShowLockScreenTipEvent event) {
        updateLoginTip();
    }

    /**
     * Ends the onCreate timer started in initData and shows or hides the login tip. If cold start
     * is already ready, it is handled now with a synthetic status-0 event.
     */
    @Override
    protected void initEvents() {
        TimeConsumingHelper.getInstance().stopAndLog("VideoFragment--onCreate");
        updateLoginTip();
        if (ColdStartManager.getInstance().isReady()) {
            onColdStartEvent(ColdStartEvent.newInstance(0));
        }
    }

    /**
     * Resets the per-view flags so the next view creation loads again. The adapter's data is
     * cleared and the field set to null, so if initData runs again it builds a new adapter.
     * Pending delayed show reports are cancelled together with the weak handler.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isUserVisible = false;
        isVisibleToUser = false;

        isCompleting.set(false);

        videoAdapter.getData().clear();
        videoAdapter = null;
        albumHeader = null;
        rootView = null;
        isRetrying.set(false);
        hasScrolled = false;
        isScrollingRecently = false;

        highLightCount = 0;
        isLoaded = false;
        if (msflContainer != null) msflContainer.stopShimmer();
        if (mILoadingView != null) mILoadingView.setVisibility(View.GONE);
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
    }

    /**
     * Tears down in this order: share presenter, queued handler work, adapter, native ads and
     * auto-refresh reset. The player is stopped before the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (videoAdapter != null) videoAdapter.release();
        GdtAdUtil.destroyAds(nativeAdCache);

        notifyAutoRefresh("1");

        if (presenter != null) {
            presenter.stopPlay();
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    private void onDelayedUpdate() {
    }

    /**
     * The refresh header follows the refresh-tip experiment. Only the tip variant receives the
     * count text set in showFeedData.
     */
    private void initRefreshAndList() {
        mSrlRefresh.setRefreshHeader(AbTestManager.getInstance().isRefreshTipEnabled() ? new CustomRefreshLayoutHeaderWithTip(activityRef.get()) : new CustomRefreshLayoutHeaderNew(activityRef.get()));
        initLoadMore();
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        // The cast holds because initLoadMore, called just above, has installed a
        // VideoItemAnimator. Change animations are turned off so item updates are not animated.
        VideoItemAnimator videoAnimator = (VideoItemAnimator) mRecyclerView.getItemAnimator();
        videoAnimator.setSupportsChangeAnimations(false);
    }

    /**
     * Wires paging for the feed and attaches videoAdapter to the list. The author list never
     * pages.
     */
    private void initLoadMore() {
        if (authorAdapter != null) {
            authorAdapter.setEnableLoadMore(false);
            authorAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        }
        videoAdapter.setLoadMoreView(new BaseLoadMoreView().bind(videoAdapter, 0));
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            // Requests the page after the last loaded item, or with an empty id when the list is
            // empty. It then reports a style-3 refresh and tells ColdStartManager about the
            // request.
            @Override
            public void onLoadMoreRequested() {
                String lastVideoId = "";
                if (videoAdapter != null && !ListUtils.isEmpty(videoAdapter.getData())) {
                    lastVideoId = videoAdapter.getData().get(videoAdapter.getData().size() - 1).getId();
                }
                presenter.loadMoreVideos(lastVideoId);

                if (channelModel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    reportInfo.setStyle("3").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                    ReportUtil.reportFeedRefresh(reportInfo);
                }
                ColdStartManager.getInstance().onFeedRequest(null);
            }
        }, mRecyclerView);
        // Paging is turned off while the first page does not fill the screen, and the next page is
        // requested when 4 items remain.
        videoAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        videoAdapter.setPreLoadNumber(4);
        VideoItemAnimator videoItemAnimator = new VideoItemAnimator();
        // Newly added items animate in over 1000 ms.
        videoItemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(videoItemAnimator);
        mRecyclerView.setAdapter(videoAdapter);
    }

    /**
     * Installs empty views and starts the shimmer. With sub channels the empty view is shrunk to
     * fit under the strip, which needs both layouts: the list's global-layout listener waits for
     * the list and then adds a listener on the strip, and each removes itself so it runs once.
     * Example: list 1600 px and strip 120 px give an empty view 1480 px high.
     */
    private void initEmptyViews() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        mILoadingView.setVisibility(View.VISIBLE);
        msflContainer.startShimmer();
        videoAdapter.setEmptyView(emptyView);
        if (isRecommendMode()) {
            View authorEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
            authorAdapter.setEmptyView(authorEmptyView);
        }
        if (hasSubChannels) {
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DebugLoggerHelper.log("--onGlobalLayout--!!!!!!!!!!!!!!!!!!!!");
                    if (mRecyclerView == null) {
                        return;
                    }
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (subChannelRecyclerView == null) {
                        return;
                    }
                    subChannelRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            DebugLoggerHelper.log("--onGlobalLayout--@@@@@@@@@@@@@@@@@@@@@@@@");
                            if (subChannelRecyclerView == null || mRecyclerView == null) {
                                return;
                            }
                            subChannelRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (videoAdapter == null) {
                                return;
                            }
                            View emptyView = videoAdapter.getEmptyView();
                            if (emptyView == null) {
                                return;
                            }
                            ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                            params.height = mRecyclerView.getHeight() - subChannelRecyclerView.getHeight();
                            emptyView.setLayoutParams(params);
                        }
                    });
                }
            });
            videoAdapter.setHeaderAndEmpty(true);
        }
    }

    /**
     * Starts the first load once both the view-created and user-visible flags are set, and
     * consumes both. The cached list is tried first, then refreshWithKey.
     */
    private void loadDataIfVisible() {
        // A view that exists but holds no data counts as created again, so a fragment whose first
        // load produced nothing reloads the next time it becomes visible.
        if (!isViewCreated && mSrlRefresh != null && videoAdapter != null
                && (videoAdapter.getData() == null || videoAdapter.getData().isEmpty())) {
            isViewCreated = true;
        }
        if (isViewCreated && isUserVisible) {
            isRetrying.set(false);
            isLoaded = true;
            // Both one-shot flags are cleared, so a later visibility change does not load again
            // until they are set anew.
            isViewCreated = false;
            isUserVisible = false;
            if (channelModel != null) {
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle("5").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                ReportUtil.reportFeedRefresh(reportInfo);
            }
            // Cache entry format is channelId!@#json, optionally followed by !@#versionCode.
            // Example: for channel 255, '255!@#[…]' or '255!@#[…]!@#<current version>' is used. A
            // different id, another version, an empty json part or a non-numeric id (caught below)
            // falls through to a network refresh.
            if (canUseCache() && channelModel != null && channelModel.isChannelCanBeCached()) {
                final String cacheValue = SimpleCache.get(ContextUtil.getContext()).getAsString("key_cache_video_list_content");
                if (!TextUtils.isEmpty(cacheValue)) {
                    String[] values = cacheValue.split("!@#");
                    try {
                        int channelId = Integer.valueOf(values[0]);
                        if (channelId == channelModel.getId()) {
                            if (values.length == 2 || values.length > 2 && TextUtils.equals(values[2], "" + AppUtil.getVersionCode())) {
                                if (!TextUtils.isEmpty(values[1])) {
                                    presenter.refreshFromJson(values[1]);
                                    // Authors are requested here too, because the early return
                                    // skips refreshWithKey.
                                    if (isRecommendMode() || channelModel != null && channelModel.isRecommend()) {
                                        authorPresenter.requestRecommendList(true);
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
            refreshWithKey();
        }
    }

    /**
     * Cache use needs both a cacheable channel and the list-cache experiment. channelModel must be
     * non-null when this is called.
     */
    public boolean canUseCache() {
        boolean canUseCatch = channelModel.isChannelCanBeCached();
        if (!canUseCatch) {
            return false;
        }
        return AbTestManager.getInstance().isListCacheEnabled();
    }

    /**
     * True when the channel menu list is stored in preferences; otherwise refreshWithKey asks for
     * a reload.
     */
    private boolean hasMenuListCache() {
        String json = (String) SpUtil.get("key_menu_list_videos_v2", "");
        return !TextUtils.isEmpty(json);
    }

    private void postReloadChannelList() {
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance());
    }

    /**
     * Linear search of CacheVideoListUtil's list by id. It returns 0 both when the list is empty
     * and when no id matches.
     */
    private int indexOfCacheVideo(VideoItemModel currentSelectVideo) {
        int position = 0;
        if (!ListUtils.isEmpty(CacheVideoListUtil.getVideoList())) {
            int size = CacheVideoListUtil.getVideoList().size();
            for (int i = 0; i < size; i++) {
                if (CacheVideoListUtil.getVideoList().get(i).getId().equals(currentSelectVideo.getId())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Creates the helpers and registers the refresh, scroll, author-click, item-visibility,
     * item-click and hot-insert listeners. It must run after videoAdapter and mRecyclerView exist.
     */
    public void initHelpersAndListeners() {
        autoPlayHelper = new VideoAutoPlayHelper(mRecyclerView, this, 1);
        hobbyGatherHelper = new HobbyGatherHelper(mRecyclerView, this);
        autoCenterPlayHelper = new AutoCenterPlayHelper(mRecyclerView);
        hobbyGatherHelper.setChannel(channelModel);
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            // A pull to refresh reports style 1, clears the retry flag, resets auto-refresh and
            // runs refreshWithKey.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (channelModel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    reportInfo.setStyle("1").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                    ReportUtil.reportFeedRefresh(reportInfo);
                }
                isRetrying.set(false);
                notifyAutoRefresh("1");
                refreshWithKey();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Every scroll refreshes the pending auto-play flag from the presenter, hides the end
            // panel unless a stripe ad was just hidden, and passes dy to the auto-play helper.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (presenter != null) {
                    isAutoPlayPending = presenter.isAutoPlayPending();
                }
                boolean shouldHidePanel = endSharePanel != null && !isAdHiding;
                if (shouldHidePanel) {
                    endSharePanel.hide();
                }
                if (autoPlayHelper != null) {
                    autoPlayHelper.onScrolled(dy, currentViewHolder);
                }
            }

            // Each state change resets auto-refresh and marks the list as scrolled. On idle it
            // re-runs auto-play, notifies the headers, preloads around the visible range and
            // reports every visible position as shown; for example, first 3 and last 6 report 3,
            // 4, 5 and 6. The first idle after a refresh skips the report.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyAutoRefresh("1");

                hasScrolled = true;
                isScrollingRecently = true;
                if (layoutManager == null) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (layoutManager != null) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // -1 means no items are laid out, so nothing more is done.
                    if (firstVisiblePosition == -1) {
                        return;
                    }
                    // Once the first visible item is past the album header, the header's history
                    // part is hidden.
                    if (firstVisiblePosition > 0 && albumHeader != null) {
                        albumHeader.setHistoryDataVisibility(false);
                    }
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition == -1) {
                        return;
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && videoAdapter != null) {
                        refreshAutoPlay(false);

                        if (albumHeader != null) {
                            albumHeader.onScrollIdle();
                        }

                        if (hobbyGatherHelper != null) {
                            hobbyGatherHelper.onScrollIdle();
                        }

                        presenter.preloadVideos(getContext(), videoAdapter.getData().size(), firstVisiblePosition, lastVisiblePosition);
                        if (!skipNextScrollLoad) {
                            int visibleItemCount = lastVisiblePosition - firstVisiblePosition + 1;
                            for (int i = 0; i < visibleItemCount; ++i) {
                                presenter.reportItemShow(firstVisiblePosition + i);
                            }
                        } else {
                            skipNextScrollLoad = false;
                        }
                    }
                }
            }
        });
        if (authorAdapter != null) {
            authorAdapter.setItemClickListener(new VideoRecommendAuthorAdapter.OnVideoAuthorItemClickListener() {
                // Type 1 opens the author's home page and type 2 toggles follow. Taps within 400
                // ms of the previous one are dropped, and a follow tap is ignored while an author
                // request is in flight.
                @Override
                public void onClick(int videoType, int position, VideoRecommendAuthorAdapter.VideoViewHolder holder) {
                    if (ClickUtil.isFastDoubleClick(-1, 400)) {
                        return;
                    }
                    switch (videoType) {
                        case 1:
                            RecommendVideoAuthor author = null;
                            if (authorAdapter != null) {
                                author = authorAdapter.getData().get(position);
                            }
                            if (author != null && !TextUtils.isEmpty(author.getId())) {
                                Router.build("qkan://app/author_home_page").with("extra_author_id", author.getId()).go(activityRef.get());
                            }
                            break;
                        case 2:
                            if (authorPresenter != null && authorPresenter.isRequesting()) {
                                return;
                            }
                            if (holder.attentionView != null) {
                                holder.attentionView.showProgress();
                            }

                            RecommendVideoAuthor authorItem = null;
                            if (authorAdapter != null) {
                                authorItem = authorAdapter.getData().get(position);
                            }
                            if (authorItem != null && !TextUtils.isEmpty(authorItem.getId())) {
                                // followPosition tells the result callbacks which author to
                                // update. hasFollow '1' means the author is already followed, so
                                // the tap unfollows (reported as action 0).
                                followPosition = position;
                                if (TextUtils.equals(authorItem.getHasFollow(), "1")) {
                                    authorPresenter.unfollow(authorItem.getId());
                                    ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("7").setAuthorId(authorItem.getId()));
                                } else {
                                    authorPresenter.follow(authorItem.getId());
                                    ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("7").setAuthorId(authorItem.getId()));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        videoAdapter.setVideoCallback(new VideoAdapter.VideoCallback() {

            // Reports the item event right away. Unless the list was scrolled recently, the show
            // report is posted 600 ms later on the weak handler, and with the preload-detail
            // experiment that single position is preloaded.
            @Override
            public void onItemVisible(VideoAdapter.VideoViewHolder holder, int position) {
                if (hobbyGatherHelper != null) {
                    hobbyGatherHelper.onItemVisible();
                }
                presenter.reportItemEvent(position);
                if (isScrollingRecently) {
                    return;
                }
                if (weakHandler == null) {
                    weakHandler = new WeakHandler();
                }
                weakHandler.postDelayed(() -> {
                    if (presenter == null) {
                        return;
                    }
                    presenter.reportItemShow(position);
                }, 600L);
                if (AbTestManager.getInstance().isPreloadDetailEnabled()) {
                    presenter.preloadVideos(getContext(), videoAdapter.getData().size(), position, position);
                }
            }

            // Recycled rows lose their info and album overlays, so a reused view starts with them
            // hidden.
            @Override
            public void onViewRecycled(VideoAdapter.VideoViewHolder holder) {
                if (holder == null) {
                    return;
                }
                holder.setInfoVisible(false);
                holder.setAlbumVisible(false);
            }

            // Reports the item by its index in the presenter's list.
            @Override
            public void onItemShow(VideoItemModel model) {
                if (presenter != null) {
                    if (model != null) {
                        presenter.reportItemShow(presenter.getVideoList().indexOf(model));
                    }
                }
            }
        });
        videoAdapter.setOnVideoItemClickListener(new VideoAdapter.OnVideoItemClickListener() {
            // Dispatches by videoType after a 400 ms double-tap guard and an auto-refresh reset.
            // Positions are data positions passed straight to the presenter.
            @Override
            public void onClick(int videoType, int position, VideoAdapter.VideoViewHolder holder) {
                if (ClickUtil.isFastDoubleClick(-1, 400)) {
                    return;
                }
                notifyAutoRefresh("0");
                VideoItemModel videoModel = null;
                switch (videoType) {
                    // Types 1 and 20 scroll the row to the centre and then play; 20 reports the
                    // play type as '1' and 1 reports it as '2'.
                    case 1:
                        playWithCenterHelper(position, holder, false);
                        break;
                    // Types 2 to 4 open the detail page from the row; 4 also asks the detail page
                    // to show comments.
                    case 2:
                    case 3:
                    case 4:
                        openDetailFromItem(holder, videoType, position);
                        presenter.reportItemClick(position);
                        break;
                    // Types 5 and 16 share the item, and 16 adds the copy tool. Items flagged
                    // isWhite '1' show a dialog with their ids and algorithm fields instead of
                    // sharing.
                    case 5:
                    case 16:
                        if (presenter != null) {
                            videoModel = presenter.getItem(position);
                        }
                        if (videoModel != null && !TextUtils.isEmpty(videoModel.getIsWhite()) && videoModel.getIsWhite().equals("1")) {
                            //展示数据信息
                            new SweetAlertDialog(VideoFragment.this.getActivity())
                                    .setTitleText(videoModel.getTitle())
                                    .setContentText("id:  " + videoModel.getId()
                                            + "\ntitle:  " + videoModel.getTitle()
                                            + "\ncategoryId:  " + videoModel.getCategory()
                                            + "\nis_original_desc:  " + videoModel.getIsOriginalDesc()
                                            + "\nauthor_id:  " + (videoModel.getAuthor() != null ? videoModel.getAuthor().getId() : "")
                                            + "\nalgorithm_id:  " + videoModel.getAlgorithmId()
                                            + "\nalgorithm_desc:  " + videoModel.getAlgorithmDesc()
                                            + "\nuid:  " + AccountUtil.getInstance().getUser().getMemberId()
                                            + "\ndevicecode:  " + DeviceUtil.getDeviceCode(context)
                                            + "\nab_group:  " + ColdStartCacheManager.getInstance().getAbGroup()
                                    )
                                    .show();
                            break;
                        }

                        // The share tools depend on whether the item is liked and whether it has a
                        // share URL.
                        boolean hasShareUrl = videoModel != null && !TextUtils.isEmpty(videoModel.getShareUrl());
                        if (videoType == 16) {
                            shareVideo(position, 0, SocialUtils.getVideoShareToolsWithCopy(presenter.isLikedAt(position), hasShareUrl), "1");
                        } else {
                            shareVideo(position, 0, SocialUtils.getVideoShareTools(presenter.isLikedAt(position), hasShareUrl), "1");
                        }
                        break;
                    // Like: the row's count view is kept for rollback on failure, and a
                    // ThumbsEvent is posted at once so onThumbsEvent updates the stored state and
                    // count.
                    case 6:
                        if (!canClickThumbs) {
                            break;
                        }

                        thumbsCountView = holder.thumbsView;
                        presenter.likeVideoAt(activityRef.get(), position);

                        videoModel = presenter.getItem(position);
                        if (videoModel != null) {
                            currentVideoId = videoModel.getId();
                            EventBus.getDefault().post(new ThumbsEvent(position, true, videoModel.getId()));
                            presenter.reportLike("1", videoModel.getId(), "1");
                        }
                        break;
                    // Unlike: same steps as like, with the opposite state.
                    case 7:
                        if (!canClickThumbs) {
                            break;
                        }

                        thumbsCountView = holder.thumbsView;
                        presenter.unlikeVideoAt(position);

                        videoModel = presenter.getItem(position);
                        if (videoModel != null) {
                            currentVideoId = videoModel.getId();
                            EventBus.getDefault().post(new ThumbsEvent(position, false, videoModel.getId()));
                            presenter.reportLike("1", videoModel.getId(), "2");
                        }
                        break;
                    // Type 8 needs a live activity. It opens the ad dislike dialog, removes the
                    // row on dislike, and pauses the end-ad countdown until the dialog closes.
                    case 8:
                        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                            break;
                        }
                        ADDislikeDialog adDislikeDialog = new ADDislikeDialog(activityRef.get());
                        adDislikeDialog.show();
                        adDislikeDialog.setOnDislikeClickListener(v -> removeItemAt(position));
                        if (endAdLayout != null) {
                            endAdLayout.countdownPause();
                        }
                        adDislikeDialog.setOnDismissListener(dialog -> {
                            if (endAdLayout != null) {
                                endAdLayout.countdownResume();
                            }
                        });
                        break;
                    // Types 9 and 10 share with share types 1 and 2, which go through the storage
                    // permission request in shareVideo.
                    case 9:
                        shareVideo(position, 1, SocialUtils.getVideoShareTools(false, true), "9");
                        break;
                    case 10:
                        shareVideo(position, 2, SocialUtils.getVideoShareTools(false, true), "9");
                        break;
                    // Type 11 is ignored when sharing is disabled.
                    case 11:
                        if (!ShareEnableManager.getInstance().isShareEnabled()) {
                            return;
                        }
                        shareVideo(position, 0, SocialUtils.getSimpleShareTools(true), "10");
                        break;
                    // Type 12 stops the player, cancels delayed tasks and hides the mask.
                    case 12:
                        if (currentViewHolder != null) {
                            resetPlayer(currentViewHolder.playerContainer);
                        }
                        if (presenter != null) {
                            presenter.cancelDelayTasks();
                        }
                        setMaskVisible(false);
                        break;
                    // Type 13 opens the book reader page for items with a book id. The page
                    // address carries a device id (the Android id when the device code is empty),
                    // the book id, the version code × 3, the pv id and the channel.
                    case 13:
                        VideoItemModel item = presenter.getItem(position);
                        if (item != null && !TextUtils.isEmpty(item.getNid())) {
                            String imei = DeviceUtil.getDeviceCode(ContextUtil.getContext()).equals("") ? OSUtil.getAndroidId(ContextUtil.getContext()) : DeviceUtil.getDeviceCode(ContextUtil.getContext());
                            String url = "https://novel.example/novel_reader/novelDetails.html?dc=" + imei + "&book_id=" + item.getNid() +
                                    "&v=" + AppUtil.getVersionCode() * 3 + "&from=1&pv_id=" + (presenter == null ? "" : presenter.getPvId()) + "&chanel=" + channelModel.getId() + "&dtu=laotieapp";
                            Router.build("qkan://app/web_activity").with("extra_web_url", url)
                                    .with("is_novel", true).go(VideoFragment.this.getActivity());
                            presenter.reportBookDetail(item);
                        }
                        break;
                    // Type 14 opens the detail page and reports a comment action for the item.
                    case 14:
                        openDetailFromItem(holder, videoType, position);
                        if (presenter != null) {
                            videoModel = presenter.getItem(position);
                        }
                        if (videoModel != null) {
                            presenter.reportComment(videoModel.getId());
                        }
                        break;
                    // Type 15 opens the author's home page.
                    case 15:
                        if (presenter != null) {
                            videoModel = presenter.getItem(position);
                        }
                        if (videoModel != null && videoModel.getAuthor() != null) {
                            Router.build("qkan://app/author_home_page").with("extra_author_id", videoModel.getAuthor().getId()).go(activityRef.get());
                        }
                        break;
                    // Type 17 opens the small-video detail page. It passes the item's index in the
                    // cached list, a page index (0 is sent as 1), a pager snapshot, the author id
                    // and the id of the last loaded item.
                    case 17:
                        VideoItemModel itemModel = presenter.getItem(position - 0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_news_item_position", indexOfCacheVideo(itemModel));
                        bundle.putSerializable("extra_news_item_model", itemModel);
                        bundle.putInt("extra_pager_index", presenter.getPageIndex() == 0 ? 1 : presenter.getPageIndex());
                        bundle.putInt("extra_news_from", 20);
                        bundle.putSerializable("extra_pager_model", presenter.createPager());
                        bundle.putString("extra_author_id", itemModel.getAuthor().getId());
                        bundle.putString("extra_last_video_id", videoAdapter.getData().get(videoAdapter.getData().size() - 1).getId());
                        Router.build("qkan://app/small_video_detail").with(bundle).go(activityRef.get());
                        break;
                    // Type 18 applies an interest choice: it stops playback, shows a progress
                    // dialog and refreshes the feed with the chosen entry. Here position indexes
                    // the hobby list, not the feed.
                    case 18:
                        if (hobbyGatherHelper == null) {
                            break;
                        }
                        if (currentViewHolder != null) {
                            resetPlayer(currentViewHolder.playerContainer);
                        }

                        showProgressDialog("正在根据您的喜好\n推荐精彩内容");

                        HobbyItemModel model = hobbyGatherHelper.getHobbyModel();
                        if (model == null) {
                            break;
                        }
                        List<HobbyItemModel.HobbyListContent> list = model.getHobbyList();
                        if (ListUtils.isValidIndex(position, list)) {
                            presenter.refreshWithInterest(String.valueOf(list.get(position).getId()), model.getTypeStr());

                            if (currentViewHolder != null) {
                                resetPlayer(currentViewHolder.playerContainer);
                            }

                            SLog.d("HobbyGatherHelper", "click position = " + position);
                            ReportUtil.reportHobbyGather(new ReportInfo().setFrom(TextUtils.equals(hobbyGatherHelper.getType(), "sex") ? "0" : "1")
                                    .setAction("1").setId(String.valueOf(list.get(position).getId()))
                                    .setValue(list.get(position).getName()));
                        }
                        break;
                    // Type 19 only stops the player.
                    case 19:
                        if (currentViewHolder != null) {
                            resetPlayer(currentViewHolder.playerContainer);
                        }
                        break;
                    case 20:
                        playWithCenterHelper(position, holder, true);
                        break;
                    // Type 22 opens the algorithm dislike dialog for the item, reported with
                    // source '3'.
                    case 22:
                        videoModel = presenter.getItem(position);
                        if (videoModel != null && !TextUtils.isEmpty(videoModel.getId())) {
                            showDislikeDialog(videoModel.getId(), position, "3");
                        }
                        break;
                    // Type 23 toggles following the item's author: hasFollow '1' calls
                    // cancelThumbUp, otherwise thumbUp. followPosition is kept for the result
                    // callbacks.
                    case 23:
                        if (presenter != null) {
                            videoModel = presenter.getItem(position);
                        }
                        if (videoModel != null && videoModel.getAuthor() != null && !TextUtils.isEmpty(videoModel.getId())) {
                            followPosition = position;
                            if (TextUtils.equals(videoModel.getHasFollow(), "1")) {
                                presenter.cancelThumbUp(videoModel.getAuthor().getId());
                                ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("4").setId(videoModel.getId()).setCategoryId(String.valueOf(videoModel.getCategory())).setAuthorId(videoModel.getAuthor().getId()));
                            } else {
                                presenter.thumbUp(videoModel.getAuthor().getId());
                                ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("4").setId(videoModel.getId()).setCategoryId(String.valueOf(videoModel.getCategory())).setAuthorId(videoModel.getAuthor().getId()));
                            }
                        }
                        break;
                    // Type 24 reports a tap on the item.
                    case 24:
                        if (presenter != null && getActivity() != null) {
                            presenter.reportItemClicked(presenter.getItem(position));
                        }
                        break;
                    // Type 26 shares the live entry with the live share tools; the body id id_live
                    // identifies it in onShareItemClick.
                    case 26:
                        if (sharePresenter != null && getActivity() != null) {
                            BusinessBody businessBody = new BusinessBody().id("id_live").videoPosition(position);
                            sharePresenter.share(getActivity(), "video", 0, "", "", "", null, "", SocialUtils.getLiveShareTools(), businessBody);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        videoAdapter.setOnHostInsertClickListener(new VideoAdapter.OnHostInsertClickListener() {
            // Handles a tap on an entry in the playing row's hot-insert strip; originPosition
            // indexes the strip and newPosition the feed. Tapping the entry already selected does
            // nothing, and tapping the last entry asks for more after 1 s. The chosen item
            // inherits the strip list, replaces the feed item when different, and is bound into
            // the row and played, with likes blocked for 500 ms.
            @Override
            public void onClick(int newPosition, int originPosition, VideoAdapter.VideoViewHolder holder, InsertVideoAdapter insertVideoAdapter, VideoItemModel originItem, VideoItemModel item) {
                if (hotInsertPosition == originPosition) {
                    return;
                }

                if (insertVideoAdapter != null) {
                    List<VideoItemModel> list = insertVideoAdapter.getData();
                    if (list != null && list.size() > 0 && originPosition == list.size() - 1) {
                        new Handler().postDelayed(() -> {
                            if (presenter == null) {
                                return;
                            }
                            presenter.requestHotInsert(item, AbTestManager.getInstance().getHotInsertPage());
                        }, 1000L);
                    }
                    // 修改选中内容
                    if (ListUtils.isValidIndex(hotInsertPosition, list)) {
                        list.get(hotInsertPosition).setSelected(false);
                        insertVideoAdapter.notifyItemChanged(hotInsertPosition);
                    }
                }
                if (presenter != null) {
                    item.setHotInsertList(originItem.getHotInsertList());
                    // Only a different item is written into the list and rebound, so re-selecting
                    // the current item leaves the row as it is.
                    if (ListUtils.isValidIndex(newPosition, presenter.getVideoList()) && !presenter.getVideoList().get(newPosition).equals(item)) {
                        presenter.getVideoList().set(newPosition, item);
                        VideoUtil.bindVideoItem(getContext(), holder, item, false, false);
                    }
                }

                canClickThumbs = false;
                // The new cover is shown until playback starts, except in float mode.
                if (holder.coverImage != null && !PlayerViewManager.getInstance().isInFloatMode()) {
                    LoadImageUtil.loadImage(holder.coverImage, LoadImageUtil.toUri(item.getCoverImgUrl()), ScreenUtil.dp2px(0));
                    holder.coverImage.setVisibility(View.VISIBLE);
                }
                playWithCenterHelper(newPosition, holder, false);
                hotInsertPosition = originPosition;
                isPlayComplete = false;
                handler.postDelayed(() -> canClickThumbs = true, 500L);
            }

            // On idle, reports each strip item in the visible range and skips indexes outside
            // videoList.
            @Override
            public void onScrollStateChanged(List<VideoItemModel> videoList, RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && videoAdapter != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = lastVisibleItem - firstVisibleItem + 1;
                    for (int i = 0; i < visibleItemCount; i++) {
                        int index = firstVisibleItem + i;
                        if (ListUtils.isValidIndex(index, videoList)) {
                            presenter.reportInsertItem(videoList.get(index));
                        }
                    }
                }
            }

            @Override
            public void onItemShow(VideoItemModel model) {
                presenter.reportInsertItem(model);
            }
        });
    }

    /**
     * Scrolls the row to the centre. In the helper's callback it reports the play type ('1' when
     * shouldLoad, else '2'), tells the hobby helper and binds the player. Nothing happens before
     * the helper exists.
     */
    private void playWithCenterHelper(int position, VideoAdapter.VideoViewHolder holder, boolean shouldLoad) {
        if (autoCenterPlayHelper == null) {
            return;
        }
        autoCenterPlayHelper.scrollToCenter(holder, 1, () -> {
            if (presenter != null) {
                presenter.reportItemType(position, shouldLoad ? "1" : "2");
            }
            hobbyGatherHelper.onPlay();
            bindViewHolder(position, holder, false);
        });
    }

    /**
     * Asks the auto-play helper to pick a row to play, given the current holder.
     */
    public void refreshAutoPlay(boolean shouldLoad) {
        if (autoPlayHelper == null) {
            return;
        }
        autoPlayHelper.tryAutoPlay(currentViewHolder, shouldLoad);
    }

    /**
     * Passes a holder visibility change to the same auto-play check; a null holder is allowed, as
     * onSplashAdEvent shows.
     */
    public void onHolderVisibilityChanged(VideoAdapter.VideoViewHolder holder, boolean invisible) {
        if (autoPlayHelper == null) {
            return;
        }
        autoPlayHelper.tryAutoPlay(holder, invisible);
    }

    /**
     * Moves the inline player to the given row. A previous row is reset first; an auto-play
     * request (shouldLoad) then stops if the fragment is hidden, and with no network a toast is
     * shown instead. Otherwise the row becomes current, playback starts and the info and album
     * overlays are shown, with an album show report.
     */
    @Override
    public void bindViewHolder(int position, VideoAdapter.VideoViewHolder holder, boolean shouldLoad) {
        if (position == -1) {
            return;
        }

        notifyAutoRefresh("0");
        if (currentViewHolder != null) {
            resetPlayer(currentViewHolder.playerContainer);
        }
        if (shouldLoad && !isVisibleToUser) {
            return;
        }

        // The row is disabled while the player is being set up and enabled again at the end.
        holder.setItemEnabled(false);
        VideoUtil.setPlayingState(currentViewHolder, false);
        if (presenter != null) {
            presenter.cancelDelayTasks();
        }
        setMaskVisible(false);

        if (!NetworkUtil.isConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }

        holder.setPlayIconVisible(false);
        currentViewHolder = holder;
        currentPosition = position;
        followPosition = position;
        currentVideoModel = presenter != null ? presenter.getItem(position) : null;

        startPlayback(position, holder, shouldLoad);

        boolean isAlbum = presenter != null && presenter.isVideoAlbumAt(position);
        holder.setInfoVisible(true);
        holder.setAlbumVisible(isAlbum);
        if (isAlbum) {
            VideoItemModel item = presenter != null ? presenter.getItem(position) : null;
            if (item != null) {
                presenter.reportChannelVideoShow(item.getId());
            }
        }
        holder.setItemEnabled(true);
    }

    /**
     * Captures the player container's screen bounds for the detail page. isPlayComplete is kept
     * only when the tapped row is the one that just played, and videoType 4 requests the comment
     * view.
     */
    private void openDetailFromItem(VideoAdapter.VideoViewHolder holder, int videoType, int position) {
        if (currentPosition != position) {
            isPlayComplete = false;
        }
        isEndAdShowing = false;
        int[] location = new int[2];
        holder.playerContainer.getLocationOnScreen(location);
        holder.setAlbumVisible(false);
        itemBounds = new ViewAttr();
        itemBounds.setX(location[0]);
        itemBounds.setY(location[1]);
        itemBounds.setWidth(holder.playerContainer.getWidth());
        itemBounds.setHeight(holder.playerContainer.getHeight());
        openDetail(position, videoType == 4, itemBounds);
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Feed positions are shifted by the header count: position 3 with one header scrolls to
     * adapter position 4.
     */
    @Override
    public void scrollToPosition(int position) {
        if (mRecyclerView != null && videoAdapter != null) {
            mRecyclerView.scrollToPosition(position + videoAdapter.getHeaderLayoutCount());
        }
    }

    // the feed reports the items it shows
    @Override
    public boolean isReportDisabled() {
        return false;
    }

    /**
     * Shares the item at position. Share type 0 opens the share sheet at once; any other type
     * first requests storage permission, shares on grant and opens the app settings on denial. The
     * favorite flag comes from the album favorite for album items, and extra carries the channel
     * id and the from code.
     */
    private void shareVideo(int position, int shareType, ArrayList<Integer> shareChannels, String from) {
        VideoItemModel item = presenter.getItem(position);
        if (item == null) {
            return;
        }
        if (shareType == 0) {
            sharePresenter.share(getActivity(), "video", shareType, item.getShareUrl(), item.getTitle(), "", null, item.getCoverImgUrl(), shareChannels,
                    new BusinessBody()
                            .like(item.isLike())
                            .favorite(VideoUtil.isAlbum(item.getAlbumId()) ? item.isAlbumFavorite() : item.isFavorite())
                            .id(item.getId())
                            .copy(item.getShareUrl())
                            .from("video")
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId())
                            .albumId(item.getAlbumId())
                            .videoPosition(position)
                            .download(presenter.getOfflineEntity(position))
                            .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, from}));
        } else {
            PermissionManager.OnPermissionListener listener = new PermissionManager.OnPermissionListener() {

                @Override
                public void onGranted() {
                    sharePresenter.share(getActivity(), "video", shareType, item.getShareUrl(), item.getTitle(), "", null, item.getCoverImgUrl(), shareChannels,
                            new BusinessBody()
                                    .like(item.isLike())
                                    .favorite(VideoUtil.isAlbum(item.getAlbumId()) ? item.isAlbumFavorite() : item.isFavorite())
                                    .id(item.getId())
                                    .copy(item.getShareUrl())
                                    .from("video")
                                    .nickName(AccountUtil.getInstance().getUser().getNickname())
                                    .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId())
                                    .albumId(item.getAlbumId())
                                    .videoPosition(position)
                                    .download(presenter.getOfflineEntity(position))
                                    .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, from}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.openSettings(getContext());
                }
            };

            requestStoragePermission(listener);
        }
    }

    /**
     * Stops inline playback and returns the current row to idle, then clears currentViewHolder.
     * Only the top child of playerLayout is inspected: an end panel or end ad there is removed
     * first, and the player is stopped when a VideoPlayerLayout is then on top. The hot-insert and
     * detail flags are cleared as well.
     */
    @Override
    public void resetPlayer(RelativeLayout playerLayout) {
        hotInsertPosition = -1;
        currentVideoModel = null;
        if (presenter != null) {
            presenter.clearPlayingState();
        }
        if (endAdLayout != null) {
            endAdLayout.removeCountdownListener();
        }
        // Ad video-play listeners registered for an end ad are cleared.
        AdManager2.getInstance().clearVideoPlayListeners();

        if (playerLayout != null) {
            View lastChild = playerLayout.getChildAt(playerLayout.getChildCount() - 1);
            if (lastChild instanceof VideoEndSharePanel || lastChild instanceof AdVideoLayout) {
                playerLayout.removeView(lastChild);
                lastChild = playerLayout.getChildAt(playerLayout.getChildCount() - 1);
                if (lastChild instanceof VideoPlayerLayout) {
                    if (presenter != null) {
                        presenter.stopPlay();
                    }
                }
            } else if (lastChild instanceof VideoPlayerLayout) {
                if (presenter != null) {
                    presenter.stopPlay();
                }
            }
        }

        setPlayingUi(false);
        setMaskVisible(false);

        isDetailOpened = false;
        if (currentViewHolder != null) {
            currentViewHolder.setItemEnabled(true);
            currentViewHolder.setEndAdShowing(false);
            // The stripe ad is hidden for 600 ms, during which scrolling does not hide the end
            // panel.
            hideAdViewTemporarily();
        }
        currentViewHolder = null;
    }

    /**
     * Scrolls to the top and starts a refresh, reporting it with the given style. When autoRefresh
     * returns false, a LoadFinishEvent is posted right away so the load-finished signal is still
     * sent.
     */
    public void refreshWithStyle(String from) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (channelModel != null) {
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            reportInfo.setStyle(from).setFrom("1").setChannel(String.valueOf(channelModel.getId()));
            ReportUtil.reportFeedRefresh(reportInfo);
        }
        mRecyclerView.scrollToPosition(0);
        isRetrying.set(false);
        isLoaded = true;
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    /**
     * Same as refreshWithStyle without the report. forceRefresh first switches on the presenter's
     * auto and force refresh modes.
     */
    public void refreshListData(boolean forceRefresh) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (forceRefresh) {
            presenter.enableAutoRefresh();
            presenter.enableForceRefresh();
        }
        mRecyclerView.scrollToPosition(0);
        isRetrying.set(false);
        isLoaded = true;
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    /**
     * Handles cold-start completion: status 0 starts the hobby helper and any other status does
     * nothing. The guard flag is cleared on both exits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        if (isColdStartHandling.get()) {
            return;
        }
        isColdStartHandling.set(true);
        if (event.status != 0) {
            isColdStartHandling.set(false);
            return;
        }
        if (hobbyGatherHelper != null) {
            hobbyGatherHelper.start();
        }
        isColdStartHandling.set(false);
    }

    /**
     * Starts a network refresh of the first page. In order, it requests recommended authors where
     * applicable, asks for a channel-list reload when none is cached, and flags the next idle
     * scroll and the next feed arrival. It then cancels continue-play, refreshes, stops the
     * current player, hides the attention banner and notifies ColdStartManager.
     */
    private void refreshWithKey() {
        if (isRecommendMode() || channelModel != null && channelModel.isRecommend()) {
            authorPresenter.requestRecommendList(true);
        }
        if (!hasMenuListCache()) {
            postReloadChannelList();
        }
        skipNextScrollLoad = true;
        isPendingRefresh = true;
        ContinuePlayUtil.getInstance().cancel();
        presenter.refresh();
        if (currentViewHolder != null) {
            resetPlayer(currentViewHolder.playerContainer);
        }
        if (mLlAttentionArea != null) {
            mLlAttentionArea.setVisibility(View.GONE);
        }
        ColdStartManager.getInstance().onFeedRequest(null);
    }

    /**
     * Tapping the follow banner hides it, scrolls to the top and starts a refresh.
     */
    @OnClick(2131493312)
    public void onAttentionAreaClick(View view) {
        if (mLlAttentionArea != null) {
            mLlAttentionArea.setVisibility(View.GONE);
        }
        mRecyclerView.scrollToPosition(0);
        isRetrying.set(false);
        mSrlRefresh.autoRefresh();
    }

    /**
     * Reports the tap and opens login, using dialog style 0 only when the configured style is 0
     * and 1 otherwise. The tip is then hidden for good.
     */
    @OnClick(2131493335)
    public void onTipClick(View view) {
        ReportUtil.reportLoginTip(new ReportInfo().setAction("1"));
        Router.build("qkan://app/account_login").with("from", "46")
                .with("extra_login_dialog_fragment_style", AbTestManager.getInstance().getLoginTipModel().getLoginStyle() == 0 ? 0 : 1).go(context);
        hideLoginTip();
    }

    @OnClick(2131493244)
    public void onTipCloseClick(View view) {
        ReportUtil.reportLoginTip(new ReportInfo().setAction("2"));
        hideLoginTip();
    }

    /**
     * Writes '0' to key_login_tip, which updateLoginTip reads as closed.
     */
    private void hideLoginTip() {
        SpUtil.put("key_login_tip", "0");
        if (mLlTip != null) {
            mLlTip.setVisibility(View.GONE);
        }
    }

    /**
     * Clears continue-play and the complete and end-ad flags before asking the presenter to play.
     * This keeps state from the previous video out of onResume and the detail page.
     */
    private void startPlayback(int position, VideoAdapter.VideoViewHolder holder, boolean shouldLoad) {
        ContinuePlayUtil.getInstance().cancel();
        isAutoPlayPending = false;
        isPlayComplete = false;
        isEndAdShowing = false;
        presenter.play(getActivity(), hasScrolled, position, holder.playerContainer, false, shouldLoad, false, false);
    }

    /**
     * Shows or hides the current row's mask; does nothing without a row.
     */
    @Override
    public void setMaskVisible(boolean visible) {
        if (currentViewHolder != null && currentViewHolder.maskView != null) {
            currentViewHolder.maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideSharePanel() {
        if (endSharePanel != null) {
            endSharePanel.hide();
        }
    }

    /**
     * Playing hides the cover, the play icon and the end panel; not playing shows the cover and
     * icon again.
     */
    @Override
    public void setPlayingUi(boolean visible) {
        if (visible) {
            if (endSharePanel != null) {
                endSharePanel.hide();
            }
        }
        if (currentViewHolder != null && currentViewHolder.coverImage != null) {
            currentViewHolder.setPlayIconVisible(!visible);
            currentViewHolder.coverImage.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Unlike setPlayingUi, this touches only the cover, which is hidden when the argument is true;
     * the end panel is hidden in that case too.
     */
    @Override
    public void setCoverGone(boolean visible) {
        if (visible) {
            if (endSharePanel != null) {
                endSharePanel.hide();
            }
        }
        if (currentViewHolder != null && currentViewHolder.coverImage != null) {
            currentViewHolder.coverImage.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called when a video finishes. In float mode the end-panel path is told to play the next item
     * directly, and in attention mode the panel is shown without an ad. Otherwise the end-ad path
     * runs with needPlay false.
     */
    @Override
    public void addAdView(boolean needShare, ViewGroup playerLayout, int position, VideoItemModel item) {
        SLog.d("EndAd", "onPlayComplete");
        if (PlayerViewManager.getInstance().isInFloatMode()) {
            showEndSharePanel(needShare, playerLayout, position, item, true, true);
            return;
        }
        if (isRecommendMode()) {
            showEndSharePanel(needShare, playerLayout, position, item, false, false);
            return;
        }
        addAdViewWithFlag(needShare, false, playerLayout, position, item);
    }

    /**
     * Shows the end ad over playerLayout when the presenter has an end-ad item and AdManager2
     * agrees to show it; otherwise goes straight to the follow-up. With needPlay the same position
     * plays again, and without it the end share panel is shown. The ad's stop callback and its
     * countdown's finish run the same cleanup and then the same follow-up.
     */
    @Override
    public void addAdViewWithFlag(boolean needShare, boolean needPlay, ViewGroup playerLayout, int position, final VideoItemModel item) {
        // Set even when no ad ends up showing. startPlayback and the replay path clear it.
        isEndAdShowing = true;
        if (presenter == null) {
            return;
        }
        VideoItemModel videoItem = presenter.getEndAdItem();

        if (videoItem == null) {
            if (needPlay) {
                setCoverGone(false);
                presenter.play(getActivity(), hasScrolled, position, playerLayout, true, false, true, false);
            } else {
                showEndSharePanel(needShare, playerLayout, position, item, false, false);
            }
            return;
        }

        // canUseAd is true only in full screen with the full-screen end-ad experiment on. It lets
        // the panel path play the next item directly when the fragment is visible.
        boolean isFullScreen = VideoUtil.isFullScreen();

        // Any previous ad view is removed before a fresh AdVideoLayout is created, so the old one
        // is gone before the new one is added.
        removeEndAd();
        endAdLayout = new AdVideoLayout(getContext());
        if (isFullScreen) {
            endAdLayout.checkWidthAndHeight();
        }
        TextView adIconGdtTagTextView = null;
        LinearLayout iconGdtTagContainer = null;
        LinearLayout tagContainer = null;
        TextView adTagTextView = null;
        if (currentViewHolder != null) {
            adIconGdtTagTextView = currentViewHolder.adDetailText;
            iconGdtTagContainer = currentViewHolder.adTagLayout;
            tagContainer = currentViewHolder.adLabelLayout;
            adTagTextView = currentViewHolder.adLabelText;
        }
        boolean canUseAd = AbTestManager.getInstance().isEndAdFullScreenEnabled() && isFullScreen;
        // A false return means no ad was shown, and the follow-up runs at once.
        if (!AdManager2.getInstance().showVideoEndFeedAd(videoItem, position, endAdLayout, !needShare, iconGdtTagContainer,
                adIconGdtTagTextView, tagContainer, adTagTextView, new OnAdVideoPlayListener() {
                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onVideoLoad() {
                    }

                    // Ad finished: clears the listeners and the row's end-ad state, removes the ad
                    // view, then runs the follow-up with canUseAd.
                    @Override
                    public void onVideoStop() {
                        SLog.d("EndAd", "onAdStopPlay");
                        AdManager2.getInstance().clearVideoPlayListeners();
                        if (endAdLayout != null) {
                            endAdLayout.removeCountdownListener();
                        }
                        if (currentViewHolder != null) {
                            currentViewHolder.setEndAdShowing(false);
                        }
                        removeAdListener();

                        removeEndAd();

                        if (needPlay) {
                            setCoverGone(false);
                            presenter.play(getActivity(), hasScrolled, position, playerLayout, true, false, true, false);
                        } else {
                            showEndSharePanel(needShare, playerLayout, position, item, canUseAd, false);
                        }
                    }
                }, nativeAdCache)) {
            if (needPlay) {
                setCoverGone(false);
                presenter.play(getActivity(), hasScrolled, position, playerLayout, true, false, true, false);
            } else {
                showEndSharePanel(needShare, playerLayout, position, item, false, false);
            }
            return;
        }
        hideAdViewTemporarily();
        if (currentViewHolder != null) {
            currentViewHolder.setEndAdShowing(true);
        }

        // If the stop callback already ran during showVideoEndFeedAd, removeEndAd has nulled
        // endAdLayout, and the panel is shown instead.
        if (endAdLayout == null) {
            showEndSharePanel(needShare, playerLayout, position, item, canUseAd, false);
            return;
        }

        // -1, -1 is MATCH_PARENT for both width and height, so the ad covers the whole player
        // container.
        playerLayout.addView(endAdLayout, -1, -1);
        if (currentViewHolder != null) {
            AdUtil.hideStripeAd(currentViewHolder.adView);
        }

        endAdLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onStart() {
                AdManager2.getInstance().clearVideoPlayListeners();
            }

            @Override
            public void onCountdown(int count) {
            }

            @Override
            public void onFinish() {
                SLog.d("EndAd", "Countdown onFinish");
                AdManager2.getInstance().clearVideoPlayListeners();
                if (endAdLayout != null) {
                    endAdLayout.removeCountdownListener();
                }
                if (currentViewHolder != null) {
                    currentViewHolder.setEndAdShowing(false);
                }
                removeAdListener();

                removeEndAd();
                if (needPlay) {
                    setCoverGone(false);
                    presenter.play(getActivity(), hasScrolled, position, playerLayout, true, false, true, false);
                } else {
                    showEndSharePanel(needShare, playerLayout, position, item, canUseAd, false);
                }
            }
        });
        // The ad's back button goes to the presenter's back handling and is shown only when
        // needShare is set.
        endAdLayout.getBack().setOnClickListener(v -> presenter.onBackPressed());
        endAdLayout.setBackVisibility(needShare);
        // A paused player or a hidden fragment starts the countdown paused; onResume and player
        // state 2 resume it.
        if (isPlayerPaused || !isVisibleToUser) {
            endAdLayout.countdownPause();
        }
    }

    /**
     * @param needShare    广告是否可以跳过
     * @param playerLayout 存放END/Ad View的父容器
     */
    public void showEndSharePanel(boolean needShare, final ViewGroup playerLayout,
                                  final int position, final VideoItemModel item, boolean canUseAd, boolean isNeedPlayNext) {
        // Three outcomes. Feed continue-play takes over when it is enabled, needShare is false and
        // no auto-play is pending. Nothing happens when an end panel is already on top. Otherwise
        // the next item is either played directly or offered on the panel.
        boolean isFeedContinuePlay = ContinuePlayUtil.getInstance().isEnabled();
        ensureEndSharePanel();
        if (endSharePanel == null) {
            return;
        }
        endSharePanel.setFeedContinuePlay(!needShare && isFeedContinuePlay);
        if (!isAutoPlayPending && !needShare && isFeedContinuePlay) {
            // Continue-play scans from the row after the current one. Its callback moves the
            // player like bindViewHolder but without resetting the old row, and onEnd stops the
            // player.
            ContinuePlayUtil.getInstance().start(mRecyclerView, videoAdapter, currentPosition + 1, new ContinuePlayUtil.OnFeedContinuePlayListener() {

                @Override
                public void onContinuePlay(VideoAdapter.VideoViewHolder continuePlayVideoHolder, int continueVideoPosition, VideoItemModel continueVideoItem) {
                    VideoUtil.setPlayingState(currentViewHolder, false);
                    if (presenter != null) {
                        presenter.cancelDelayTasks();
                    }
                    setMaskVisible(false);
                    if (!NetworkUtil.isConnected(getContext())) {
                        MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
                        return;
                    }
                    continuePlayVideoHolder.setPlayIconVisible(false);
                    currentViewHolder = continuePlayVideoHolder;
                    currentPosition = continueVideoPosition;
                    followPosition = continueVideoPosition;
                    currentVideoModel = presenter != null ? presenter.getItem(currentPosition) : null;
                    startPlayback(continueVideoPosition, continuePlayVideoHolder, false);
                    boolean isAlbum = presenter != null && presenter.isVideoAlbumAt(currentPosition);
                    continuePlayVideoHolder.setInfoVisible(true);
                    continuePlayVideoHolder.setAlbumVisible(isAlbum);
                    if (isAlbum) {
                        VideoItemModel albumItem = presenter != null ? presenter.getItem(currentPosition) : null;
                        if (albumItem != null) {
                            presenter.reportChannelVideoShow(albumItem.getId());
                        }
                    }
                }

                @Override
                public void onEnd() {
                    if (currentViewHolder != null) {
                        resetPlayer(currentViewHolder.playerContainer);
                    }
                }
            });
            return;
        }
        if (playerLayout.getChildAt(playerLayout.getChildCount() - 1) instanceof VideoEndSharePanel) {
            return;
        }
        removeSharePanel();
        final VideoItemModel nextItem = getNextVideoModel();
        boolean canPlayNext = isVisibleToUser && canUseAd;
        // && binds tighter than ||, so the panel is shown when there is no next item, or when
        // neither isNeedPlayNext nor canPlayNext holds. Example: visible, in full screen with the
        // end-ad experiment on, and with a next item, canPlayNext is true and the next item plays
        // without a panel.
        if (!isNeedPlayNext && !canPlayNext || nextItem == null) {
            final String pvId = presenter != null ? presenter.getPvId() : null;
            if (endSharePanel == null) {
                return;
            }

            // When the panel previews a next item, the stripe ad is briefly hidden.
            if (nextItem != null) {
                hideAdViewTemporarily();
            }
            endSharePanel.show(needShare, item, pvId, new VideoEndSharePanel.VideoShareCallback() {

                // Removes the panel and plays the same position again without loading.
                @Override
                public void onReplay() {
                    playerLayout.removeView(endSharePanel);
                    isAutoPlayPending = false;
                    presenter.play(getActivity(), hasScrolled, position, playerLayout, false, false, false, false);
                    isPlayComplete = false;
                    isEndAdShowing = false;
                }

                // Platform 0 shares at once; other platforms first request storage permission, as
                // in shareVideo. Both send source '2' in extra.
                @Override
                public void onShare(int socialType, String videoUrl, int sharePosition) {
                    if (socialType == 0) {
                        sharePresenter.shareToPlatform(getActivity(), "video", socialType, item.getShareUrl(), item.getTitle(), "", item.getCoverImgUrl(),
                                new BusinessBody()
                                        .nickName(AccountUtil.getInstance().getUser().getNickname())
                                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                        .pvId(presenter.getPvId())
                                        .videoPosition(sharePosition)
                                        .id(item.getId())
                                        .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "2"}));
                    } else {
                        PermissionManager.OnPermissionListener listener = new PermissionManager.OnPermissionListener() {

                            @Override
                            public void onGranted() {
                                sharePresenter.shareToPlatform(getActivity(), "video", socialType, item.getShareUrl(), item.getTitle(), "", item.getCoverImgUrl(),
                                        new BusinessBody()
                                                .nickName(AccountUtil.getInstance().getUser().getNickname())
                                                .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                                .pvId(presenter.getPvId())
                                                .videoPosition(sharePosition)
                                                .id(item.getId())
                                                .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "2"}));
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.openSettings(getContext());
                            }
                        };

                        requestStoragePermission(listener);
                    }
                }

                @Override
                public void onNextItemShow() {
                    if (presenter != null && nextItem != null) {
                        presenter.reportRecommendItem(nextItem);
                    }
                }

                @Override
                public void onPlayNext() {
                    playNext(nextItem, playerLayout, position, needShare);
                }

                @Override
                public void onInvite() {
                    Router.build("qkan://app/web_activity").with("extra_web_url",
                            H5PathUtil.getInstance(getContext()).getActInvite() + "?channel=4").go(getContext());
                }

                @Override
                public void onMoreShare() {
                    boolean isAddLiked = presenter != null && presenter.isLikedAt(position);
                    boolean hasShareUrl = item != null && !TextUtils.isEmpty(item.getShareUrl());
                    shareVideo(position, 0, SocialUtils.getVideoShareTools(isAddLiked, hasShareUrl), "11");
                }

                // Swaps the tapped recommendation into the feed at position and shows its cover.
                // When needShare is set it is recorded once as the last replaced item, and then it
                // is played.
                @Override
                public void onRecommendItemClick(boolean collect, VideoItemModel recommendItem) {
                    if (presenter != null && recommendItem != null) {
                        presenter.replaceItem(position, recommendItem, false, true);

                        LoadImageUtil.loadImage(currentViewHolder.coverImage, LoadImageUtil.toUri(recommendItem.getCoverImgUrl()), ScreenUtil.dp2px(0));
                        if (currentViewHolder != null && currentViewHolder.coverImage != null) {
                            currentViewHolder.coverImage.setVisibility(View.VISIBLE);
                        }
                        removeSharePanel();
                        isPlayComplete = false;
                        if (needShare && CacheVideoListUtil.getLastReplacedItem() == null) {
                            CacheVideoListUtil.setLastReplacedItem(recommendItem);
                        }

                        boolean isAlbum = presenter != null && presenter.isVideoAlbumAt(position);
                        currentViewHolder.setAlbumVisible(isAlbum);
                        playVideoAt(position, playerLayout);
                    }
                }

                // Collects or uncollects in the album, then posts a CollectEvent so onCollectEvent
                // updates every item of the album and the panel.
                @Override
                public void onCollect(boolean collect) {
                    if (presenter != null) {
                        if (collect) {
                            presenter.reportCollect(item.getId(), "6");
                            presenter.collectVideoInAlbum(item.getId(), item.getAlbumId());
                            ToastUtil.show("收藏成功");
                        } else {
                            presenter.uncollectVideoInAlbum(item.getId(), item.getAlbumId());
                            ToastUtil.show("已取消收藏");
                        }
                        EventBus.getDefault().post(new CollectEvent(position, collect, true, item.getId()));
                    }
                }

                @Override
                public void onBack() {
                    presenter.onBackPressed();
                }
            });
            // The second argument is true only when the fragment is visible and the player is not
            // in full screen.
            endSharePanel.setNextItem(nextItem, isVisibleToUser && !presenter.isInFullScreen());
            // Added full size on top of the player container, which is why removeEndAd and
            // resetPlayer look at the last child.
            playerLayout.addView(endSharePanel, -1, -1);
            return;
        }
        hideAdViewTemporarily();
        playNext(nextItem, playerLayout, position, needShare);
    }

    /**
     * Asks the presenter for the following item. In full screen that item is preloaded and
     * isPlayComplete is set.
     */
    private VideoItemModel getNextVideoModel() {
        VideoItemModel item = presenter.getNextItem();
        if (VideoUtil.isFullScreen() && item != null) {
            presenter.preloadVideo(item);
            isPlayComplete = true;
        }
        return item;
    }

    /**
     * Replaces the item at position with the next one and plays it in the same row. Like taps are
     * blocked first and re-enabled 500 ms after playing. For hot-insert items the last replaceItem
     * argument is false.
     */
    private void playNext(VideoItemModel item, ViewGroup playerLayout, int position, boolean needShare) {
        canClickThumbs = false;
        if (presenter == null) {
            return;
        }
        if (item == null) {
            return;
        }
        item.setVideoGapStyle(videoGapStyle);
        presenter.replaceItem(position, item, false, !item.isHotInsert());

        if (currentViewHolder != null && currentViewHolder.coverImage != null && !PlayerViewManager.getInstance().isInFloatMode()) {
            LoadImageUtil.loadImage(currentViewHolder.coverImage, LoadImageUtil.toUri(item.getCoverImgUrl()), ScreenUtil.dp2px(0));
            currentViewHolder.coverImage.setVisibility(View.VISIBLE);
        }
        removeSharePanel();
        isPlayComplete = false;
        // While needShare is set, only the first replacement is recorded as the last replaced
        // item.
        if (needShare && CacheVideoListUtil.getLastReplacedItem() == null) {
            CacheVideoListUtil.setLastReplacedItem(item);
        }

        if (currentViewHolder != null) {
            boolean isAlbum = presenter != null && presenter.isVideoAlbumAt(position);
            currentViewHolder.setAlbumVisible(isAlbum);
        }

        playVideoAt(position, playerLayout);
        handler.postDelayed(() -> canClickThumbs = true, 500L);
        showHotInsert(item);
    }

    /**
     * A hot-insert item records its strip index and binds itself together with its strip; any
     * other item binds only its strip list.
     */
    @Override
    public void showHotInsert(VideoItemModel item) {
        if (item.isHotInsert()) {
            hotInsertPosition = item.getHotInsertPosition();
            if (currentViewHolder != null) {
                currentViewHolder.bindHotInsert(item, item.getHotInsertList());
            }
        } else if (currentViewHolder != null) {
            currentViewHolder.bindHotInsertList(item.getHotInsertList());
        }
    }

    /**
     * Clears the complete and end-ad flags, plays the position, then removes any panel or ad left
     * on the row.
     */
    private void playVideoAt(int position, ViewGroup playerLayout) {
        isPlayComplete = false;
        isEndAdShowing = false;
        presenter.play(getActivity(), hasScrolled, position, playerLayout, true, false, false, false);
        removeSharePanel();
    }

    /**
     * Needs a context, so callers check endSharePanel for null afterwards.
     */
    private void ensureEndSharePanel() {
        if (endSharePanel == null && getContext() != null) {
            endSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    /**
     * Tells the full-screen player that the like for currentVideoId succeeded.
     */
    @Override
    public void onLikeSuccess() {
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(true).setVideoId(currentVideoId));
    }

    /**
     * Rolls back a like: unselects the row's like view and lowers its number by one, for example
     * '15' to '14'. Counts containing 万 are abbreviated and left as they are.
     */
    @Override
    public void onLikeFail(String msg) {
        if (getContext() == null) {
            return;
        }
        if (thumbsCountView == null) {
            return;
        }
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(false).setVideoId(currentVideoId));
        MsgUtilsWrapper.showToast(getContext(), msg);
        thumbsCountView.setSelected(false);
        String text = thumbsCountView.getText().toString();
        if (!TextUtils.isEmpty(text) && !text.contains("万")) {
            try {
                int count = NumberUtil.parseInt(text, 0);
                count--;
                thumbsCountView.setText(String.valueOf(count));
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onUnlikeSuccess() {
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(false).setVideoId(currentVideoId));
    }

    /**
     * Mirror of onLikeFail: selects the view again and raises the number by one.
     */
    @Override
    public void onUnlikeFail(String msg) {
        if (getContext() == null) {
            return;
        }
        if (thumbsCountView == null) {
            return;
        }
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(true).setVideoId(currentVideoId));
        MsgUtilsWrapper.showToast(getContext(), msg);
        thumbsCountView.setSelected(true);
        String text = thumbsCountView.getText().toString();
        if (!TextUtils.isEmpty(text) && !text.contains("万")) {
            try {
                int count = NumberUtil.parseInt(text, 0);
                count++;
                thumbsCountView.setText(String.valueOf(count));
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), msg);
    }

    @Override
    public void showTips(String title) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), title);
    }

    /**
     * Only the album header's history is updated with the item.
     */
    @Override
    public void removeVideo(VideoItemModel videoItem) {
        if (albumHeader != null && videoItem != null) {
            albumHeader.updateHistory(videoItem);
        }
    }

    /**
     * Detaches the end panel from whatever parent holds it, then removes end ads.
     */
    void removeSharePanel() {
        if (endSharePanel != null) {
            ViewGroup parent = (ViewGroup) endSharePanel.getParent();
            if (parent != null) {
                parent.removeView(endSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAd();
    }

    /**
     * Removes end overlays from the current row's player container: the top child if it is an end
     * panel or ad, and the child below it if that is an ad. getChildAt returns null for an
     * out-of-range index, so a container with a single child is handled. endAdLayout is also
     * detached from any parent and set to null.
     */
    private void removeEndAd() {
        if (currentViewHolder != null) {
            RelativeLayout viewHolderPlayerLayout = currentViewHolder.playerContainer;
            View lastChild = viewHolderPlayerLayout.getChildAt(viewHolderPlayerLayout.getChildCount() - 1);
            View lastChild1 = viewHolderPlayerLayout.getChildAt(viewHolderPlayerLayout.getChildCount() - 2);
            if (lastChild instanceof VideoEndSharePanel || lastChild instanceof AdVideoLayout) {
                if (lastChild instanceof AdVideoLayout) {
                    ((AdVideoLayout) lastChild).removeCountdownListener();
                }
                viewHolderPlayerLayout.removeView(lastChild);
            }
            if (lastChild1 != null && lastChild1 instanceof AdVideoLayout) {
                ((AdVideoLayout) lastChild1).removeCountdownListener();
                viewHolderPlayerLayout.removeView(lastChild1);
            }
            currentViewHolder.setEndAdShowing(false);
        }
        if (endAdLayout != null) {
            ViewGroup parent = (ViewGroup) endAdLayout.getParent();
            if (parent != null) {
                parent.removeView(endAdLayout);
            }
        }

        endAdLayout = null;
    }

    /**
     * Drops the ad's click listener.
     */
    private void removeAdListener() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        if (endAdLayout != null) {
            endAdLayout.removeAdClickListener();
        }
    }

    /**
     * State 1 marks the player paused; state 2 marks it playing and resumes the end-ad countdown.
     */
    @Override
    public void onPlayerStateChanged(int currentPlayerState) {
        switch (currentPlayerState) {
            case 1:
                isPlayerPaused = true;
                break;
            case 2:
                isPlayerPaused = false;
                if (endAdLayout != null) {
                    endAdLayout.countdownResume();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the algorithm dislike dialog. The live entry (id_live) uses style 3 and is not
     * reported; any other id is reported with the given source and uses style 1. Disliking removes
     * the row at position.
     */
    private void showDislikeDialog(final String articleId, final int position, String from) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        int style;
        if (TextUtils.equals(articleId, "id_live")) {
            style = 3;
        } else {
            presenter.reportThumb(articleId, from);
            style = 1;
        }
        final DislikeAlgorithmDialog dialog = new DislikeAlgorithmDialog(activityRef.get(), style, presenter.getPvId(), articleId);
        dialog.show();
        dialog.setOnDislikeClickListener(new DislikeAlgorithmDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    removeItemAt(position);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles share-sheet actions for the item in body, and is ignored without a presenter, a body
     * or a share id. Action 5 copies the link, 7 opens the dislike dialog, and 8 reports: the live
     * entry is just removed, others get feedback and are removed by id. 9 toggles collect, 10
     * toggles like, 11 reports a dislike for the channel, and 12 opens the appeal page.
     */
    @Override
    public void onShareItemClick(String shareId, int platform, int action, String url, BusinessBody body, String extra) {
        if (presenter == null || body == null || TextUtils.isEmpty(shareId)) {
            return;
        }
        switch (action) {
            case 5:
                if (!TextUtils.isEmpty(body.copyStr)) {
                    PhoneUtils.copyToClipboard(context, body.copyStr);
                    ToastUtil.showRes(R.string.copy_success);
                }
                break;
            case 7:
                showDislikeDialog(body.id, body.videoPosition, "1");
                break;
            case 8:
                ToastUtil.showRes(R.string.report_action_success);
                if (TextUtils.equals(body.id, "id_live")) {
                    removeItemAt(body.videoPosition);
                    break;
                }
                presenter.submitFeedback(body.id, 1);
                presenter.removeVideoById(body.id);
                break;
            case 9:
                if (body.isAddFavorite) {
                    presenter.uncollectVideoInAlbum(body.id, body.albumId);
                    ToastUtil.show("已取消收藏");
                } else {
                    presenter.collectVideoInAlbum(body.id, body.albumId);
                    ToastUtil.show("收藏成功");
                }
                // The posted event carries the new state, which onCollectEvent applies to the
                // list.
                EventBus.getDefault().post(new CollectEvent(body.videoPosition, !body.isAddFavorite, VideoUtil.isAlbum(body.albumId), body.id));
                presenter.reportCollect(body.id, "1");
                break;
            case 10:
                if (body.isAddLike) {
                    presenter.unlikeVideo(body.id);
                    presenter.reportLike("2", body.id, "2");
                } else {
                    presenter.likeVideo(activityRef.get(), body.id);
                    presenter.reportLike("2", body.id, "1");
                }
                // The event lets onThumbsEvent update the stored like state and count.
                EventBus.getDefault().post(new ThumbsEvent(body.videoPosition, !body.isAddLike, body.id));
                break;
            case 11:
                if (channelModel != null) {
                    presenter.reportDislike(String.valueOf(channelModel.getId()), body.id);
                    EventBus.getDefault().post(new HighLightEvent().type(8));
                }
                break;
            case 12:
                if (getActivity() != null) {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getInstance(getActivity()).getVideoAppealWithId(body.id))
                            .go(this);
                    presenter.reportThumbDown(body.id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a collect change to the list. The cached list is dropped first so a later cold load
     * does not show old state. The event must match both position and id, and a change to the
     * state already stored is ignored. Album events set the album favorite on every item with the
     * same album id and update the panel, while other events go into hasLike. Example: album 'A'
     * at position 3 with albumHasFavorite 0 and collect true sets 1 on every item of 'A'.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        if (presenter == null) {
            return;
        }

        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        boolean collect = event.isCollect();
        int position = event.getVideoPosition();
        if (!ListUtils.isValidIndex(position, list)) {
            return;
        }
        VideoItemModel videoItemModel = list.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId()) || !videoItemModel.getId().equals(event.getVideoId())) {
            return;
        }
        if (event.isAlbum()) {
            if (TextUtils.isEmpty(videoItemModel.getAlbumId())) {
                return;
            }
        }
        int hasCollect = event.isAlbum() ?
                videoItemModel.getAlbumHasFavorite()
                : videoItemModel.getHasLike();
        if (hasCollect == 1 && collect) {
            return;
        }
        if (hasCollect == 0 && !collect) {
            return;
        }
        if (event.isAlbum()) {
            for (VideoItemModel model : list) {
                if (TextUtils.isEmpty(model.getId())) {
                    continue;
                }
                if (TextUtils.equals(model.getAlbumId(), videoItemModel.getAlbumId())) {
                    model.setAlbumHasFavorite(collect ? 1 : 0);
                }
            }
            if (endSharePanel != null) {
                endSharePanel.setAlbumCollectState(collect);
            }
        } else {
            videoItemModel.setHasLike(collect ? 1 : 0);
        }
    }

    /**
     * Applies a like change with the same matching and idempotence as onCollectEvent. The count
     * then moves by one and is clamped at 0, so an unlike on '0' stays '0'. The playing row is
     * updated directly; other rows are rebound at position plus the header count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        if (presenter == null) {
            return;
        }

        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        int position = event.getVideoPosition();
        boolean thumbs = event.isThumbs();
        if (!ListUtils.isValidIndex(position, list)) {
            return;
        }
        VideoItemModel videoItemModel = list.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId()) || !videoItemModel.getId().equals(event.getVideoId())) {
            return;
        }
        int hasThumbs = videoItemModel.getHasThumbs();
        if (hasThumbs == 1 && thumbs) {
            return;
        }
        if (hasThumbs == 0 && !thumbs) {
            return;
        }
        videoItemModel.setHasThumbs(thumbs ? 1 : 0);
        String thumbsNumberString = videoItemModel.getThumbsNum();
        thumbsNumberString = TextUtils.isEmpty(thumbsNumberString) ? "0" : thumbsNumberString;
        int thumbsNumber = NumberUtil.parseInt(thumbsNumberString, 0);
        thumbsNumber = thumbs ? (thumbsNumber + 1) : (thumbsNumber - 1);
        if (thumbsNumber < 0) {
            thumbsNumber = 0;
        }
        videoItemModel.setThumbsNum(String.valueOf(thumbsNumber));
        if (currentVideoModel != null && TextUtils.equals(currentVideoModel.getId(), videoItemModel.getId())) {
            if (currentViewHolder != null) {
                currentViewHolder.thumbsView.setText(TextUtil.formatCount(thumbsNumber));
                currentViewHolder.thumbsView.setSelected(thumbs);
            }
        } else {
            videoAdapter.notifyItemChanged(position + videoAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * Runs on the posting thread. In attention mode with an empty feed, it updates the matching
     * recommended authors ('1' followed, '2' not) and the banner. Otherwise it updates every feed
     * item by that author, refreshing the playing row's follow button directly and rebinding the
     * other rows.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (presenter == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getmAuhorId())) {
            return;
        }
        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        if (isRecommendMode()) {
            if (videoAdapter == null || ListUtils.isEmpty(videoAdapter.getData())) {
                if (authorAdapter != null) {
                    int size = authorAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        RecommendVideoAuthor author = authorAdapter.getData().get(i);
                        if (TextUtils.equals(author.getId(), event.getmAuhorId())) {
                            if (event.ismIsFollow()) {
                                author.setHasFollow("1");
                            } else {
                                author.setHasFollow("2");
                            }
                            authorAdapter.notifyItemChanged(authorAdapter.getHeaderLayoutCount() + i);
                        }
                    }
                }
                updateAttentionArea();
            }
        } else {
            List<VideoItemModel> list = presenter.getVideoList();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                VideoItemModel model = list.get(i);
                if (model.getAuthor() != null && TextUtils.equals(model.getAuthor().getId(), event.getmAuhorId())) {
                    if (event.ismIsFollow()) {
                        model.setHasFollow("1");
                    } else {
                        model.setHasFollow("2");
                    }
                    if (currentVideoModel != null && currentVideoModel.getAuthor() != null
                            && TextUtils.equals(currentVideoModel.getAuthor().getId(), event.getmAuhorId())) {
                        if (currentViewHolder != null) {
                            currentViewHolder.followButton.hideProgress();
                            currentViewHolder.followButton.setTextSelected(event.ismIsFollow());
                        }
                    } else {
                        videoAdapter.notifyItemChanged(videoAdapter.getHeaderLayoutCount() + i);
                    }
                }
            }
        }
    }

    /**
     * Counts followed authors in authorAdapter. For example, two followed shows the banner with 2
     * in its text, while none hides it and clears the text.
     */
    private void updateAttentionArea() {
        int followCount = 0;
        for (RecommendVideoAuthor authorItem : authorAdapter.getData()) {
            if (authorItem != null && TextUtils.equals("1", authorItem.getHasFollow())) {
                followCount++;
            }
        }
        if (followCount > 0) {
            if (mLlAttentionArea != null) {
                mLlAttentionArea.setVisibility(View.VISIBLE);
            }
            mTvAuthorAttention.setText(StringUtils.format(R.string.str_attention_tips, followCount));
        } else {
            if (mLlAttentionArea != null) {
                mLlAttentionArea.setVisibility(View.GONE);
            }
            mTvAuthorAttention.setText("");
        }
    }

    /**
     * Like change from the small-video screen. The event finds the position in the list itself, so
     * only a non-empty id is checked before the same update as onThumbsEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        int position = event.getVideoPositionInArray(list);
        boolean thumbs = event.isThumbs();
        if (!ListUtils.isValidIndex(position, list)) {
            return;
        }
        VideoItemModel videoItemModel = list.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId())) {
            return;
        }
        int hasThumbs = videoItemModel.getHasThumbs();
        if (hasThumbs == 1 && thumbs) {
            return;
        }
        if (hasThumbs == 0 && !thumbs) {
            return;
        }
        videoItemModel.setHasThumbs(thumbs ? 1 : 0);
        String thumbsNumberString = videoItemModel.getThumbsNum();
        thumbsNumberString = TextUtils.isEmpty(thumbsNumberString) ? "0" : thumbsNumberString;
        int thumbsNumber = NumberUtil.parseInt(thumbsNumberString, 0);
        thumbsNumber = thumbs ? (thumbsNumber + 1) : (thumbsNumber - 1);
        if (thumbsNumber < 0) {
            thumbsNumber = 0;
        }
        videoItemModel.setThumbsNum(String.valueOf(thumbsNumber));
        if (currentVideoModel != null && TextUtils.equals(currentVideoModel.getId(), videoItemModel.getId())) {
            if (currentViewHolder != null) {
                currentViewHolder.thumbsView.setText(TextUtil.formatCount(thumbsNumber));
                currentViewHolder.thumbsView.setSelected(thumbs);
            }
        } else {
            videoAdapter.notifyItemChanged(position + videoAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * Counts a new comment from source 1001 against the matching item and rebinds the whole list;
     * an empty count starts from 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        if (event.getFrom() != 1001) {
            return;
        }
        if (presenter == null) {
            return;
        }
        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        int position = event.getVideoPosition();
        if (!ListUtils.isValidIndex(position, list)) {
            return;
        }
        VideoItemModel videoItemModel = list.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId()) || !videoItemModel.getId().equals(event.getVideoId())) {
            return;
        }
        String commentNumberString = videoItemModel.getCommentNum();
        commentNumberString = TextUtils.isEmpty(commentNumberString) ? "0" : commentNumberString;
        int thumbsNumber = NumberUtil.parseInt(commentNumberString, 0);
        thumbsNumber++;
        videoItemModel.setCommentNum(String.valueOf(thumbsNumber));
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Collect change from the small-video screen, stored in hasLike under the same idempotence
     * rule.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        boolean collect = event.isCollect();
        int position = event.getVideoPositionInArray(list);
        if (!ListUtils.isValidIndex(position, list)) {
            return;
        }
        VideoItemModel videoItemModel = list.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId())) {
            return;
        }
        int hasCollect = videoItemModel.getHasLike();
        if (hasCollect == 1 && collect) {
            return;
        }
        if (hasCollect == 0 && !collect) {
            return;
        }
        videoItemModel.setHasLike(collect ? 1 : 0);
    }

    /**
     * Drops the cached list; a dislike from source 2 removes the row at its position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (presenter == null) {
            return;
        }
        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        if (event.getFrom() == 2) {
            removeItemAt(event.getVideoPosition());
        }
    }

    /**
     * Event types 0 and 1 refresh album channel 2001 and attention mode, and reload recommended
     * authors where they exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                if (channelModel != null && (channelModel.isAlbumChannel2001() || isRecommendMode())) {
                    mSrlRefresh.autoRefresh();
                }
                if (isRecommendMode() || channelModel != null && channelModel.isRecommend()) {
                    authorPresenter.requestRecommendList(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the posting thread; a removal from source 1001 resets the current row.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        if (event.type != 1001) {
            return;
        }
        if (currentViewHolder != null) {
            resetPlayer(currentViewHolder.playerContainer);
        }
    }

    /**
     * An ad click resets auto-refresh with source '4'.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdClickEvent(AdClickEvent event) {
        notifyAutoRefresh("4");
    }

    /**
     * Cancels delayed tasks, resumes the presenter's playback, then resets the current row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent event) {
        SLog.d("PlayerRestEvent", "onPlayerRestEvent from push/history");
        if (presenter != null) {
            presenter.cancelDelayTasks();
            presenter.resumePlay();
        }
        if (currentViewHolder != null && currentViewHolder.playerContainer != null) {
            resetPlayer(currentViewHolder.playerContainer);
        }
    }

    /**
     * Visible resumes the album header. Hidden pauses it, clears the current model and, once the
     * presenter exists, resets the current row.
     */
    protected void setAdVisible(boolean visible) {
        isAdVisible = visible;
        if (visible) {
            if (albumHeader != null) {
                albumHeader.resume();
            }
        } else {
            if (albumHeader != null) {
                albumHeader.pause();
            }

            VideoUtil.setPlayingState(currentViewHolder, false);
            currentVideoModel = null;
            if (presenter == null) {
                return;
            }

            if (currentViewHolder != null) {
                resetPlayer(currentViewHolder.playerContainer);
            }
        }
    }

    /**
     * Opens the detail page from the feed. The playing position and state are read before any
     * reset, so extra_video_is_playing is true only when the tapped row was playing at tap time.
     * The row's playing UI is cleared after MainActivity.animDuration, and the player is reset
     * only when a different item was playing. Album items open without animation; the source extra
     * is 18 for inserted items, otherwise 12 after scrolling or 1 before.
     */
    private void openDetail(int position, boolean shouldLoadComment, ViewAttr viewAttr) {
        removeSharePanel();
        int playPosition = presenter.getPlayingPosition();
        boolean isPlay = presenter.isPlaying();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setPlayingUi(false);
            }
        }, MainActivity.animDuration);

        if (presenter != null) {
            presenter.cancelDelayTasks();
        }
        setMaskVisible(false);

        if (endSharePanel != null) {
            endSharePanel.hide();
        }
        ContinuePlayUtil.getInstance().cancel();

        VideoItemModel videoItemModel = presenter.getItem(position);
        VideoItemModel videoCurrentItemModel = presenter.getCurrentItem();
        if (currentViewHolder != null && videoCurrentItemModel != null && videoItemModel != null
                && !TextUtils.equals(videoCurrentItemModel.getId(), videoItemModel.getId())) {
            resetPlayer(currentViewHolder.playerContainer);
        }
        Bundle bundle = new Bundle();
        boolean animEnable = AbTestManager.getInstance().isDetailAnimEnabled();
        if (videoItemModel != null) {
            if (videoItemModel.isVideoAlbum()) {
                animEnable = false;
            }
            bundle.putSerializable("extra_news_item_model", videoItemModel);
        }
        bundle.putSerializable("extra_news_channel", presenter.getChannel());
        bundle.putString("extra_news_pv_id", presenter.getPvId());
        bundle.putBoolean("extra_news_detail_comment", shouldLoadComment);
        bundle.putBoolean("extra_is_play_complete", isPlayComplete);
        bundle.putInt("extra_news_item_position", position);
        bundle.putBoolean("extra_video_is_playing", playPosition == position && isPlay);
        if (videoItemModel != null && videoItemModel.isInsert()) {
            bundle.putInt("extra_news_from", 18);
        } else {
            bundle.putInt("extra_news_from", hasScrolled ? 12 : 1);
        }

        bundle.putParcelable("extra_attr", viewAttr);
        if (getActivity() != null) {
            MusicFloatManager.getInstance().hide();
            ((MainActivity) getActivity()).showVideoDetailPage(bundle, viewAttr.getY(), animEnable);
        }
        isDetailOpened = true;
        isPlayComplete = false;
    }

    /**
     * Slides the refresh layout to the given translation over the main activity's animation
     * duration.
     */
    public void setRefreshTranslation(int translation) {
        if (mSrlRefresh != null) {
            mSrlRefresh.animate().translationY(translation).setDuration(MainActivity.animDuration).setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Adds the cold-start top tip as the list header, only on a successful page of channel 255 and
     * only when no tip is already shown. A tip dismissed earlier is skipped when its show type is
     * 0, or when the type is 1 and it was dismissed today. Once any tip is closed or
     * click-dismissed, key_top_tool_tip_has_close suppresses every later tip.
     */
    private void showTopTip(int pageState) {
        boolean isRecommend = channelModel != null && channelModel.isRecommendChannel255();
        if (topTipView != null || pageState != 2 || !isRecommend) {
            return;
        }
        TopToolTip tip = ColdStartCacheManager.getInstance().getTopToolTip();
        if (tip == null || TextUtils.isEmpty(tip.getmText()) || TextUtils.isEmpty(tip.getmClick())) {
            return;
        }
        String showDate = SpUtil.get("key_top_tool_tip_show_date", "");
        if (tip.getmId().equals(SpUtil.get("key_top_tool_tip_dismiss_id", ""))) {
            if (tip.getmClickDisappearShowType() == 0) {
                return;
            }
            if (tip.getmClickDisappearShowType() == 1 && TimeStampUtils.getInstance().getToday().equals(showDate)) {
                return;
            }
        }
        if (SpUtil.get("key_top_tool_tip_has_close", false).booleanValue()) {
            return;
        }
        topTipView = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_top_tip, null);
        TextView tipText = (TextView) topTipView.findViewById(R.id.tv_top_tips);
        ImageView tipClose = (ImageView) topTipView.findViewById(R.id.iv_tips_close);
        LinearLayout tipLayout = (LinearLayout) topTipView.findViewById(R.id.ll_top_tips);
        tipText.setText(tip.getmText());
        // Closing removes the header and records today's date, the tip id and the closed flag.
        tipClose.setOnClickListener(v -> {
            if (videoAdapter != null && topTipView != null) {
                videoAdapter.removeHeaderView(topTipView);
                topTipView = null;
                SpUtil.put("key_top_tool_tip_show_date", TimeStampUtils.getInstance().getToday());
                SpUtil.put("key_top_tool_tip_dismiss_id", tip.getmId());
                SpUtil.put("key_top_tool_tip_has_close", true);
                ReportUtil.reportTopTipClick(new ReportInfo().setPvId(tip.getmId()).setTitle(tip.getmText()).setAction("2"));
            }
        });
        // Tapping opens the tip's link; tips marked click-disappear (1) are removed and recorded
        // the same way as a close.
        tipLayout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tip.getmClick())) {
                if (videoAdapter != null && topTipView != null && tip.getmIsClickDisappear() == 1) {
                    videoAdapter.removeHeaderView(topTipView);
                    topTipView = null;
                    SpUtil.put("key_top_tool_tip_has_close", true);
                    SpUtil.put("key_top_tool_tip_dismiss_id", tip.getmId());
                    SpUtil.put("key_top_tool_tip_show_date", TimeStampUtils.getInstance().getToday());
                }
                RouterUtil.openSpecifiedPage(activityRef.get(), Uri.parse(tip.getmClick()));
                ReportUtil.reportTopTipClick(new ReportInfo().setPvId(tip.getmId()).setTitle(tip.getmText()).setAction("1"));
            }
        });
        // Every existing header is removed first, so the tip is the only header at that point.
        videoAdapter.removeAllHeaderView();
        videoAdapter.addHeaderView(topTipView);
        ReportUtil.reportTopTipShow(new ReportInfo().setPvId(tip.getmId()).setTitle(tip.getmText()));
    }

    /**
     * Receives a page from the presenter, with pageState 2 meaning success. It records live items
     * for attention channels, adds the top tip and album header, resets the old player after a
     * refresh and arms auto-play. It then either loads recommended authors (attention mode with an
     * empty page) or binds the data into videoAdapter and ends the loading UI. Album history, the
     * load-finished event, highlight counting and the refresh-tip text follow.
     */
    @Override
    public void showFeedData(final boolean refresh, int pageState, List<VideoItemModel> data, String nextPageKey, boolean hasMore, int teenagerIndex, List<VideoItemModel> tabdList, AlbumHotModel response, AlbumBannerModel bannerModel) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        if (pageState == 2) {  //加载成功
            onFirstPageLoaded();
            PerfSdkManager.monitor(mRecyclerView, "VideoFragment");
            AppApmManager.getInstance().reportPoint(51, getClass().getSimpleName());

            isScrollingRecently = false;
            // Without detail preloading, the first four items (0 to 3) are preloaded here.
            if (!AbTestManager.getInstance().isPreloadDetailEnabled()) {
                presenter.preloadVideos(getContext(), data.size(), 0, 3);
            }
            RedDotManager.getInstance().checkRedDot();
        }

        boolean isAttention = channelModel != null && channelModel.isAttention();
        // Attention channels rebuild the live list from items of content type '3'.
        if (isAttention) {
            CacheVideoListUtil.clearLiveList();
            if (!ListUtils.isEmpty(data)) {
                for (VideoItemModel videoItemModel : data) {
                    if ("3".equals(videoItemModel.getContentType())) {
                        CacheVideoListUtil.addLive(videoItemModel, true);
                    }
                }
            }
        }

        showTopTip(pageState);
        // Consumes the flag set by refreshWithKey, so the old row is reset once the new page has
        // arrived.
        if (isPendingRefresh) {
            isPendingRefresh = false;
            if (currentViewHolder != null) {
                resetPlayer(currentViewHolder.playerContainer);
            }
        }

        final boolean isAlbumChannel = channelModel != null && channelModel.isAlbumChannel2001();
        // The album header is created once, on the first successful page. Its recommend tab
        // requests hot albums, and other taps stop playback and clear hot-insert items.
        if (pageState == 2 && getContext() != null && isAlbumChannel && albumHeader == null) {
            albumHeader = new AlbumVideoHeader(getContext());
            videoAdapter.addHeaderView(albumHeader);
            videoAdapter.setHeaderAndEmpty(true);
            albumHeader.setOnAlbumHeaderClickListener(new AlbumVideoHeader.OnAlbumHeaderClickListener() {

                @Override
                public void onClick(boolean isClickRecommend) {
                    if (isClickRecommend) {
                        if (presenter != null) {
                            presenter.requestAlbumHot();
                        } else {
                            showAlbumHot(null);
                        }
                    } else {
                        if (currentViewHolder != null) {
                            resetPlayer(currentViewHolder.playerContainer);
                        }
                        if (presenter != null) {
                            presenter.cancelDelayTasks();
                        }
                        setMaskVisible(false);
                        if (presenter != null) {
                            presenter.clearHotInsertItems();
                        }
                    }
                }
            });
        }

        boolean isDeepNight = activityRef != null && activityRef.get() instanceof MainActivity && ((MainActivity) activityRef.get()).isInDetailMode();
        // Auto-play is armed only when the intro is not showing, the main activity is not in
        // detail mode and the home tab is still active.
        if (pageState == 2 && !MainTabIntroManager.getInstance().isIntroShowing() && !isDeepNight && !BottomTabManager.getInstance().isLeaveHome()) {
            autoPlayHelper.refreshLayoutListener();
        }

        // An empty successful page in attention mode switches to recommended authors instead of
        // showing an empty feed.
        if (pageState == 2 && ListUtils.isEmpty(data) && isRecommendMode()) {
            authorPresenter.loadRecommendAuthors();
        } else {
            if (isRecommendMode()) {
                // A previous author list is replaced by the feed adapter.
                if (!(mRecyclerView.getAdapter() instanceof VideoAdapter)) {
                    mRecyclerView.setAdapter(videoAdapter);
                }
            }

            BaseAdapterUtil.bindData(refresh, presenter.isFirstPage(), data, hasMore,
                    videoAdapter, nextPageKey, R.drawable.img_no_data, false,
                    null, null);
            if (msflContainer != null) msflContainer.stopShimmer();
            if (mILoadingView != null) mILoadingView.setVisibility(View.GONE);
            finishLoading();
        }

        sharePresenter.setPvId(presenter.getPvId());
        if (pageState == 2) {
            if (albumHeader != null && isAlbumChannel) {
                List<VideoItemModel> videoItemModels = QkdDBApi.getAlbumHistoryDao().queryAll();
                albumHeader.setData(videoItemModels, response, bannerModel);
            }
            EventBus.getDefault().post(new LoadFinishEvent());
        }
        onDataLoaded();
        // A one-shot static flag from VideoSimpleMenuFragment triggers one more refresh when the
        // related features are on.
        if (presenter != null && InnoManager.isInnoOpen && VideoSimpleMenuFragment.pendingInnoRefresh && AbTestManager.getInstance().isInnoRefreshEnabled()) {
            VideoSimpleMenuFragment.pendingInnoRefresh = false;
            presenter.refresh();
        }
        if (pageState == 2) {
            onHighLight(refresh, teenagerIndex);
        }

        // The tip header shows the number of items received, or nothing for an empty page.
        if (AbTestManager.getInstance().isRefreshTipEnabled()) {
            String content = "";
            if (!ListUtils.isEmpty(data)) {
                content = StringUtils.format(R.string.str_recommend, data.size());
            }
            if (mSrlRefresh.getRefreshHeader() instanceof CustomRefreshLayoutHeaderWithTip) {
                ((CustomRefreshLayoutHeaderWithTip) mSrlRefresh.getRefreshHeader()).setmTipString(content);
            }
        }
    }

    /**
     * Each load-more page increments highLightCount and posts it with a type-2 HighLightEvent;
     * refreshes skip this.
     */
    private void onHighLight(boolean refresh, int teenagerIndex) {
        if (!refresh) {
            EventBus.getDefault().post(new HighLightEvent().type(2).data(++highLightCount));
            int lightCount = AbTestManager.getInstance().getHighLightCount();
            if (lightCount > 0 && highLightCount == lightCount && getActivity() != null && getActivity().isFinishing()) {
                return;
            }
        }
    }

    /**
     * A network error writes the error text into the tip header and reports the APM point. In
     * attention mode an error switches to recommended authors. Otherwise loading ends and
     * videoAdapter shows an error view whose retry sets isRetrying and refreshes.
     */
    @Override
    public void onLoadFailed(boolean error) {
        if (error) {
            if (AbTestManager.getInstance().isRefreshTipEnabled()
                    && mSrlRefresh.getRefreshHeader() instanceof CustomRefreshLayoutHeaderWithTip) {
                ((CustomRefreshLayoutHeaderWithTip) mSrlRefresh.getRefreshHeader()).setmTipString(StringUtils.getString(R.string.str_network_error_common));
            }
            AppApmManager.getInstance().reportPoint(51, getClass().getSimpleName());
        }

        if (isRecommendMode() && error) {
            authorPresenter.loadRecommendAuthors();
        } else {
            EventBus.getDefault().post(new LoadFinishEvent());
            if (msflContainer != null) msflContainer.stopShimmer();
            if (mILoadingView != null) mILoadingView.setVisibility(View.GONE);
            finishLoading();

            videoAdapter.loadMoreComplete();
            if (!(mRecyclerView.getAdapter() instanceof VideoAdapter)) {
                mRecyclerView.setAdapter(videoAdapter);
            }
            BaseAdapterUtil.showErrorView(videoAdapter, this.getActivity(), presenter.isFirstPage(), null, this.context.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRetrying.set(true);
                    refreshWithKey();
                    if (channelModel != null) {
                        if (reportInfo == null) {
                            reportInfo = new ReportInfo();
                        }
                        reportInfo.setStyle("1").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                        ReportUtil.reportFeedRefresh(reportInfo);
                    }
                }
            });
        }
    }

    /**
     * Marks paging as finished, with no more pages.
     */
    @Override
    public void onRefreshComplete() {
        videoAdapter.loadMoreEnd();
    }

    /**
     * Tracks full-screen changes. It posts wallet state 1 on entering and 2 on leaving, sends back
     * presses to the presenter while in full screen, and resets the full-screen cache unless the
     * experiment keeps it. On leaving, an end ad's detail text moves to the row (download states
     * shortened, ads from source 1 excluded), or else the row's info and album overlays are
     * restored.
     */
    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        if (getActivity() == null) {
            return;
        }
        if (endSharePanel != null) {
            endSharePanel.setContinueFullScreenUi(isFullScreen);
        }

        EventBus.getDefault().post(new RadRedWalletStatusEvent(isFullScreen ? 1 : 2));
        boolean hasOpenAba = AbTestManager.getInstance().isFullScreenCacheKept();
        if (isFullScreen) {
            if (!hasOpenAba) {
                CacheVideoListUtil.resetFullScreenCache();
            }
            ((MainActivity) getActivity()).setBackPressedCallback(new MainActivity.BackPressedCallback() {
                @Override
                public boolean handleBackPressed() {
                    return presenter.onBackPressed();
                }
            });
        } else {
            if (!hasOpenAba) {
                CacheVideoListUtil.resetFullScreenCache();
            }
            ((MainActivity) getActivity()).setBackPressedCallback(null);

            if (endAdLayout != null && currentViewHolder != null) {
                // Labels containing the downloading or download-paused words are cut down to just
                // those words.
                String text = endAdLayout.getDetail().getText().toString();
                if (text.contains("下载中")) {
                    text = "下载中";
                } else if (text.contains("下载暂停")) {
                    text = "下载暂停";
                }
                if (currentViewHolder.adDetailText != null && endAdLayout.getAdFrom() != 1) {
                    currentViewHolder.adDetailText.setText(text);
                    currentViewHolder.adDetailText.setVisibility(View.VISIBLE);
                }
                endAdLayout.setDetailText("");
                endAdLayout.exitFullScreen();
                endAdLayout.setTipsLayoutVisibility(true);
            } else if (currentViewHolder != null) {
                boolean isAlbum = presenter != null && presenter.isVideoAlbumAt(currentPosition);
                currentViewHolder.setInfoVisible(true);
                currentViewHolder.setAlbumVisible(isAlbum);
            }

            if (endSharePanel != null) {
                endSharePanel.setPlayBackViewVisibility(false);
            }
        }
        if (endAdLayout != null) {
            endAdLayout.setBackVisibility(isFullScreen);
        }
    }

    @Override
    public void playVideo(VideoPlayerInfo videoPlayerInfo, VideoItemModel item, boolean preloadDetail) {
        if (currentViewHolder == null) {
            return;
        }
        if (preloadDetail && item != null) {
            currentViewHolder.bindItem(item);
        }
        currentViewHolder.onPlayStart();
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoPlayPause() {
    }

    @Override
    public void onVideoPlayEnd() {
        isScrollingRecently = false;
    }

    /**
     * Returns true only when the parent VideoSimpleMenuFragment has its popup open, and dismisses
     * that popup in the same call.
     */
    @Override
    public boolean isAutoPlayEnabled() {
        boolean isAutoPlayEnabled = false;
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return false;
        }
        if (fragment instanceof VideoSimpleMenuFragment) {
            VideoSimpleMenuFragment videoSimpleMenuFragment = (VideoSimpleMenuFragment) fragment;
            isAutoPlayEnabled = videoSimpleMenuFragment.isPopupShowing();
            if (isAutoPlayEnabled) {
                videoSimpleMenuFragment.dismissPopup();
            }
        }
        return isAutoPlayEnabled;
    }

    /**
     * Stores the loaded strip on the current item and shows it in the current row. A strip tap
     * marks the entry with the matching hot-insert position as selected and, when it is the last
     * entry, requests more after 1 s. The item is then written into the feed at position if
     * different and played, with likes blocked for 500 ms.
     */
    @Override
    public void onHotInsertListLoaded(VideoPlayerInfo videoPlayerInfo, List<VideoItemModel> insertList, int position) {
        if (insertList != null) {
            presenter.getCurrentItem().setHotInsertList(insertList);

            if (currentViewHolder == null) {
                return;
            }
            VideoAdapter.VideoViewHolder holder = currentViewHolder;
            holder.showHotInsertList(insertList, false, (insertVideoAdapter, item, originPosition) -> {
                if (hotInsertPosition == originPosition) {
                    return;
                }
                if (insertList != null && presenter != null && originPosition + 1 == insertList.size()) {
                    new Handler().postDelayed(() -> {
                        if (presenter == null) {
                            return;
                        }
                        presenter.requestHotInsert(item, AbTestManager.getInstance().getHotInsertPage());
                    }, 1000L);
                }
                // 修改选中内容
                if (insertVideoAdapter != null) {
                    List<VideoItemModel> list = insertVideoAdapter.getData();
                    if (list != null && list.size() > 0) {
                        for (VideoItemModel videoItemModel : list) {
                            if (videoItemModel.getHotInsertPosition() == item.getHotInsertPosition()) {
                                videoItemModel.setSelected(true);
                                continue;
                            }
                            videoItemModel.setSelected(false);
                        }
                        insertVideoAdapter.notifyDataSetChanged();
                    }
                }

                if (presenter != null) {
                    item.setHotInsertList(insertList);
                    if (ListUtils.isValidIndex(position, presenter.getVideoList()) && !presenter.getVideoList().get(position).equals(item)) {
                        presenter.getVideoList().set(position, item);
                        VideoUtil.bindVideoItem(getContext(), holder, item, false, false);
                    }
                }

                canClickThumbs = false;
                if (holder != null && holder.coverImage != null && !PlayerViewManager.getInstance().isInFloatMode()) {
                    LoadImageUtil.loadImage(holder.coverImage, LoadImageUtil.toUri(item.getCoverImgUrl()), ScreenUtil.dp2px(0));
                    holder.coverImage.setVisibility(View.VISIBLE);
                }
                isPlayComplete = false;
                if (holder != null) {
                    boolean isAlbum = presenter != null && presenter.isVideoAlbumAt(position);
                    holder.setAlbumVisible(isAlbum);
                    playWithCenterHelper(position, holder, false);
                }
                handler.postDelayed(() -> canClickThumbs = true, 500L);
                hotInsertPosition = originPosition;
            });
        }
    }

    @Override
    public int getHotInsertPosition() {
        return hotInsertPosition;
    }

    /**
     * Notifies the adapter of items added after realPosition. Example: 20 items, realPosition 9
     * and one header give start 10 and insertSize 20 − (1 + 10) = 9, notified from adapter
     * position 11.
     */
    @Override
    public void insertVideo(int realPosition, List<VideoItemModel> videoList, VideoPlayerInfo videoPlayerInfo, VideoItemModel model) {
        int size = videoList.size();
        int startPosition = realPosition + 1;
        int insertSize = size - (videoAdapter.getHeaderLayoutCount() + startPosition);
        videoAdapter.notifyItemRangeInserted(startPosition + videoAdapter.getHeaderLayoutCount(), insertSize);
    }

    /**
     * Stamps the refresh start; during a retry from the error view the adapter shows its loading
     * status.
     */
    @Override
    public void onRefreshStart() {
        if (mSrlRefresh != null) {
            lastRefreshTime = System.currentTimeMillis();
            if (isRetrying.get()) {
                BaseAdapterUtil.showStatusView(videoAdapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
            }
        }
    }

    /**
     * Stops the player before removing the item, since the removal rebinds every row.
     */
    @Override
    public void removeItemAt(int position) {
        if (currentViewHolder != null) {
            resetPlayer(currentViewHolder.playerContainer);
        }
        if (videoAdapter != null) {
            videoAdapter.getData().remove(position);
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the playing row with the updated item and makes it the current model. Nothing
     * happens without a row or a context.
     */
    @Override
    public void updateVideoItem(int position, VideoItemModel videoItemModel, boolean needShowProgress, boolean updateAdapter) {
        if (currentViewHolder == null || getContext() == null) {
            return;
        }
        VideoUtil.bindVideoItem(getContext(), currentViewHolder, videoItemModel, needShowProgress, updateAdapter);
        currentVideoModel = videoItemModel;
    }

    /**
     * The album header updates its expanded view only while it is expanded and the list is at its
     * first item.
     */
    @Override
    public void updateVideoLike(int realPosition, VideoItemModel videoItemModel) {
        if (albumHeader != null) {
            if (albumHeader.isExpanded() && firstVisiblePosition <= 0) {
                albumHeader.updateItem(true, realPosition, videoItemModel);
            } else {
                albumHeader.updateItem(false, realPosition, videoItemModel);
            }
        }
    }

    @Override
    public void showAlbumHot(AlbumHotResponse response) {
        if (albumHeader != null) {
            albumHeader.setHotData(false, response != null ? response.getData() : null);
        }
    }

    /**
     * Reports whether the list has ever been scrolled.
     */
    @Override
    public boolean hasContent() {
        return hasScrolled;
    }

    /**
     * Attention mode as reported by the presenter; false until initData creates the presenter.
     */
    public boolean isRecommendMode() {
        if (presenter == null) {
            return false;
        }
        return presenter.isAttentionChannel();
    }

    /**
     * Builds an item of type 9 from the hobby model and inserts it near position. Example: with 5
     * items and position 4, index 5 is out of range, so the card goes in at 4, and insertSize is
     * then 6 − (headers + 4).
     */
    @Override
    public void insertHobbyCard(int position) {
        List<VideoItemModel> list = presenter.getVideoList();
        VideoItemModel hobbyCard = new VideoItemModel();
        if (hobbyGatherHelper == null) {
            return;
        }
        HobbyItemModel hobbyModel = hobbyGatherHelper.getHobbyModel();
        if (hobbyModel == null) {
            return;
        }
        hobbyCard.setHobbyTitle(hobbyModel.getTitle());
        hobbyCard.setHobbyHint(hobbyModel.getDesc());
        hobbyCard.setHobbyType(hobbyGatherHelper.getType());
        hobbyCard.setItemType(9);
        hobbyCard.setHobbyList(hobbyModel.getHobbyList());
        // prefer the slot after the position, then the position itself, then the one before
        int insertIndex = position + 1;
        if (!ListUtils.isValidIndex(insertIndex, list)) {
            insertIndex = position;
        }
        if (!ListUtils.isValidIndex(insertIndex, list)) {
            insertIndex = position - 1;
        }
        if (!ListUtils.isValidIndex(insertIndex, list)) {
            return;
        }
        list.add(insertIndex, hobbyCard);
        int insertSize = list.size() - (videoAdapter.getHeaderLayoutCount() + insertIndex);
        videoAdapter.notifyItemRangeInserted(insertIndex + videoAdapter.getHeaderLayoutCount(), insertSize);
        ReportUtil.reportHobbyGather(new ReportInfo().setFrom(TextUtils.equals(hobbyGatherHelper.getType(), "sex") ? "0" : "1").setAction("0"));
    }

    /**
     * Swaps the list to the author adapter with a fresh header, binds the authors and ends the
     * loading state.
     */
    @Override
    public void showRecommendAuthors(List<RecommendVideoAuthor> dataList) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        if (msflContainer != null) msflContainer.stopShimmer();
        if (mILoadingView != null) mILoadingView.setVisibility(View.GONE);
        authorAdapter.removeAllHeaderView();
        View v = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_video_author_header, null);
        authorAdapter.addHeaderView(v);
        if (!(mRecyclerView.getAdapter() instanceof VideoRecommendAuthorAdapter)) {
            mRecyclerView.setAdapter(authorAdapter);
        }
        BaseAdapterUtil.bindAuthorData(true, dataList, authorAdapter, "", R.drawable.img_no_data, mRecyclerView);
        EventBus.getDefault().post(new LoadFinishEvent());
        finishLoading();
        updateAttentionArea();
    }

    /**
     * Reverts a failed follow by posting an error FollowAuthorEvent for the author at
     * followPosition. Code −2205 shows a toast when logged in; otherwise it opens login, and a
     * toast follows if the user does not log in. Other codes show msg.
     */
    @Override
    public void showFollowError(int code, String msg) {
        boolean isRecommend = isRecommendMode();
        if (isRecommend) {
            RecommendVideoAuthor authorItem = null;
            if (authorAdapter != null) {
                authorItem = authorAdapter.getData().get(followPosition);
            }
            if (authorItem != null) {
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, authorItem.getId()).setIsError(true));
            }
        } else {
            VideoItemModel videoItem = null;
            if (presenter != null) {
                videoItem = presenter.getItem(followPosition);
            }
            if (videoItem.getAuthor() != null) {
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, videoItem.getAuthor().getId()).setIsError(true));
            }
        }
        if (code == -2205) {
            if (AccountUtil.getInstance().isLogin()) {
                MsgUtilsWrapper.showToast(activityRef.get(), "系统异常，请稍后再试！~");
                return;
            }
            Router.build("qkan://app/account_login").with("from", "42")
                    .with("extra_login_dialog_fragment_style", 0)
                    .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_attention)).go(ContextUtil.getContext());
            HandleAfterLoginActionManager.getInstance().setOnLoginListener(isLogin -> {
                if (!isLogin) {
                    MsgUtilsWrapper.showToast(activityRef.get(), "你的关注太多，登录保存一下吧");
                }
            });
            return;
        }
        MsgUtilsWrapper.showToast(activityRef.get(), msg);
    }

    /**
     * Reverts a failed unfollow by posting the author as followed again.
     */
    @Override
    public void showUnfollowError(int code, String msg) {
        MsgUtilsWrapper.showToast(activityRef.get(), msg);
        boolean isRecommend = isRecommendMode();
        if (isRecommend) {
            RecommendVideoAuthor authorItem = null;
            if (authorAdapter != null) {
                authorItem = authorAdapter.getData().get(followPosition);
            }
            if (authorItem != null) {
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, authorItem.getId()));
            }
        } else {
            VideoItemModel videoItem = null;
            if (presenter != null) {
                videoItem = presenter.getItem(followPosition);
            }
            if (videoItem.getAuthor() != null) {
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, videoItem.getAuthor().getId()));
            }
        }
    }

    /**
     * Posts the author at followPosition as not followed; outside attention mode the channel list
     * is also reloaded.
     */
    @Override
    public void showEmptyView() {
        boolean isRecommend = isRecommendMode();
        if (isRecommend) {
            RecommendVideoAuthor authorItem = null;
            if (authorAdapter != null) {
                authorItem = authorAdapter.getData().get(followPosition);
            }
            if (authorItem != null) {
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, authorItem.getId()));
            }
        } else {
            VideoItemModel videoItem = null;
            if (presenter != null) {
                videoItem = presenter.getItem(followPosition);
            }
            if (videoItem.getAuthor() != null) {
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, videoItem.getAuthor().getId()));
            }
            EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
        }
    }

    /**
     * Thanks the user and posts the author at followPosition as followed; outside attention mode
     * the channel list is also reloaded.
     */
    @Override
    public void hideLoadingState() {
        boolean isRecommend = isRecommendMode();
        if (isRecommend) {
            RecommendVideoAuthor authorItem = null;
            if (authorAdapter != null) {
                authorItem = authorAdapter.getData().get(followPosition);
            }
            if (authorItem != null) {
                MsgUtilsWrapper.showToast(activityRef.get(), authorItem.getNickname() + "：感谢关注");
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, authorItem.getId()));
            }
        } else {
            VideoItemModel videoItem = null;
            if (presenter != null) {
                videoItem = presenter.getItem(followPosition);
            }
            if (videoItem.getAuthor() != null) {
                MsgUtilsWrapper.showToast(activityRef.get(), videoItem.getAuthor().getNickname() + "：感谢关注");
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, videoItem.getAuthor().getId()));
            }
            EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
        }
    }

    /**
     * Shows followed authors in a header. Hot-broadcast entries are dropped unless live is allowed
     * and the experiment is on, and the rest are marked followed with item type 2. The header is
     * added once, at index 0 when there are no other headers and 1 otherwise; an empty list
     * removes it.
     */
    @Override
    public void appendAuthors(List<Author> authors, boolean scrollToTop) {
        if (authors != null && authors.size() != 0) {
            if (followTabHeader == null) {
                followTabHeader = new FollowTabHeader(getContext(), channelModel != null && channelModel.isRecommend());
                followTabHeader.setOnItemClickListener(new FollowTabHeader.OnItemClickListener() {
                    @Override
                    public void onAuthorUpdated(int position, Author item) {
                        if (authorPresenter == null) {
                            return;
                        }
                        if (item == null) {
                            return;
                        }
                        authorPresenter.clearUpdate(item.getId());
                    }

                    @Override
                    public void onFollowListEmpty() {
                        if (videoAdapter != null && followTabHeader != null) {
                            videoAdapter.removeHeaderView(followTabHeader);
                        }
                    }
                });
            }
            Iterator<Author> iterator = authors.iterator();
            while (iterator.hasNext()) {
                Author item = iterator.next();
                if (item.isHotBroad()) {
                    if (!QttLiveManager.getInstance().shouldShowLive(false) || !AbTestManager.getInstance().isHotBroadEnabled()) {
                        iterator.remove();
                        continue;
                    }
                }
                item.setHasFollow(1);
                item.setItemType(2);
            }
            if (authors.size() == 0) {
                return;
            }
            followTabHeader.setData(authors);
            boolean hasHeader = false;
            LinearLayout headerLayout = videoAdapter.getHeaderLayout();
            if (headerLayout != null && headerLayout.getChildCount() > 0) {
                for (int i = 0; i < headerLayout.getChildCount(); i++) {
                    View view = headerLayout.getChildAt(i);
                    if (view instanceof FollowTabHeader) {
                        hasHeader = true;
                        break;
                    }
                }
            }
            if (!hasHeader) {
                videoAdapter.addHeaderView(followTabHeader, videoAdapter.getHeaderLayoutCount() <= 0 ? 0 : 1);
                if (scrollToTop) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        } else {
            if (videoAdapter != null && followTabHeader != null) {
                videoAdapter.removeHeaderView(followTabHeader);
            }
        }
    }

    /**
     * Shows the login tip on channel 255 for logged-out users when the config enables it. For
     * key_login_tip, an empty value (first time) or '1' shows the tip and stores '1', and any
     * other value, such as '0' after closing, hides it.
     */
    protected void updateLoginTip() {
        if (AccountUtil.getInstance().isLogin()) {
            if (mLlTip != null) {
                mLlTip.setVisibility(View.GONE);
            }
            return;
        }

        LoginTipModel model = AbTestManager.getInstance().getLoginTipModel();
        if (model.getIsEnable() == 0) {
            if (mLlTip != null) {
                mLlTip.setVisibility(View.GONE);
            }
            return;
        }

        boolean isRecommend = channelModel != null && channelModel.isRecommendChannel255();
        if (isRecommend) {
            try {
                String viewFlag = (String) SpUtil.get("key_login_tip", "");
                mTvTip.setText(model.getContent());
                if (!TextUtils.isEmpty(viewFlag)) {
                    if (TextUtils.equals(viewFlag, "1")) {
                        if (mLlTip != null) {
                            mLlTip.setVisibility(View.VISIBLE);
                        }
                        SpUtil.put("key_login_tip", "1");
                        ReportUtil.reportLoginTip(new ReportInfo().setAction("0"));
                    } else {
                        if (mLlTip != null) {
                            mLlTip.setVisibility(View.GONE);
                        }
                        SpUtil.put("key_login_tip", "0");
                    }
                } else {
                    if (mLlTip != null) {
                        mLlTip.setVisibility(View.VISIBLE);
                    }
                    ReportUtil.reportLoginTip(new ReportInfo().setAction("0"));
                    SpUtil.put("key_login_tip", "1");
                }
            } catch (Exception ignore) {
            }
        } else {
            if (mLlTip != null) {
                mLlTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the error view on the author list; its retry sets isRetrying and refreshes.
     */
    @Override
    public void showError(int code, String msg) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (msflContainer != null) msflContainer.stopShimmer();
        if (mILoadingView != null) mILoadingView.setVisibility(View.GONE);
        finishLoading();
        if (!(mRecyclerView.getAdapter() instanceof VideoRecommendAuthorAdapter)) {
            mRecyclerView.setAdapter(authorAdapter);
        }
        BaseAdapterUtil.showErrorView(authorAdapter, getActivity(), true, null, this.context.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRetrying.set(true);
                refreshWithKey();
            }
        });
    }

    /**
     * Finishes the pull-to-refresh under the re-entry guard and clears isLoaded.
     */
    private void finishLoading() {
        if (isCompleting.get()) {
            return;
        }
        isCompleting.set(true);
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        isCompleting.set(false);
        isLoaded = false;
    }

    /**
     * Finishes the refresh and clears the guard without checking it; runs for MSG_FINISH_REFRESH.
     */
    private void resetRefreshState() {
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        isCompleting.set(false);
    }

    /**
     * Holds the fragment through a SoftReference. If the fragment has been collected, all queued
     * work is dropped.
     */
    private static class MyHandler extends Handler {

        private SoftReference<VideoFragment> fragmentRef;

        private MyHandler(VideoFragment videoFragment) {
            fragmentRef = new SoftReference<>(videoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoFragment videoFragment = fragmentRef.get();
            if (videoFragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case MSG_DELAYED_UPDATE:
                    videoFragment.onDelayedUpdate();
                    break;
                case MSG_FINISH_REFRESH:
                    videoFragment.resetRefreshState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets AutoRefreshHelper with a source code and tells OperationNotifyManager about a user
     * action.
     */
    private void notifyAutoRefresh(String from) {
        AutoRefreshHelper.getInstance().reset(from);
        OperationNotifyManager.getInstance().onUserAction();
    }

    /**
     * Opens the share sheet from full screen, with source '15'.
     */
    @Override
    public void shareInFullScreen(int position) {
        if (presenter == null) {
            return;
        }
        VideoItemModel itemModel = presenter.getItem(position);
        sharePresenter.share(getActivity(), "video", 0, itemModel.getShareUrl(), itemModel.getTitle(), "", null, itemModel.getCoverImgUrl(),
                SocialUtils.getSimpleShareTools(itemModel != null && !TextUtils.isEmpty(itemModel.getShareUrl())),
                new BusinessBody()
                        .like(itemModel.isLike())
                        .favorite(VideoUtil.isAlbum(itemModel.getAlbumId()) ? itemModel.isAlbumFavorite() : itemModel.isFavorite())
                        .id(itemModel.getId())
                        .copy(itemModel.getShareUrl())
                        .from("video_full_screen")
                        .nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId())
                        .albumId(itemModel.getAlbumId())
                        .videoPosition(position)
                        .download(presenter.getOfflineEntity(position))
                        .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "15"}));
    }

    @Override
    public FeedStripeAdView getAdView() {
        if (currentViewHolder == null) {
            return null;
        }
        return currentViewHolder.stripeAdView;
    }

    @Override
    public SparseArray<SoftReference<NativeUnifiedADData>> getAdCache() {
        return nativeAdCache;
    }

    /**
     * Hides the row's stripe ad and keeps isAdHiding set for 600 ms.
     */
    private void hideAdViewTemporarily() {
        if (currentViewHolder != null && currentViewHolder.stripeAdView != null) {
            isAdHiding = true;
            currentViewHolder.stripeAdView.hiddenAdView();
            currentViewHolder.stripeAdView.postDelayed(() -> isAdHiding = false, 600);
        }
    }

    @Override
    public void showVideoDetail(VideoItemModel item) {
    }

    /**
     * Replaces the item in the adapter data without notifying the adapter; live items (type 3)
     * refresh the current row's live view.
     */
    @Override
    public void showVideoItem(int position, VideoItemModel item) {
        if (videoAdapter != null) {
            videoAdapter.getData().set(position, item);
            if (item.getItemType() == 3) {
                videoAdapter.updateLiveItem(currentViewHolder, item);
            }
        }
    }

    @Override
    public void onCardRemoved(int playingPosition) {
    }

    @Override
    public void showAuthors(List<Author> authors, boolean scrollToTop) {
    }

    @Override
    public void onDismissAuthorFail(int code, String msg) {
    }

    @Override
    public void onDismissAuthorSuccess() {
    }

    /**
     * Album channels ignore the event. Otherwise the gap style is recomputed only when the hidden
     * state changes; the new value is pushed to every loaded item, the list is rebound, and the
     * presenter is told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        if (channelModel != null && channelModel.isAlbumChannel()) {
            return;
        }

        boolean isVideoGapHide = AbTestManager.getInstance().isHideLayout(event.getHideLayout());
        if (isVideoGapHide != isVideoGapHidden) {
            isVideoGapHidden = isVideoGapHide;
            videoGapStyle = isGapStyleEnabled ? 4 : isVideoGapHidden ? 2 : 0;
            if (videoAdapter != null && !ListUtils.isEmpty(videoAdapter.getData())) {
                for (VideoItemModel item : videoAdapter.getData()) {
                    item.setVideoGapStyle(videoGapStyle);
                }
                videoAdapter.notifyDataSetChanged();
                if (presenter != null) {
                    presenter.setGapStyleValue(videoGapStyle);
                }
            }
        }
    }
}
