/*
 * Binds the activity's mContainer to the R.id.container view through ButterKnife and clears it
 * again on unbind.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

public class FollowingAuthorsVideoListActivity_ViewBinding implements Unbinder {
  private FollowingAuthorsVideoListActivity activity;

  @UiThread
  public FollowingAuthorsVideoListActivity_ViewBinding(FollowingAuthorsVideoListActivity target) {
    // Without a source view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowingAuthorsVideoListActivity_ViewBinding(FollowingAuthorsVideoListActivity activity,
      View source) {
    this.activity = activity;

    // findRequiredViewAsType fails at once if the layout has no such view.
    activity.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingAuthorsVideoListActivity activity = this.activity;
    if (activity == null) {
      // A second unbind throws instead of doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mContainer = null;
  }
}
