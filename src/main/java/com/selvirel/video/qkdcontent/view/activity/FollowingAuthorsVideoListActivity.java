/*
 * Hosts a followed-authors video list and swaps it with a video detail fragment in one container,
 * by hiding and showing tagged fragments rather than replacing them. showVideoDetail hides every
 * tagged fragment, then reuses or builds through the router either the feed detail or the plain
 * detail fragment, and marks detail as showing. showAuthorsVideoList, and a RemoveVideoDetailEvent
 * handled on the main thread, go back to the list. The detailShowing flag and backPressedCallback
 * are shared between these paths, and a callback set by a detail screen gets the back key first.
 * initView sets fragmentManager, which the show methods and hideAllFragments need.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.view.fragment.FollowingAuthorsVideoListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qkan://app/following_authors_video_list")
public class FollowingAuthorsVideoListActivity extends BaseActivity {

    /**
     * The show methods check this only for null and do nothing until binding has filled it.
     */
    @BindView(R2.id.container)
    FrameLayout mContainer;

    /**
     * True from showVideoDetail until the next return to the list; the remove-detail event acts
     * only while it is set.
     */
    private boolean detailShowing;
    private FragmentManager fragmentManager;
    /**
     * Tags let the three fragments be found again in the fragment manager and reused after a hide
     * or a recreation.
     */
    private final String videoDetailTag = "fragment_video_detail";
    private final String detailFeedTag = "fragment_detail_feed";
    private final String authorsVideoTag = "fragment_authors_video";
    /**
     * Gets first chance at the back key; cleared when a remove-detail event returns to the list.
     */
    private MainActivity.BackPressedCallback backPressedCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_following_authors_video_list;
    }

    @Override
    public void initTitle() {
        setTitleBarVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (weakHandler == null) {
            weakHandler = new WeakHandler();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        clearTitle();
        setStatusBarColor(R.color.black);
        fragmentManager = getSupportFragmentManager();
        // Reuses a fragment the manager already holds under the list tag, as after recreation, so
        // a second copy is not added.
        Fragment fragment = fragmentManager.findFragmentByTag(authorsVideoTag);
        if (fragment == null) {
            fragment = createAuthorsVideoFragment();
        }
        // A fragment not yet added is added under the list tag; one already added is only shown.
        if (fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, fragment, authorsVideoTag)
                    .commitAllowingStateLoss();
        } else if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveDetail(RemoveVideoDetailEvent event) {
        // Ignored while the list is already showing, so a stray event does not hide and reshow the
        // list.
        if (detailShowing) {
            backPressedCallback = null;
            showAuthorsVideoList();
        }
    }

    public Fragment createAuthorsVideoFragment() {
        // Builds the list fragment from the intent that launched this activity.
        return FollowingAuthorsVideoListFragment.newInstance(getIntent());
    }

    public void setBackPressedCallback(MainActivity.BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The callback consumes back only when it returns true; otherwise, or if it throws,
            // the base key handling runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && backPressedCallback != null) {
                if (backPressedCallback.handleBackPressed()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isDetailShowing() {
        return detailShowing;
    }

    public void showVideoDetail(Bundle bundle, int source, boolean isFeed) {
        if (mContainer == null) {
            return;
        }
        hideAllFragments();
        // Feed and plain detail use separate tags, so both can stay in the manager and each is
        // reused for its own mode.
        String tag = isFeed ? detailFeedTag : videoDetailTag;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A new fragment is built through the router with the bundle and also gets it as
        // arguments; an existing one keeps its arguments object, whose contents are replaced, e.g.
        // keys left from an earlier video that the new bundle lacks are removed.
        if (fragment == null) {
            String detailUrl = isFeed ? "qkan://app/fragment/video_detail_feed_fragment" : "qkan://app/fragment/video_detail_fragment";
            fragment = createFragment(detailUrl, bundle);
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
        } else if (bundle != null && fragment.getArguments() != null) {
            fragment.getArguments().clear();
            fragment.getArguments().putAll(bundle);
        }
        if (fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, fragment, tag)
                    .commitAllowingStateLoss();
        } else if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // Set even when no fragment could be created, in which case every tagged fragment stays
        // hidden.
        setDetailShowing(true);
    }

    public void showAuthorsVideoList() {
        if (mContainer == null) {
            return;
        }
        hideAllFragments();
        Fragment fragment = fragmentManager.findFragmentByTag(authorsVideoTag);
        if (fragment == null) {
            fragment = createAuthorsVideoFragment();
        }
        if (fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, fragment, authorsVideoTag)
                    .commitAllowingStateLoss();
        } else if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // Cleared before the status bar refresh, so the event handler ignores further remove
        // events until detail is shown again.
        setDetailShowing(false);
        refreshStatusBar();
    }

    private void setDetailShowing(boolean detailShowing) {
        this.detailShowing = detailShowing;
    }

    private Fragment createFragment(String path, Bundle bundle) {
        IRouter iRouter = Router.build(path);
        if (bundle != null) {
            iRouter.with(bundle);
        }
        // The route must resolve to a support-library Fragment for this cast to succeed.
        return (Fragment) iRouter.getFragment(this);
    }

    /**
     * Each hide is its own transaction and is queued ahead of the add or show that follows, so
     * only the target ends up visible.
     */
    private void hideAllFragments() {
        Fragment mAuthorsVideoFragment = fragmentManager.findFragmentByTag(authorsVideoTag);
        Fragment mVideoDetailFragment = fragmentManager.findFragmentByTag(videoDetailTag);
        Fragment mDetailFeedFragment = fragmentManager.findFragmentByTag(detailFeedTag);
        if (mAuthorsVideoFragment != null) {
            fragmentManager.beginTransaction().hide(mAuthorsVideoFragment).commitAllowingStateLoss();
        }
        if (mVideoDetailFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().hide(mVideoDetailFragment).commitAllowingStateLoss();
        }
        if (mDetailFeedFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().hide(mDetailFeedFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Used by initView so the list screen shows no title text.
     */
    public void clearTitle() {
        setTitleText("");
    }
}
