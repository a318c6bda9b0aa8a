/*
 * Binds the author home page activity's view fields to views found by id under a root view, sends
 * clicks on three of those views to activity handlers, and undoes all of it on unbind. The
 * one-argument constructor uses the window's decor view as the root and passes on to the
 * two-argument one. That constructor looks up each required view and assigns it to the matching
 * activity field. For the attention, live and close views it also installs a debouncing click
 * listener and keeps the view so the listener can be removed later. unbind clears the activity's
 * fields and this object's view references, and a second call throws.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;

public class AuthorHomePageActivity_ViewBinding implements Unbinder {
  /**
   * Target whose fields get filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private AuthorHomePageActivity activity;

  /**
   * Views kept only so unbind can detach their click listeners; the close view has no matching
   * activity field.
   */
  private View attentionView;

  private View liveView;

  private View closeView;

  @UiThread
  public AuthorHomePageActivity_ViewBinding(AuthorHomePageActivity target) {
    // Lookups search the whole window, so this form only works once the activity's content view is
    // set; otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorHomePageActivity_ViewBinding(final AuthorHomePageActivity activity,
      View source) {
    this.activity = activity;

    View view;
    // Each lookup throws if the id is missing under source or the view is not of the given class;
    // the quoted text only names the field in that error message.
    activity.mAlvfAvatar = Utils.findRequiredViewAsType(source, R.id.alvf_avatar, "field 'mAlvfAvatar'", AvatarLevelViewFresco.class);
    activity.mTvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'mTvAuthorName'", TextView.class);
    activity.mTvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'mTvVideoCount'", TextView.class);
    activity.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
    activity.mTvVideoCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_video_count_label, "field 'mTvVideoCountLabel'", TextView.class);
    activity.mTvFansCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_fans_count_label, "field 'mTvFansCountLabel'", TextView.class);
    // Found as a plain View first so one reference serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mTvAttention' and method 'onAttentionClick'");
    activity.mTvAttention = Utils.castView(view, R.id.tv_attention, "field 'mTvAttention'", TextView.class);
    attentionView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before a re-enable posted to the
    // main thread runs, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onAttentionClick(v);
      }
    });
    activity.mMiMenu = Utils.findRequiredViewAsType(source, R.id.mi_menu, "field 'mMiMenu'", MagicIndicator.class);
    activity.mVpfContent = Utils.findRequiredViewAsType(source, R.id.vpf_content, "field 'mVpfContent'", ViewPagerFixed.class);
    activity.mIvSpaceGrey = Utils.findRequiredViewAsType(source, R.id.iv_space_grey, "field 'mIvSpaceGrey'", ImageView.class);
    activity.mIvLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'mIvLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_live, "field 'mLiveView' and method 'onLiveClick'");
    activity.mLiveView = Utils.castView(view, R.id.view_live, "field 'mLiveView'", LiveView.class);
    liveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onLiveClick(v);
      }
    });
    activity.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", TextView.class);
    // The close button is bound only for clicks, so the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCloseClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorHomePageActivity activity = this.activity;
    if (activity == null) {
      // A second unbind fails here instead of reaching the null view references below.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mAlvfAvatar = null;
    activity.mTvAuthorName = null;
    activity.mTvVideoCount = null;
    activity.mTvFansCount = null;
    activity.mTvVideoCountLabel = null;
    activity.mTvFansCountLabel = null;
    activity.mTvAttention = null;
    activity.mMiMenu = null;
    activity.mVpfContent = null;
    activity.mIvSpaceGrey = null;
    activity.mIvLine = null;
    activity.mLiveView = null;
    activity.mTvSignature = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the activity.
    attentionView.setOnClickListener(null);
    attentionView = null;
    liveView.setOnClickListener(null);
    liveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
