/*
 * Sets FollowingAuthorsVideoListFragment's indicator, pager and indicator scroll view fields and
 * sends taps on btn_close to onCloseClick; unbind reverses both. A missing view, or one of the
 * wrong type, fails with the quoted name.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.NoTouchHorizontalScrollView;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;

public class FollowingAuthorsVideoListFragment_ViewBinding implements Unbinder {
  private FollowingAuthorsVideoListFragment target;

  private View closeView;

  @UiThread
  public FollowingAuthorsVideoListFragment_ViewBinding(final FollowingAuthorsVideoListFragment target,
      View source) {
    this.target = target;

    View view;
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPagerFixed.class);
    target.mIndicatorHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.indicator_hv_scroll, "field 'mIndicatorHorizontalScrollView'", NoTouchHorizontalScrollView.class);
    // The close button has no field, so it is kept in closeView for unbind to detach.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingAuthorsVideoListFragment target = this.target;
    // Calling unbind twice throws instead of clearing the fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
    target.mIndicatorHorizontalScrollView = null;

    // Detaching the listener stops the close button from calling the released target.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
