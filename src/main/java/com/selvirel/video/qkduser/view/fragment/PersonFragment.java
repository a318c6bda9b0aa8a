/*
 * Drives the personal-center tab: a logged-in or guest header, a server-configured menu, a banner,
 * a horizontal watch-history strip, red dots and an ad slot, with each tap routed to a page and
 * reported with a menu key. Member or guest info comes from the account presenter into the
 * callbacks built in setupPresenters. Those callbacks cache it as JSON, update the account user
 * model, then redraw the header, banner and menu. History comes from the user presenter into
 * showHistory. Member and history loads run only once Variables.initialized is set, and a soft
 * reference cleared in onDestroy lets late presenter callbacks see that the fragment is gone.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.LoopPicItem;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.MenuItem;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.event.BindInviterEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.PersonRedDotManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.highlight.HighLight;
import com.selvirel.video.qkdbase.widget.highlight.position.OnBottomPosCallback;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.presenter.impl.UserPresenter;
import com.selvirel.video.qkduser.utils.CacheCollectListUtil;
import com.selvirel.video.qkduser.view.IUserView;
import com.selvirel.video.qkduser.view.adapter.BannerAdapter;
import com.selvirel.video.qkduser.view.adapter.HistoryAdapter;
import com.selvirel.video.qkduser.widget.PersonItemLayout;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 我个人中心
 */
@Route("qkan://app/fragment/person_fragment")
public class PersonFragment extends BaseFragment implements IUserView {

    @BindView(2131493429)
    AvatarLevelViewFresco mIconImg;
    @BindView(2131493446)
    RelativeLayout mLoginLayout;
    @BindView(2131493453)
    ConstraintLayout mUnloginLayout;
    @BindView(2131493451)
    TextView mNameTv;
    @BindView(2131493424)
    TextView mInviteCodeTv;
    @BindView(2131493303)
    LinearLayout configItem;
    @BindView(R2.id.person_item_history)
    PersonItemLayout mHistoryLayout;
    @BindView(R2.id.person_item_collect)
    PersonItemLayout mCollectLayout;
    @BindView(R2.id.person_item_offline_video)
    PersonItemLayout mOfflineVideoLayout;
    @BindView(R2.id.person_item_feedback)
    PersonItemLayout mFeedbackLayout;
    @BindView(R2.id.person_item_setting)
    PersonItemLayout mSettingLayout;
    @BindView(2131493450)
    PersonItemLayout mPersonMsgLayout;
    @BindView(2131493434)
    RecyclerView mHistoryRecy;
    @BindView(2131492975)
    ConstraintLayout mCLBanner;
    @BindView(2131493452)
    BannerSlideShowView mBannerView;
    @BindView(R2.id.person_game_layout)
    PersonItemLayout mPushGameLayout;
    @BindView(R2.id.person_item_upload)
    PersonItemLayout mUploadVideoLayout;
    @BindView(R2.id.person_item_invite_friend)
    PersonItemLayout mInviteFriendLayout;
    @BindView(2131493433)
    View mHistoryLine;
    @BindView(2131493423)
    AdPersonalLayout mAdLayout;
    @BindView(2131493274)
    LinearLayout mLayoutPersonContent;
    @BindView(2131493033)
    CardView mCvMenu;
    @BindView(R2.id.person_item_my_follow)
    PersonItemLayout mPersonFollowLayout;
    private UserPresenter userPresenter;
    /**
     * Backing list for the history strip; the same reference is handed to HistoryAdapter, and
     * showHistory later swaps in the presenter's list and pushes it to the adapter.
     */
    private List<HistoryVideoModel> historyVideos = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;

    /**
     * Soft reference to this fragment, checked by every account callback; onDestroy clears it so
     * callbacks that arrive afterwards return before touching state.
     */
    private SoftReference<Fragment> fragmentRef;
    /**
     * Latest member or guest info; refreshLoginState does nothing while it is null, so the header
     * stays unchanged until a cached copy, a placeholder or a network result sets it.
     */
    private MemberInfo memberInfo;
    /**
     * Last banner list applied, kept so updateBanner can skip rebuilding the slide adapter when
     * ListUtils.isSame reports an identical list.
     */
    private List<LoopPicItem> loopPicItems = null;
    /**
     * Overlay used by the newbie-task intro, created lazily on first use; several lifecycle
     * methods remove it while it is showing.
     */
    private HighLight highLight;
    /**
     * Last menu list rendered into configItem, compared in updateMenuItems to avoid rebuilding
     * identical rows.
     */
    private List<MenuItem> menuItems;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        // Presenters and the cached header must exist before initEvents wires the history list,
        // which relies on activityRef and the bound views.
        setupPresenters();
        // The follow row is shown only when the A/B flag enables it; it is hidden otherwise.
        mPersonFollowLayout.setVisibility(AbTestManager.getInstance().isFollowEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvents() {
        // Horizontal, non-reversed layout so watched videos scroll sideways in a single row.
        mHistoryRecy.setLayoutManager(new CrashCatchLinearManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        historyAdapter = new HistoryAdapter(activityRef.get(), historyVideos);
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Content type 1 opens the long-video detail route; any other value, for example
                // 2, opens the small-video detail route.
                String routerPath = Integer.valueOf(historyVideos.get(position).getContentType()) == 1 ?
                        "qkan://app/video_detail" : "qkan://app/small_video_detail";
                // The detail page gets only the video id, plus a flag saying that id is all it has
                // and a source code of 6 for this screen.
                Router.build(routerPath)
                        .with("extra_news_id_only", true)
                        .with("extra_news_from", 6)
                        .with("extra_news_video_id", historyVideos.get(position).getId())
                        .go(getActivity());
            }
        });
        mHistoryRecy.setAdapter(historyAdapter);
    }

    private void setupPresenters() {
        // Offline-video row visibility follows the A/B flag; refreshRedDots checks the same flag
        // before touching its dot.
        mOfflineVideoLayout.setVisibility(AbTestManager.getInstance().isOfflineVideoEnabled() ? View.VISIBLE : View.GONE);
        // Restores the member info saved by an earlier success callback, so the header and menu
        // check can render before the network answers; an empty string means nothing is cached.
        String memberInfoStr = SpUtil.getString("key_member_info", "");
        if (!TextUtils.isEmpty(memberInfoStr)) {
            memberInfo = JSONUtils.toObj(memberInfoStr, MemberInfo.class);
        }
        userPresenter = new UserPresenter(this);
        fragmentRef = new SoftReference<>(this);
        // Wraps this fragment as the account view; the overrides add caching and UI refresh on top
        // of what AccountViewWrapper already does.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void getMemberInfoSuccess(MemberInfo memberInfo) {
                super.getMemberInfoSuccess(memberInfo);
                // The guards run in order: the fragment is still referenced, an app context
                // exists, and the payload is non-null; any failure drops the result without
                // caching it.
                if (fragmentRef == null || fragmentRef.get() == null) return;
                if (ContextUtil.getContext() == null) return;
                if (memberInfo == null) return;
                PersonFragment.this.memberInfo = memberInfo;
                // Persists the fresh info under the same key setupPresenters reads at startup, so
                // the next launch starts from this copy.
                SpUtil.put("key_member_info", JSONUtils.toJSON(PersonFragment.this.memberInfo));
                if (PersonFragment.this.getContext() != null) {
                    UserModel userModel = AccountUtil.getInstance().getUserModel();
                    // Keeps the member name of the currently stored valid user as the login name
                    // on the incoming user model, then makes that model the account's user; for an
                    // invalid stored user the login name becomes empty.
                    String loginUserName = AccountUtil.getInstance().isValidUser(userModel) ? userModel.getMemberName() : "";
                    UserModel userModel1 = PersonFragment.this.memberInfo.getUserModel();
                    userModel1.setLoginUserName(loginUserName);
                    AccountUtil.getInstance().setUserModel(userModel1);
                }
                // Caching above still happens when detached; only the view updates below are
                // skipped.
                if (PersonFragment.this.isDetached()) return;
                refreshLoginState();
                updateBanner(PersonFragment.this.memberInfo.getLoopPic());
                // true marks a logged-in member, so menu items that need login are included and
                // the newbie intro may run.
                updateMenuItems(memberInfo.getMenu(), true);
            }

            @Override
            public void getMemberInfoFailed(int stateCode, String message) {
                super.getMemberInfoFailed(stateCode, message);
                // No view change on failure; the header keeps whatever memberInfo already holds.
                if (fragmentRef == null || fragmentRef.get() == null) return;
            }

            @Override
            public void getGuestInfoSuccess(MemberInfo memberInfo) {
                super.getGuestInfoSuccess(memberInfo);
                if (fragmentRef == null || fragmentRef.get() == null) return;
                if (ContextUtil.getContext() == null) return;
                if (memberInfo == null) return;
                PersonFragment.this.memberInfo = memberInfo;
                // Guest info is cached under the same key as member info, so a later cold start
                // restores whichever arrived last.
                SpUtil.put("key_member_info", JSONUtils.toJSON(PersonFragment.this.memberInfo));
                if (PersonFragment.this.isDetached()) return;
                refreshLoginState();
                updateBanner(PersonFragment.this.memberInfo.getLoopPic());
                // false keeps login-only menu items out and stops the newbie intro from showing
                // for guests.
                updateMenuItems(memberInfo.getMenu(), false);
            }

            @Override
            public void getGuestInfoFailed(int stateCode, String message) {
                super.getGuestInfoFailed(stateCode, message);
                if (fragmentRef == null || fragmentRef.get() == null) return;
            }
        };
        // Assumes the host activity is MainActivity; any other host throws a ClassCastException at
        // this cast.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setBackPressedCallback(new MainActivity.BackPressedCallback() {
            @Override
            public boolean handleBackPressed() {
                // Returns true only while the highlight overlay is on screen, and false in every
                // other case.
                return highLight != null && highLight.isShowing();
            }
        });
        // The account presenter reports to the wrapper above rather than to the fragment directly.
        accountPresenter = new AccountPresenter(accountView);
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        // The settings dot appears only when the user has never tapped push settings, the A/B flag
        // is on, and notifications are off for the app.
        if(!SpUtil.getBoolean("key_has_click_push_setting",false) && AbTestManager.getInstance().isPushSettingDotEnabled() &&
                !PushHelper.getInstance().isNotificationEnabled(activityRef.get()))mSettingLayout.setRedDotVisibility(View.VISIBLE);
        if (AbTestManager.getInstance().isUploadVideoEnabled()) {
            mUploadVideoLayout.setVisibility(View.VISIBLE);
        }
        // Binds the personal ad once at setup; onCheckTabEvent binds it again whenever this tab is
        // selected.
        AdManager2.getInstance().bindPersonalAd(mAdLayout);
        // Guests stop here with whatever member info was restored from the cache.
        if (!AccountUtil.getInstance().isValidUser(userModel)) return;
        // For a valid user, any restored member info is replaced by a blank MemberInfo before the
        // header is drawn, so the header renders from that blank object until a fresh result
        // arrives.
        memberInfo = new MemberInfo();
        refreshLoginState();
        InnoSecureUtils.getSign(getContext());
    }

    @Override
    public void onDestroy() {
        // Clears the collect-list cache before the base class tears down; clearing the soft
        // reference afterwards makes pending account callbacks return early.
        CacheCollectListUtil.clear();
        super.onDestroy();
        fragmentRef.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header refresh, member and history loads, red dots and the APM point all wait for global
        // initialization; the heart request below is sent regardless.
        if (Variables.initialized.get()) {
            refreshLoginState();
            loadMemberInfo();
            loadHistory();
            refreshRedDots();
            AppApmManager.getInstance().reportPoint(51, getClass().getSimpleName());
        }
        HeartUtil.getInstance().requestHeart(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the intro overlay when the fragment pauses, so it is not left over another screen.
        if (highLight != null && highLight.isShowing()) {
            highLight.remove();
        }
        hidePostCard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reloads member info, history, the heart data and red dots, but only
        // after initialization.
        if (!hidden) {
            if (!Variables.initialized.get()) return;
            loadMemberInfo();
            loadHistory();
            HeartUtil.getInstance().requestHeart(getContext());
            refreshRedDots();
        } else {
            // When hidden, stops the overlay and the banner's auto-scroll, since neither should
            // run behind another tab.
            if (highLight != null && highLight.isShowing()) {
                highLight.remove();
            }
            if (mBannerView != null) {
                mBannerView.setAutoPlay(false);
            }
            hidePostCard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        // Rebinds the personal ad each time the person tab is selected; events for other tabs are
        // ignored.
        if (event.getType() == BottomTabType.PERSON) {
            AdManager2.getInstance().bindPersonalAd(mAdLayout);
        }
    }

    /**
     * Only switches the message and collect dots on, never off; those dots are cleared by their
     * own click handlers. The offline dot can go either way.
     */
    private void refreshRedDots() {
        if (AbTestManager.getInstance().isOfflineVideoEnabled()) {
            // The offline dot follows VideoDownloadManger's new-download flag until
            // MainTabIntroManager records that it has been shown.
            if (mOfflineVideoLayout != null && !MainTabIntroManager.getInstance().isOfflineRedDotShown()) {
                mOfflineVideoLayout.setRedDotVisibility(VideoDownloadManger.getInstance().hasNewDownload() ? View.VISIBLE : View.GONE);
            }
        }

        // Reads the red-spot data stored by onEventMainThread; with nothing cached yet, only the
        // offline dot is handled.
        HeartModel.RedSpotEntity redSpotModel = PersonRedDotManager.redSpotCache.getRedSpot();
        if (redSpotModel == null) {
            return;
        }
        int message = redSpotModel.getMessage();
        boolean collect = redSpotModel.isCollect();
        redSpotModel.isOffline();
        redSpotModel.isBookshelf();
        // A message count above zero, for example 3, turns the message dot on and records it as
        // shown with PersonRedDotManager.
        if (message > 0) {
            mPersonMsgLayout.setRedDotVisibility(View.VISIBLE);
            PersonRedDotManager.markShown(PersonRedDotManager.Action.MESSAGE);
        }
        if (collect) {
            mCollectLayout.setRedDotVisibility(View.VISIBLE);
            PersonRedDotManager.markShown(PersonRedDotManager.Action.COLLECT);
        }
    }

    /**
     * Shows a one-time highlight on the newbie menu row. For logged-in calls it first publishes
     * whether such a row exists through MainTabIntroManager.enabled.
     */
    private void showPersonTaskIntro(boolean loggedIn, PersonItemLayout targetView) {
        if (loggedIn) {
            MainTabIntroManager.enabled = targetView != null;
        }
        // Runs only while the fragment is attached and visible, for a logged-in user, with a
        // target row, and when the saved intro flag is still false.
        if (isAdded() && !isHidden()) {
            if (!loggedIn || SpUtil.isTrue("key_intro_person_task") || targetView == null) {
                return;
            }
            // The flag is saved before the overlay is shown, so the intro is attempted at most
            // once even if layout never fires.
            SpUtil.put("key_intro_person_task", true);
            // Waits for the next layout pass so the target row has its final position before the
            // overlay is placed.
            mLayoutPersonContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs only once; API 16 and later use
                    // the renamed removal method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mLayoutPersonContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mLayoutPersonContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (highLight == null) {
                        highLight = new HighLight(getActivity()).enableNext();
                    }
                    // Old tips are cleared so a reused HighLight does not show stale entries next
                    // to the new one.
                    highLight.cleanTips();

                    // The tip layout is placed 10 dp below the target row and has no click
                    // listener of its own.
                    highLight.addHighLight(targetView, R.layout.layout_high_light_person_task,
                            new OnBottomPosCallback(DensityUtil.dp2px(10.0F)), (View.OnClickListener) null);
                    highLight.show();
                }
            });
        }
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        // Each bound header view and memberInfo must be non-null; if any is missing, the whole
        // refresh is skipped.
        if (mUnloginLayout == null || mLoginLayout == null || mIconImg == null || mNameTv == null ||
                mInviteCodeTv == null || memberInfo == null) return;
        boolean hasInvite = !TextUtils.isEmpty(H5PathUtil.getInstance(getContext()).getActInvite());
        boolean hasNewbie = findNewbieItem(memberInfo.getMenu()) != null;
        boolean hasWallet = !TextUtils.isEmpty(H5PathUtil.getInstance(getContext()).getWallet());
        boolean hasWithdraw = !TextUtils.isEmpty(H5PathUtil.getInstance(getContext()).getWithdraw());
        // The menu card is shown when at least one of invite, newbie, wallet or withdraw is
        // available, and hidden when none are. Wallet and withdraw come from H5PathUtil, while
        // newbie comes from memberInfo's menu.
        if (hasInvite || hasNewbie || hasWallet || hasWithdraw) {
            mCvMenu.setVisibility(View.VISIBLE);
        } else {
            mCvMenu.setVisibility(View.GONE);
        }
        // The invite-friend row is hidden on every refresh, whatever the login state.
        mInviteFriendLayout.setVisibility(View.GONE);
        if (!AccountUtil.getInstance().isLogin()) {
            mUnloginLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
        } else {
            mLoginLayout.setVisibility(View.VISIBLE);
            mUnloginLayout.setVisibility(View.GONE);
            mIconImg.setAvatarUrl(memberInfo.getAvatar());
            mNameTv.setText(memberInfo.getNickname());
            mInviteCodeTv.setTextColor(ResourcesUtils.getColor(R.color.person_item_code));
            // Colors the invite-code label, then fills it from getInviteCodeNoEmpty into the "邀请码
            // %s" template.
            mInviteCodeTv.setText(String.format("邀请码 %s", memberInfo.getInviteCodeNoEmpty()));
        }
    }

    @OnClick(2131493446)
    public void onAccountClick(View view) {
        // Taps on the account header do nothing for guests; logged-in users open account settings
        // and menu key 1 is reported.
        if (!AccountUtil.getInstance().isLogin()) return;
        Router.build("qkan://app/account_setting").go(context);
        ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("1"));
    }

    /**
     * 登录
     */
    @OnClick({R2.id.person_login_tel_img, R2.id.tv_login, R2.id.person_login_wechat_img})
    public void onLoginClick(View view) {
        final int id = view.getId();
        // The phone icon and the login text open the same login route with source "1" and dialog
        // style 0.
        if (id == R.id.person_login_tel_img || id == R.id.tv_login) {
            // 登录
            Router.build("qkan://app/account_login").with("from", "1")
                    .with("extra_login_dialog_fragment_style", 0).go(context);
        } else if (id == R.id.person_login_wechat_img) {
            // WeChat binding is started from the fragment, passes the configured WeChat app id and
            // source "2", and asks the target not to load member info itself.
            Router.build("qkan://app/bind_wechat").
                    with("should_load_member",false).
                    with("wx_appid", ThirdKeyUtil.getWxAppId()).
                    with("from","2")
                    .go(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getContext() == null) {
            return;
        }
    }

    @OnClick(2131493450)
    public void onMsgClick(View view) {
        // Runs only when checkLogin("5") passes. It marks the message dot clicked, hides it,
        // resets the global message dot and count to 0, then opens the message web page.
        if (checkLogin("5")) {
            PersonRedDotManager.markClicked(PersonRedDotManager.Action.MESSAGE);
            mPersonMsgLayout.setRedDotVisibility(View.GONE);
            RedDotManager.getInstance().clearMessageDot();
            RedDotManager.getInstance().setMessageCount(0);
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(activityRef.get()).getMessage()).go(activityRef.get());
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("6"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // Ignores events without a heart model; otherwise caches its red spot so refreshRedDots
        // and later resumes see the same data.
        if (event == null) return;
        HeartModel heartModel = event.getmHeartModel();
        if (heartModel == null) return;
        PersonRedDotManager.redSpotCache.setRedSpot(heartModel.getRedSpot());
        refreshRedDots();
    }

    @OnClick({R2.id.person_item_history, R2.id.person_item_collect, R2.id.person_item_offline_video,
            R2.id.person_item_feedback, R2.id.person_item_setting, R2.id.person_game_layout, R2.id.person_item_upload,
            R2.id.person_item_invite_friend, R2.id.person_item_my_follow})
    public void onItemClick(View view) {
        final int id = view.getId();
        // History and collect open the same collect route; only the history entry adds the
        // is_history flag to the bundle.
        if (id == R.id.person_item_history) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_history", true);
            Router.build("qkan://app/collect").with(bundle).go(getActivity());
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("4"));
        } else if (id == R.id.person_item_collect) {
            Router.build("qkan://app/collect").go(this);
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("5"));
        } else if (id == R.id.person_item_upload) {
            // Upload needs both login and storage permission; a denial shows the storage dialog
            // only while the activity reference is alive.
            if (checkLogin("31")) {
                requestStoragePermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        Router.build("qkan://app/upload_video").go(PersonFragment.this);
                        ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("22"));
                    }

                    @Override
                    public void onDenied() {
                        if (activityRef != null && activityRef.get() != null) {
                            PermissionManager.showStorageDeniedDialog(activityRef.get());
                        }
                    }
                });
            }
        } else if (id == R.id.person_item_offline_video) {
            // Opening offline videos hides its dot and records it as shown, so refreshRedDots
            // stops turning it back on.
            mOfflineVideoLayout.setRedDotVisibility(View.GONE);
            Router.build("qkan://app/offline_video").go(this);
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("21"));
            MainTabIntroManager.getInstance().markOfflineRedDotShown();
        } else if (id == R.id.person_game_layout) {
            // When no device id is available yet, device info is loaded through OSUtil; menu key
            // 16 is reported either way.
            if (DeviceUtil.getDeviceId(ContextUtil.getContext()).equals("")) {
                OSUtil.loadDeviceInfo(ContextUtil.getContext());
            } else {
                DeviceUtil.getDeviceId(ContextUtil.getContext());
            }
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("16"));
        } else if (id == R.id.person_item_feedback) {
            if (checkLogin("11")) {
                Router.build("qkan://app/web_activity").
                        with("extra_web_url", H5PathUtil.getInstance(getContext()).getFeedback()).
                        go(getContext());
                ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("8"));
            }
        } else if (id == R.id.person_item_setting) {
            // Opening settings hides the push-settings dot for this view only; the stored click
            // flag is not written here.
            mSettingLayout.setRedDotVisibility(View.GONE);
            Router.build("qkan://app/setting").go(this);
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("9"));
        } else if (id == R.id.person_item_invite_friend) {
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(getContext()).getActInvite())
                    .go(getContext());
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("13"));
        } else if (id == R.id.person_item_my_follow) {
            Router.build("qkan://app/follow_list").go(getContext());
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("23"));
        }
    }

    private void loadMemberInfo() {
        // Logged-in users get member info, everyone else gets guest info; both results arrive in
        // the callbacks built in setupPresenters.
        if (!Variables.initialized.get()) return;
        if (!AccountUtil.getInstance().isLogin()) {
            loadGuestInfo();
            return;
        }
        accountPresenter.getMemberInfo();
    }

    private void checkNewbieMenu(List<MenuItem> menuItemList) {
        findNewbieItem(menuItemList);
    }

    /**
     * Returns the first item whose key is "act_newbie", or null for a null, empty or non-matching
     * list.
     */
    private MenuItem findNewbieItem(List<MenuItem> menuItemList) {
        if (ListUtils.isEmpty(menuItemList)) return null;
        for (MenuItem item : menuItemList) {
            if ("act_newbie".equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    private void updateMenuItems(List<MenuItem> menuItemList, boolean refreshTask) {
        checkNewbieMenu(menuItemList);
        // Without the bound container nothing is rendered; an empty list clears any rows already
        // there.
        if (configItem == null) return;
        if (ListUtils.isEmpty(menuItemList)) {
            if (configItem != null) {
                configItem.removeAllViews();
            }
        }
        // Identical lists are skipped; otherwise the list is cached and every dynamic row is
        // rebuilt from scratch.
        if (ListUtils.isSame(menuItemList, menuItems)) return;
        menuItems = menuItemList;
        PersonItemLayout newbieView = null;
        configItem.removeAllViews();
        if (menuItemList != null && menuItemList.size() > 0) {
            for (int i = 0; i < menuItemList.size(); i++) {
                MenuItem item = menuItemList.get(i);
                // Parsed as (needLogin 1 and refreshTask) or needLogin 0: guests see only
                // needLogin 0 items, members see 0 and 1, and any other value is never shown.
                if (item.getNeedLogin() == 1 && refreshTask || item.getNeedLogin() == 0) {
                    PersonItemLayout itemLayout = new PersonItemLayout(getContext());
                    itemLayout.setTitle(item.getName());
                    if (item.getIcon() != null && !TextUtils.isEmpty(item.getIcon())) {
                        itemLayout.setIconImg(item.getIcon());
                    }
                    itemLayout.setOnClickListener(view -> {
                        String url = "";//路由地址
                        String menuKey = "";//打点上报字段
                        // Maps each known key to its report code; unknown keys report an empty
                        // menu key but still open their URL.
                        switch (item.getKey()) {
                            case "act_invite":
                                menuKey = "10";
                                url = item.getUrl();
                                break;
                            case "act_newbie":
                                menuKey = "3";
                                url = item.getUrl();
                                break;
                            case "game_center":
                                menuKey = "16";
                                if (item.isQappSdk()) {
                                    url = item.getUrl();
                                } else {
                                    // For game and increment items outside the SDK, the device id,
                                    // or the OSUtil value when the id is empty, is appended to the
                                    // item URL, for example URL "…?uid=" plus id "abc" gives
                                    // "…?uid=abc".
                                    String uniqueId = !DeviceUtil.getDeviceId(ContextUtil.getContext()).equals("") ? DeviceUtil.getDeviceId(ContextUtil.getContext()) : OSUtil.loadDeviceInfo(ContextUtil.getContext());
                                    url = item.getUrl() + uniqueId;
                                }
                                break;
                            case "inside_increment":
                                menuKey = "19";
                                if (item.isQappSdk()) {
                                    url = item.getUrl();
                                } else {
                                    String uniqueId = !DeviceUtil.getDeviceId(ContextUtil.getContext()).equals("") ? DeviceUtil.getDeviceId(ContextUtil.getContext()) : OSUtil.loadDeviceInfo(ContextUtil.getContext());
                                    url = item.getUrl() + uniqueId;
                                }
                                break;
                            case "activity_center":
                                menuKey = "12";
                                url = item.getUrl();
                                break;
                            default:
                                url = item.getUrl();
                                break;
                        }
                        Router.build("qkan://app/web_activity").
                                with("extra_web_url", url).
                                go(getContext());
                        ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey(menuKey));

                    });
                    itemLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_person_item));
                    // The newbie row is kept out of configItem and handed to the intro as its
                    // highlight target.
                    if (TextUtils.equals("act_newbie", item.getKey())) {
                        newbieView = itemLayout;
                    } else {
                        configItem.addView(itemLayout);
                    }
                }
            }
        }
        // Called even when no newbie row exists, so MainTabIntroManager.enabled is updated for
        // logged-in users.
        showPersonTaskIntro(refreshTask, newbieView);
    }

    private void loadGuestInfo() {
        accountPresenter.getGuestInfo();
    }

    private void updateBanner(List<LoopPicItem> loopPicItems) {
        if (mBannerView == null) return;
        // Skips the rebuild when ListUtils.isSame reports the new list matches the cached one.
        if (ListUtils.isSame(this.loopPicItems, loopPicItems)) return;
        this.loopPicItems = loopPicItems;
        if (loopPicItems != null && loopPicItems.size() > 0) {
            // 有数据的时候显示内容
            mBannerView.setAutoPlay(false);
            mBannerView.setDotLinVisible(true);
            mBannerView.setInfiniteScroll(true);
            mBannerView.setSlideAdapter(new BannerAdapter(getContext(), loopPicItems));
            mBannerView.setOnPageItemClickListener((view, position) -> {
                // The click listener captures this list, so a position indexes the slides
                // currently in the adapter; a null item is ignored.
                LoopPicItem loopPicItem = loopPicItems.get(position);
                if (loopPicItem == null) return;
                String click = loopPicItem.getClick();
                Router.build("qkan://app/web_activity").
                        with("extra_web_url", click).
                        go(getContext());
                ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("11"));
            });
            mBannerView.setAutoPlay(true);
            mBannerView.setVisibility(View.VISIBLE);
            mCLBanner.setVisibility(View.VISIBLE);
        } else {
            // An empty or null list hides both the slide view and its container.
            mBannerView.setVisibility(View.GONE);
            mCLBanner.setVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        userPresenter.loadHistory();
    }

    @Override
    public void onDestroyView() {
        // The overlay is removed before the base class tears down the view, and the user presenter
        // is released afterwards.
        if (highLight != null && highLight.isShowing()) {
            highLight.remove();
        }
        super.onDestroyView();
        userPresenter.onDestroy();
    }

    @Override
    public void showHistory(List<HistoryVideoModel> data) {
        // A non-empty list replaces the adapter data unless it matches the current one; the strip
        // is shown and the separator switches from the row to the standalone line.
        if (!ListUtils.isEmpty(data)) {
            if (ListUtils.isSame(historyVideos, data)) return;
            historyVideos = data;
            historyAdapter.setData(historyVideos);
            historyAdapter.notifyDataSetChanged();
            mHistoryRecy.setVisibility(View.VISIBLE);
            mHistoryLayout.setLineVisibility(View.GONE);
            mHistoryLine.setVisibility(View.VISIBLE);
        } else {
            // 没数据不显示历史记录
            mHistoryRecy.setVisibility(View.GONE);
            // An empty result only hides the strip and swaps the separators; historyVideos keeps
            // its previous contents.
            mHistoryLayout.setLineVisibility(View.VISIBLE);
            mHistoryLine.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent loginOrLogoutEvent) {
        // Login events are ignored until initialization; type 0 reruns the full onResume reload,
        // while type 1 only redraws the header.
        if (Variables.initialized.get()) {
            // 登录退出时获取信息设置显示
            switch (loginOrLogoutEvent.type) {
                case 0:
                    onResume();
                    break;
                case 1:
                    refreshLoginState();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindInviterEvent(BindInviterEvent bindInviterEvent) {
        // Binding an inviter only redraws the header from the member info already held.
        refreshLoginState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {

    }

}
