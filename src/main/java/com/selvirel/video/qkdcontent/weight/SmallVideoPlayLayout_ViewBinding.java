/*
 * Binds the views of a SmallVideoPlayLayout to its fields and click handlers, and releases them
 * again. The constructor finds each required view by id and stores it, cast to its type, in a
 * target field. Eight views get a debouncing listener that passes the view to a target method: the
 * centre button, back, the two login entries and the four share entries. The centre button is
 * stored both in a field and for its click, while the other seven are bound only for clicks. This
 * object keeps its own reference to each of the eight so unbind can detach them. unbind runs only
 * once; a second call throws IllegalStateException.
 */
package com.selvirel.video.qkdcontent.weight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.video.qkdcontent.R;

public class SmallVideoPlayLayout_ViewBinding implements Unbinder {
  private SmallVideoPlayLayout target;

  /**
   * Each reference is kept only so unbind can remove its listener, since seven of these views have
   * no field on the target.
   */
  private View centerButtonView;
  private View backView;
  private View telLoginView;
  private View wechatLoginView;
  private View friendShareView;
  private View momentsShareView;
  private View qqShareView;
  private View qzoneShareView;

  @UiThread
  public SmallVideoPlayLayout_ViewBinding(final SmallVideoPlayLayout target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type stops binding with an error that names the field.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.vv_iqos_detail_video, "field 'mVideoView'", QkmPlayerView.class);
    target.mSmallDetailCover = Utils.findRequiredViewAsType(source, R.id.iv_small_detail_cover, "field 'mSmallDetailCover'", SimpleDraweeView.class);
    target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.ll_auto_stop_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
    target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_center_tips, "field 'mCenterTipsTv'", TextView.class);
    // This view is looked up once and used for both its field and its click handler.
    view = Utils.findRequiredView(source, R.id.tv_center_button, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
    target.mCenterButtonTv = Utils.castView(view, R.id.tv_center_button, "field 'mCenterButtonTv'", TextView.class);
    centerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCenterTipsClick(v);
      }
    });
    target.mMaskRl = Utils.findRequiredViewAsType(source, R.id.rl_video_mask, "field 'mMaskRl'", RelativeLayout.class);
    target.mMaskLoginLl = Utils.findRequiredViewAsType(source, R.id.ll_videomask_login, "field 'mMaskLoginLl'", LinearLayout.class);
    target.mMaskShareLl = Utils.findRequiredViewAsType(source, R.id.ll_videomask_share, "field 'mMaskShareLl'", LinearLayout.class);
    target.mLayoutVideoGone = Utils.findRequiredViewAsType(source, R.id.ll_layout_video_gone_layout, "field 'mLayoutVideoGone'", LinearLayout.class);
    target.mMaskTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_videomask_description, "field 'mMaskTitleTv'", TextView.class);
    // Bound only for its click: the target gets no field, so backView is the only reference to it.
    view = Utils.findRequiredView(source, R.id.iv_small_detail_back, "method 'onBackClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClickView(v);
      }
    });
    // From here on, the login and share views are bound for clicks only, in the same way as the
    // back view.
    view = Utils.findRequiredView(source, R.id.fl_videomask_tel_login, "method 'onTelLoginClick'");
    telLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTelLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_videomask_wechat_login, "method 'onWechatLoginClick'");
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_videomask_wechatfriend_share, "method 'onFriendShareClick'");
    friendShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_videomask_wechatmoments_share, "method 'onWechatShareClick'");
    momentsShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_videomask_qq_share, "method 'onQQShareClick'");
    qqShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQQShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_videomask_qqspace_share, "method 'onQZoneShareClick'");
    qzoneShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQZoneShareClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoPlayLayout target = this.target;
    // A null target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes every later call to unbind hit the guard above.
    this.target = null;

    target.mVideoView = null;
    target.mSmallDetailCover = null;
    target.mCenterTipsLayout = null;
    target.mCenterTipsTv = null;
    target.mCenterButtonTv = null;
    target.mMaskRl = null;
    target.mMaskLoginLl = null;
    target.mMaskShareLl = null;
    target.mLayoutVideoGone = null;
    target.mMaskTitleTv = null;

    // Listeners are removed and the references dropped for all eight click views, including the
    // seven that have no field on the target.
    centerButtonView.setOnClickListener(null);
    centerButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
    telLoginView.setOnClickListener(null);
    telLoginView = null;
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
    friendShareView.setOnClickListener(null);
    friendShareView = null;
    momentsShareView.setOnClickListener(null);
    momentsShareView = null;
    qqShareView.setOnClickListener(null);
    qqShareView = null;
    qzoneShareView.setOnClickListener(null);
    qzoneShareView = null;
  }
}
