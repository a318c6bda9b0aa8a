/*
 * Fills FollowListFragment's RecyclerView and SmartRefreshLayout fields from the view, and unbind
 * sets them back to null; no click handlers are set. A missing view, or one of the wrong type,
 * fails with the quoted field name.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdcontent.R;

public class FollowListFragment_ViewBinding implements Unbinder {
  private FollowListFragment target;

  @UiThread
  public FollowListFragment_ViewBinding(FollowListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_follow, "field 'mRecyclerView'", RecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowListFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
  }
}
