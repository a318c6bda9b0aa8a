/*
 * Shows the videos of followed authors as pages of a ViewPager, one page per author, with a row of
 * scaling dots above it that follows the selected page. initData takes the author list from
 * CacheVideoListUtil.J() and the start index from the arguments built by newInstance. initView
 * then builds the adapter and indicator and jumps to that index. The dot strip sits inside a
 * horizontal scroll view whose width comes from the navigator, and each page selection posts a
 * smooth scroll of that strip through a handler that onDestroy clears.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.indicator.FixedNumberScaleCircleNavigator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.NoTouchHorizontalScrollView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.view.adapter.AuthorsVideoListFragmentAdapter;

import java.util.List;

public class FollowingAuthorsVideoListFragment extends BaseFragment {

    @BindView(R2.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R2.id.view_pager)
    ViewPagerFixed mViewPager;
    @BindView(R2.id.indicator_hv_scroll)
    NoTouchHorizontalScrollView mIndicatorHorizontalScrollView;

    /**
     * Filled in initData; when it is null, initView returns before building the adapter or
     * indicator.
     */
    private List<Author> authors;

    /**
     * Index of the page to show first, read from the fragment arguments; 0 when the launching
     * intent carried no index.
     */
    private int currentIndex;

    private AuthorsVideoListFragmentAdapter videoListAdapter;
    /**
     * Created on the first page selection and used only to post strip scrolls, so it stays null if
     * no page is ever selected.
     */
    private Handler handler;

    /**
     * Copies the author index extra from the launching intent into the fragment arguments under
     * the same key, so initData can read it back even after the fragment is recreated from its
     * arguments.
     */
    public static FollowingAuthorsVideoListFragment newInstance(Intent intent) {
        int index = intent.getIntExtra("extra_following_author_index", 0);
        FollowingAuthorsVideoListFragment fragment = new FollowingAuthorsVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_following_author_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        authors = CacheVideoListUtil.J();
        // With no cached list the host activity is asked to finish, but the method carries on, so
        // the index below is still read.
        if (authors == null) {
            getActivity().finish();
        }
        // K() is called only after the list has been taken from J().
        CacheVideoListUtil.K();
        currentIndex = getArguments().getInt("extra_following_author_index", 0);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_following_authors_video_list;
    }

    @Override
    protected void initView(View view) {
        if (authors == null) {
            return;
        }
        videoListAdapter = new AuthorsVideoListFragmentAdapter(getActivity().getSupportFragmentManager());
        videoListAdapter.setAuthors(authors);
        mViewPager.setAdapter(videoListAdapter);
        int minRadius = ScreenUtil.dp2px(2.0F);
        int maxRadius = ScreenUtil.dp2px(4.0F);
        int spacing = ScreenUtil.dp2px(10.0F);
        FixedNumberScaleCircleNavigator navigator = new FixedNumberScaleCircleNavigator(getContext());
        navigator.setMinRadius(minRadius);
        navigator.setMaxRadius(maxRadius);
        navigator.setCircleSpacing(spacing);
        navigator.setCircleCount(authors.size(), 5);
        navigator.setNormalCircleColor(Color.parseColor("#7f7f7f"));
        navigator.setSelectedCircleColor(Color.parseColor("#D8D8D8"));
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // Padding and scroll view width are read from the navigator only after its radii, spacing
        // and circle count have been set.
        int padding = navigator.getIndicatorPadding();
        mIndicator.setPadding(padding, mIndicator.getPaddingTop(), padding, mIndicator.getPaddingBottom());
        ViewGroup.LayoutParams params = mIndicatorHorizontalScrollView.getLayoutParams();
        params.width = navigator.getMaxShowWidth();
        mIndicatorHorizontalScrollView.setLayoutParams(params);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Created here, on the UI thread where ViewPager callbacks arrive, so the handler
                // is tied to the main looper.
                if (handler == null) {
                    handler = new Handler();
                }
                // The scroll is posted instead of run at once, so getCurrentSelectScrollX is read
                // on a later pass of the message loop, after this callback has returned.
                handler.post(() -> mIndicatorHorizontalScrollView.smoothScrollTo(navigator.getCurrentSelectScrollX(), 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is added: for a nonzero index, such as 3, the page change fires
        // onPageSelected and the strip scrolls to the fourth dot, while index 0 on a new pager
        // changes nothing and fires no callback.
        mViewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void initEvents() {

    }

    @OnClick(R2.id.btn_close)
    public void onCloseClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Drops any scroll still queued, so it does not run after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
