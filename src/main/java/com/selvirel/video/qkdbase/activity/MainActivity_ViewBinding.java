/*
 * ButterKnife binding for MainActivity. The constructor looks up the bottom tab bar, the fragment
 * container and the divider line in the given view and assigns them to the activity's fields.
 * unbind clears them again.
 */
package com.selvirel.video.qkdbase.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without a source view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The required lookups throw if an id is absent or has the wrong type, naming the field in the
    // message.
    target.mBottomTabBar = Utils.findRequiredViewAsType(source, R.id.activity_main_bottom_tab, "field 'mBottomTabBar'", BottomTabLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.main_fragment_container, "field 'mContainer'", FrameLayout.class);
    target.mLine = Utils.findRequiredView(source, R.id.view_line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails fast instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomTabBar = null;
    target.mContainer = null;
    target.mLine = null;
  }
}
