/*
 * Binds views of a VideoFragment layout to the fragment's fields and click handlers, and releases
 * them again. The constructor finds each required view by id in source and stores it, cast to its
 * type, in a target field. Three of those views also get a debouncing click listener that passes
 * the view to a target method, and this object keeps its own reference to each of them. unbind
 * undoes all of this and can run only once: a second call throws IllegalStateException.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdcontent.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * These three views are held here apart from the target's fields, so unbind can still detach
   * their listeners after it has nulled those fields.
   */
  private View tipView;
  private View tipCloseView;
  private View attentionAreaView;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so a failed lookup reports
    // which binding needs this id.
    view = Utils.findRequiredView(source, R.id.ll_tip, "field 'mLlTip' and method 'onTipClick'");
    target.mLlTip = Utils.castView(view, R.id.ll_tip, "field 'mLlTip'", ConstraintLayout.class);
    tipView = view;
    // The listener only forwards the clicked view to the fragment's handler, so the handler runs
    // on the UI thread with the tip view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipClick(v);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_tip_close, "field 'mIvTipClose' and method 'onTipCloseClick'");
    target.mIvTipClose = Utils.castView(view, R.id.iv_tip_close, "field 'mIvTipClose'", ImageView.class);
    tipCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipCloseClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.msflContainer = Utils.findRequiredViewAsType(source, R.id.sfl_container, "field 'msflContainer'", ShimmerFrameLayout.class);
    // This view is stored as a plain View with no cast, so any view type in the layout satisfies
    // this binding.
    target.mILoadingView = Utils.findRequiredView(source, R.id.include_loading, "field 'mILoadingView'");
    view = Utils.findRequiredView(source, R.id.ll_attention_area, "field 'mLlAttentionArea' and method 'onAttentionAreaClick'");
    target.mLlAttentionArea = Utils.castView(view, R.id.ll_attention_area, "field 'mLlAttentionArea'", LinearLayout.class);
    attentionAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttentionAreaClick(v);
      }
    });
    target.mTvAuthorAttention = Utils.findRequiredViewAsType(source, R.id.tv_author_attention, "field 'mTvAuthorAttention'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes every later call to unbind hit the guard above.
    this.target = null;

    target.mLlTip = null;
    target.mTvTip = null;
    target.mIvTipClose = null;
    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.msflContainer = null;
    target.mILoadingView = null;
    target.mLlAttentionArea = null;
    target.mTvAuthorAttention = null;

    // Listeners are removed through this class's own references, because the fragment's matching
    // fields were nulled just above.
    tipView.setOnClickListener(null);
    tipView = null;
    tipCloseView.setOnClickListener(null);
    tipCloseView = null;
    attentionAreaView.setOnClickListener(null);
    attentionAreaView = null;
  }
}
