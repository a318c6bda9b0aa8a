/*
 * Connects CommentDetailFragment's view fields to the layout and sets three click handlers, then
 * undoes all of it in unbind. Each lookup in source fails with the quoted field or method name if
 * the view is missing or has the wrong type. Clicks pass through DebouncingOnClickListener, which
 * filters out rapid repeat clicks before calling the fragment's method.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

public class CommentDetailFragment_ViewBinding implements Unbinder {
  private CommentDetailFragment target;

  /**
   * The views with listeners are kept so that unbind can remove their listeners.
   */
  private View replyLayoutView;
  private View topCloseImgView;
  private View speechView;

  @UiThread
  public CommentDetailFragment_ViewBinding(final CommentDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    // reply_layout is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.reply_layout, "field 'mReplyLayout' and method 'onCommentClick'");
    target.mReplyLayout = Utils.castView(view, R.id.reply_layout, "field 'mReplyLayout'", RelativeLayout.class);
    replyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    target.mKeyboardDetail = Utils.findRequiredViewAsType(source, R.id.keyboard_detail_img, "field 'mKeyboardDetail'", ImageView.class);
    target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.reply_tv, "field 'mReplyTv'", TextView.class);
    target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title_tv, "field 'mTopTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_close_img, "field 'mTopCloseImg' and method 'onCloseClick'");
    target.mTopCloseImg = Utils.castView(view, R.id.top_close_img, "field 'mTopCloseImg'", ImageView.class);
    topCloseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // iv_speech has only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.iv_speech, "method 'onSpeechCommentClick'");
    speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeechCommentClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailFragment target = this.target;
    // A second unbind throws. The target is cleared before its fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
    target.mReplyLayout = null;
    target.mKeyboardDetail = null;
    target.mReplyTv = null;
    target.mTopTitleTv = null;
    target.mTopCloseImg = null;
    target.mRecyclerView = null;

    // Removing the listeners stops these views from calling into the released target.
    replyLayoutView.setOnClickListener(null);
    replyLayoutView = null;
    topCloseImgView.setOnClickListener(null);
    topCloseImgView = null;
    speechView.setOnClickListener(null);
    speechView = null;
  }
}
