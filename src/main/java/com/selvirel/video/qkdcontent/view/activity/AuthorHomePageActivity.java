/*
 * Shows one author's profile page. The author id comes from the launching intent, and the
 * presenter loads the author. showAuthorInfo then fills the header, the follow button, the live
 * badge and the content-type tabs. Follow and unfollow taps go to the presenter, and its success
 * callbacks update the cached Author and fan count. Those callbacks also post EventBus events so
 * other screens stay in step. Incoming follow and login events are handled here too: they either
 * patch the cached Author or reload it.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.HandleAfterLoginActionManager;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.indicator.ColorTransitionPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.LinePagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.IAuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.view.IAuthorHomePageView;
import com.selvirel.video.qkdcontent.view.adapter.AuthorHomePageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/author_home_page")
public class AuthorHomePageActivity extends BaseActivity implements IAuthorHomePageView {

    /**
     * Starts empty so every isEmpty(authorId) check skips loading until an id extra has been read.
     */
    private String authorId = "";
    private IAuthorHomePagePresenter presenter;
    /**
     * The last Author passed to showAuthorInfo, or null before the first load. Follow handlers
     * change its hasFollow and follow count in place: 1 means followed and 2 means not followed.
     */
    private Author author;
    /**
     * Set when the live badge is tapped, so that onResume reloads the author once when the user
     * comes back.
     */
    private boolean pendingRefresh;

    @BindView(R.id.alvf_avatar)
    AvatarLevelViewFresco mAlvfAvatar;
    @BindView(R.id.tv_author_name)
    TextView mTvAuthorName;
    @BindView(R.id.tv_video_count)
    TextView mTvVideoCount;
    @BindView(R.id.tv_fans_count)
    TextView mTvFansCount;
    @BindView(R.id.tv_attention)
    TextView mTvAttention;
    @BindView(R.id.tv_signature)
    TextView mTvSignature;
    @BindView(R.id.tv_video_count_label)
    TextView mTvVideoCountLabel;
    @BindView(R.id.tv_fans_count_label)
    TextView mTvFansCountLabel;
    @BindView(R.id.iv_line)
    ImageView mIvLine;
    @BindView(R.id.iv_space_grey)
    ImageView mIvSpaceGrey;
    @BindView(R.id.view_live)
    LiveView mLiveView;

    @BindView(R.id.vpf_content)
    ViewPagerFixed mVpfContent;
    @BindView(R.id.mi_menu)
    MagicIndicator mMiMenu;

    /**
     * The raw comma-split content types. The pager adapter receives all of them, including types
     * that get no tab title.
     */
    private String[] contentTypeNames;
    private List<String> tabTitles = new ArrayList<>();
    private AuthorHomePageFragmentAdapter pagerAdapter;

    /**
     * Written only by the page-change listener; nothing in this class reads it back.
     */
    private int currentPageIndex = 0;

    @Override
    protected void initData() {
        super.initData();
        weakHandler = new WeakHandler();
        // A missing extra gives null, which initView treats like an empty id and skips the load.
        authorId = getIntent().getStringExtra("extra_author_id");
        afterInitData();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (mLiveView!=null) {
            mLiveView.setLiveView();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        presenter = new AuthorHomePagePresenter(this);
        if (!TextUtils.isEmpty(authorId)) {
            showLoading();
            // The result arrives through showAuthorInfo or onLoadError, and both hide the loading
            // state.
            presenter.loadAuthorInfo(authorId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_author_home_page;
    }

    @Override
    public void initStatusBar() {
        setStatusBarMode(false);
    }

    /**
     * 处理作者内容类型
     */
    private void applyContentTypes(String types) {
        // String.split drops trailing empty strings, so "1," gives one element and ",1" gives two
        // (the empty one is skipped below).
        contentTypeNames = types.split(",");
        // A single type other than "1" or "3" leaves the pager hidden and changes nothing. For
        // example, "5" returns here, while "1" goes on to build a one-page pager with no tab
        // strip.
        if (contentTypeNames.length==1 && !types.equals("1") && !types.equals("3")) return;
        mIvSpaceGrey.setVisibility(View.VISIBLE);
        mVpfContent.setVisibility(View.VISIBLE);
        // Cleared because this runs again on every reload of the author, which rebuilds the
        // adapter and the tabs.
        tabTitles.clear();
        // Only types "1" and "3" get a title. For "1,5" the adapter gets two names but the
        // navigator counts one title.
        for (String type : contentTypeNames) {
            if (TextUtils.isEmpty(type)) continue;
            if (type.equals("1")) {
                tabTitles.add("短视频");
            } else if (type.equals("3")) {
                tabTitles.add("小视频");
            }
        }

        pagerAdapter = new AuthorHomePageFragmentAdapter(this, getSupportFragmentManager());
        pagerAdapter.setData(authorId, contentTypeNames);

        mVpfContent.setAdapter(pagerAdapter);

        // The menu and divider line are decided by how many types there are, not how many titles.
        // A single type therefore never shows tabs.
        if (contentTypeNames.length == 1) {
            mMiMenu.setVisibility(View.GONE);
            mIvLine.setVisibility(View.GONE);
        } else {
            mMiMenu.setVisibility(View.VISIBLE);
            mIvLine.setVisibility(View.VISIBLE);


            CommonNavigator commonNavigator = new CommonNavigator(this);

            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabTitles == null ? 0 : tabTitles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(tabTitles.get(index));
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_636363));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_fa2640));
                    // Tapping a title jumps the pager to the matching index; the null check covers
                    // a click after the views are unbound.
                    simplePagerTitleView.setOnClickListener(v -> {
                        if (mVpfContent != null) mVpfContent.setCurrentItem(index);
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(getResources().getColor(R.color.color_fa2640));

                    return indicator;
                }
            });
            mMiMenu.setNavigator(commonNavigator);

            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // ColorDrawable with no color given is transparent. The override adds an empty gap
            // 80dp wide between adjacent titles, so two titles get one gap.
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return ScreenUtil.dp2px(80.0F);
                }
            });

            ViewPagerHelper.bind(mMiMenu, mVpfContent);

            mVpfContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (currentPageIndex != position) {
                        currentPageIndex = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Each rebuild starts on the first page, whatever page was open before the reload.
            mVpfContent.setCurrentItem(0);
        }

    }

    private void initTitleBar() {
        setTitleText("");
    }

    @OnClick(R.id.iv_close)
    public void onCloseClick(View view) {
        finish();
    }

    @OnClick(R.id.view_live)
    public void onLiveClick(View view) {
        if (author!=null) {
            pendingRefresh = true;
            // The anchor id and 617 go to the live manager. pendingRefresh is set first so
            // onResume reloads the author when the user returns.
            QttLiveManager.getInstance().isRoomAvailable(author.getAnchorId(), 617);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared even if no load starts (no presenter or no id), so a stale flag
        // never triggers a later reload.
        if (pendingRefresh) {
            if (presenter != null && !TextUtils.isEmpty(authorId)) {
                showLoading();
                presenter.loadAuthorInfo(authorId);
            }
            pendingRefresh = false;
        }
    }

    @OnClick(R.id.tv_attention)
    public void onAttentionClick(View view) {
        if (author != null) {
            // The report action is "1" for follow and "0" for unfollow. The state the UI shows is
            // only changed later, by the presenter callbacks.
            if (author.getHasFollow() == 1) {
                presenter.unfollowAuthor(author.getId());
                ReportUtil.reportAuthorFollow(new ReportInfo().setAction("0").setPage("2").setAuthorId(author.getId()));
            } else {
                presenter.followAuthor(author.getId());
                ReportUtil.reportAuthorFollow(new ReportInfo().setAction("1").setPage("2").setAuthorId(author.getId()));
            }
        }
    }

    @Override
    public void showAuthorInfo(Author author) {
        // Switches to content even when author is null; hideLoading at the end runs in both cases.
        showContent();
        if (author != null) {
            // A FollowAuthorEvent is posted only when a reload flips the follow state between 1
            // and 2 against the cached author. The first load (no cached author) posts nothing,
            // and 1 to 1 posts nothing.
            if ((this.author != null && this.author.getHasFollow() == 1 && author.getHasFollow() == 2)
                || (this.author != null && this.author.getHasFollow() == 2 && author.getHasFollow() == 1)) {
                EventBus.getDefault().post(FollowAuthorEvent.newInstance(author.getHasFollow() == 1, author.getId()));
            }
            this.author = author;
            mAlvfAvatar.setAvatarUrl(author.getAvatar());
            // An empty nickname hides the name view, and nothing here shows it again on a later
            // reload.
            if (!TextUtils.isEmpty(author.getNickname())) {
                mTvAuthorName.setText(author.getNickname());
            } else {
                mTvAuthorName.setVisibility(View.GONE);
            }
            // A negative count hides both the number and its label; zero still shows as a
            // formatted count.
            if (author.getVideoCount() >= 0) {
                mTvVideoCount.setText(TextUtil.formatCount(author.getVideoCount()));
            } else {
                mTvVideoCount.setVisibility(View.GONE);
                mTvVideoCountLabel.setVisibility(View.GONE);
            }
            // Unparseable text counts as 0 and so still shows. Only a parsed negative hides the
            // fan count and its label.
            if (NumberUtil.parseLong(author.getFollowCount(), 0L) >= 0L) {
                mTvFansCount.setText(TextUtil.formatCount(NumberUtil.parseLong(author.getFollowCount(), 0L)));
            } else {
                mTvFansCount.setVisibility(View.GONE);
                mTvFansCountLabel.setVisibility(View.GONE);
            }
            // Any follow value other than 1 shows the button as not followed.
            mTvAttention.setVisibility(View.VISIBLE);
            if (author.getHasFollow() == 1) {
                mTvAttention.setText("已关注");
                mTvAttention.setSelected(true);
            } else {
                mTvAttention.setText("关注");
                mTvAttention.setSelected(false);
            }
            if (!TextUtils.isEmpty(author.getSign())) {
                mTvSignature.setVisibility(View.VISIBLE);
                mTvSignature.setText(author.getSign());
            } else {
                mTvSignature.setVisibility(View.GONE);
            }

            String contentTypes = author.getContentTypes();
            // An empty type list keeps the pager and tabs from the previous load unchanged.
            if (!TextUtils.isEmpty(contentTypes)) {
                applyContentTypes(contentTypes);
            }
            // This method only ever makes the live badge visible, so once it is shown it stays
            // shown across reloads.
            if (mLiveView!=null) {
                if (author.isBroadingAnchor() && QttLiveManager.getInstance().shouldShowLive(false)) {
                    mLiveView.setVisibility(View.VISIBLE);
                }
            }
        }
        hideLoading();
    }

    @Override
    public void onLoadError(int code, String msg) {
        hideLoading();
        // The presenter's message is shown as-is; the page keeps whatever it showed before the
        // error.
        MsgUtilsWrapper.showToast(this, msg);
    }

    /**
     * The button switches to followed even if the author is null, and the events below are still
     * posted with the intent's id.
     */
    @Override
    public void onFollowSuccess() {
        mTvAttention.setText("已关注");
        mTvAttention.setSelected(true);
        if (author != null) {
            author.setHasFollow(1);
            MsgUtilsWrapper.showToast(this, author.getNickname() + "：感谢关注");
            // Adds one to the parsed count and stores it back as a string, for example "9" becomes
            // "10". Unparseable text becomes "1".
            author.setFollowCount(String.valueOf(NumberUtil.parseLong(author.getFollowCount(), 0L) + 1));
            if (NumberUtil.parseLong(author.getFollowCount(), 0L) >= 0) {
                mTvFansCount.setText(TextUtil.formatCount(NumberUtil.parseLong(author.getFollowCount(), 0L)));
            } else {
                mTvFansCount.setVisibility(View.GONE);
                mTvFansCountLabel.setVisibility(View.GONE);
            }
        }

        EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, authorId));
        // Posted after the follow event, with false, on every successful follow.
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onFollowError(int code, String msg) {
        // Code -2205 gets special handling. A logged-in user sees a generic error, and a guest is
        // sent to the login route with a listener. The return keeps the server message from also
        // showing.
        if (code == -2205) {
            if (AccountUtil.getInstance().isLogin()) {
                MsgUtilsWrapper.showToast(this, "系统异常，请稍后再试！~");
            } else {
                Router.build("qkan://app/account_login")
                        .with("from", "23")
                        .with("extra_login_dialog_fragment_style", 0)
                        .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_attention))
                        .go(ContextUtil.getContext());
                // The listener only reacts to a failed login, by showing a toast; a successful
                // login is left to the LoginOrLogoutEvent reload.
                HandleAfterLoginActionManager.getInstance().setOnLoginListener(success -> {
                    if (!success) {
                        MsgUtilsWrapper.showToast(this, "你的关注太多，登录保存一下吧");
                    }
                });
            }
            return;
        }
        MsgUtilsWrapper.showToast(this, msg);
    }

    @Override
    public void onUnfollowSuccess() {
        author.setHasFollow(2);
        mTvAttention.setText("关注");
        mTvAttention.setSelected(false);
        if (author != null) {
            // Subtracts one, for example "10" becomes "9". An unparseable count becomes -1, which
            // hides the fan count.
            author.setFollowCount(String.valueOf(NumberUtil.parseLong(author.getFollowCount(), 0L) - 1L));
            if (NumberUtil.parseLong(author.getFollowCount(), 0L) >= 0) {
                mTvFansCount.setText(TextUtil.formatCount(NumberUtil.parseLong(author.getFollowCount(), 0L)));
            } else {
                mTvFansCount.setVisibility(View.GONE);
                mTvFansCountLabel.setVisibility(View.GONE);
            }
        }

        EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, authorId));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onUnfollowError(int code, String msg) {
        MsgUtilsWrapper.showToast(this, msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, which reads the id from getIntent().
        setIntent(intent);
        initData();
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        // Shows a hint only when the login screen closed without a session.
        if (!AccountUtil.getInstance().isLogin()) {
            ToastUtil.show("登录后关注该作者");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Event types 0 and 1 reload the author without a loading indicator; any other type is
        // ignored.
        switch (event.type) {
            case 0:
            case 1:
                if (!TextUtils.isEmpty(authorId) && presenter != null) {
                    presenter.loadAuthorInfo(authorId);
                }
                break;
        }
    }


    /**
     * POSTING delivers on the thread that posted the event, and this handler updates views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        // Only events for the cached author's id apply. This also matches this activity's own
        // follow events, which set the same state a second time.
        if (author != null && TextUtils.equals(author.getId(), event.getmAuhorId())) {
            if (event.ismIsFollow()) {
                author.setHasFollow(1);
                mTvAttention.setText("已关注");
                mTvAttention.setSelected(true);
            } else {
                author.setHasFollow(2);
                mTvAttention.setText("关注");
                mTvAttention.setSelected(false);
            }
        }
    }
}
