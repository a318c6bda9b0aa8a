/*
 * Connects SmallVideoDetailFragment to its inflated layout. The constructor looks up each view by
 * id, checks its type, stores it in the fragment's field, and gives clickable views a debounced
 * listener that forwards to a fragment handler. Views used only for a click handler are kept in
 * this object's own fields. unbind reverses all of it once: it clears the fragment's view fields,
 * removes every listener and drops the stored views, and a second call throws.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuContainerLayout;
import com.selvirel.video.qkdcontent.weight.LoveAnimView;
import com.selvirel.video.qkdcontent.weight.SmallVideoLiveLayout;

/**
 * Holds a strong reference to the fragment until unbind; the view fields below exist only so
 * unbind can remove their listeners.
 */
public class SmallVideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as already cleared.
   */
  private SmallVideoDetailFragment target;

  /**
   * One field for each view that gets a click listener, thirteen in all, each set in the
   * constructor and cleared in unbind.
   */
  private View attentionView;
  private View shareView;
  private View commentListView;
  private View likeView;
  private View collectionView;
  private View mediaLayoutView;
  private View wechatShareView;
  private View commentView;
  private View commentRedView;
  private View speechView;
  private View speechRedView;
  private View friendShareView;
  private View backView;

  /**
   * Must run on the UI thread after source is inflated. Every lookup is required, so a missing id
   * or wrong view type raises an error that quotes the description string naming the field or
   * method, and construction stops at that point.
   */
  @UiThread
  public SmallVideoDetailFragment_ViewBinding(final SmallVideoDetailFragment target, View source) {
    this.target = target;

    // Field-only bindings use findRequiredViewAsType, which finds the view and checks its type in
    // one call.
    target.mFrameContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_fragment_content, "field 'mFrameContentLayout'", FrameLayout.class);
    target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.layout_video_vertical_viewpager, "field 'mVerticalViewPager'", VideoVerticalViewpager.class);
    target.mLoveView = Utils.findRequiredViewAsType(source, R.id.small_detail_love_view, "field 'mLoveView'", LoveAnimView.class);
    // Reused for each view that has a click handler: found untyped, cast into the fragment field
    // when there is one, kept for unbind, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mIvAttention' and method 'onAttentionClick'");
    target.mIvAttention = Utils.castView(view, R.id.tv_attention, "field 'mIvAttention'", TextView.class);
    attentionView = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it, so
    // a quick double tap reaches onAttentionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttentionClick(v);
      }
    });
    // Live view and bottom layout are plain field bindings with no listener.
    target.mViewMediaLive = Utils.findRequiredViewAsType(source, R.id.view_media_live, "field 'mViewMediaLive'", LiveView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.small_detail_bottom_layout, "field 'mLayoutBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.small_detail_share, "field 'mTopShareImg' and method 'onTopShareClick'");
    target.mTopShareImg = Utils.castView(view, R.id.small_detail_share, "field 'mTopShareImg'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopShareClick(v);
      }
    });
    target.mMediaIconImg = Utils.findRequiredViewAsType(source, R.id.small_detail_media_icon_img, "field 'mMediaIconImg'", SimpleDraweeView.class);
    target.mMediaNameImg = Utils.findRequiredViewAsType(source, R.id.small_detail_media_name_tv, "field 'mMediaNameImg'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.small_detail_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_comment_list, "field 'mCommentListTv' and method 'onCommentListClick'");
    target.mCommentListTv = Utils.castView(view, R.id.small_detail_comment_list, "field 'mCommentListTv'", TextView.class);
    commentListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentListClick(v);
      }
    });
    // The like and collection buttons are separate views from the count labels bound just after
    // them, and the labels get no listener.
    view = Utils.findRequiredView(source, R.id.small_detail_like, "field 'mLikeTv' and method 'onLikeClick'");
    target.mLikeTv = Utils.castView(view, R.id.small_detail_like, "field 'mLikeTv'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_collection, "field 'mCollectionTv' and method 'onCollectionClick'");
    target.mCollectionTv = Utils.castView(view, R.id.small_detail_collection, "field 'mCollectionTv'", TextView.class);
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollectionClick(v);
      }
    });
    target.mLikeNubTv = Utils.findRequiredViewAsType(source, R.id.small_detail_like_nub_tv, "field 'mLikeNubTv'", TextView.class);
    target.mCollectionNubTv = Utils.findRequiredViewAsType(source, R.id.small_detail_collection_nub_tv, "field 'mCollectionNubTv'", TextView.class);
    // The media layout must be a LinearLayout in the XML, or the castView check fails.
    view = Utils.findRequiredView(source, R.id.small_detail_media_layout, "field 'mLayoutMedia' and method 'onMediaClick'");
    target.mLayoutMedia = Utils.castView(view, R.id.small_detail_media_layout, "field 'mLayoutMedia'", LinearLayout.class);
    mediaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMediaClick(v);
      }
    });
    // Ad views are bound as fields only; none of them gets a listener here.
    target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.small_detail_ad_layout, "field 'mLayoutAd'", LinearLayout.class);
    target.mImageViewAdLogo = Utils.findRequiredViewAsType(source, R.id.iv_ad_logo, "field 'mImageViewAdLogo'", ImageView.class);
    target.mTextViewAdDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTextViewAdDetail'", TextView.class);
    target.mProgressbarAdDownload = Utils.findRequiredViewAsType(source, R.id.progress_detail, "field 'mProgressbarAdDownload'", ProgressBar.class);
    target.mTextViewAdDTitle = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'mTextViewAdDTitle'", TextView.class);
    target.mTextViewAdFrom = Utils.findRequiredViewAsType(source, R.id.tv_ad_from, "field 'mTextViewAdFrom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_wechat, "field 'mSmallDetailWechat' and method 'onWechatShareClick'");
    target.mSmallDetailWechat = Utils.castView(view, R.id.small_detail_wechat, "field 'mSmallDetailWechat'", TextView.class);
    wechatShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatShareClick(v);
      }
    });
    // The load-more progress wheel, content ad container and description layout are typed fields
    // only.
    target.mViewLoadmoreProgress = Utils.findRequiredViewAsType(source, R.id.view_loadmore_progress, "field 'mViewLoadmoreProgress'", ProgressWheel.class);
    target.mRlContentAd = Utils.findRequiredViewAsType(source, R.id.ll_content_ad, "field 'mRlContentAd'", FrameLayout.class);
    target.mLlDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'mLlDesc'", LinearLayout.class);
    // The plain and red comment views both call onCommentClick, each passing the tapped view as
    // the argument.
    view = Utils.findRequiredView(source, R.id.small_detail_comment, "field 'smallDetailComment' and method 'onCommentClick'");
    target.smallDetailComment = Utils.castView(view, R.id.small_detail_comment, "field 'smallDetailComment'", RelativeLayout.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_comment_red, "field 'smallDetailCommentRed' and method 'onCommentClick'");
    target.smallDetailCommentRed = Utils.castView(view, R.id.small_detail_comment_red, "field 'smallDetailCommentRed'", RelativeLayout.class);
    commentRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    // The speech button and danmaku container are bound without listeners, unlike the views on
    // either side of them.
    target.mSpeechBtn = Utils.findRequiredViewAsType(source, R.id.small_detail_comment_speech, "field 'mSpeechBtn'", SpeechButton.class);
    target.mLlDanmaku = Utils.findRequiredViewAsType(source, R.id.ll_danmaku, "field 'mLlDanmaku'", DanmakuContainerLayout.class);
    // As with comments, the plain and red speech views share one handler, onCommentSpeechClick.
    view = Utils.findRequiredView(source, R.id.small_detail_speech, "field 'mIvVoice' and method 'onCommentSpeechClick'");
    target.mIvVoice = Utils.castView(view, R.id.small_detail_speech, "field 'mIvVoice'", ImageView.class);
    speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentSpeechClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_speech_red, "field 'mLlVoice' and method 'onCommentSpeechClick'");
    target.mLlVoice = Utils.castView(view, R.id.small_detail_speech_red, "field 'mLlVoice'", LinearLayout.class);
    speechRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentSpeechClick(v);
      }
    });
    target.mLlLive = Utils.findRequiredViewAsType(source, R.id.ll_live, "field 'mLlLive'", SmallVideoLiveLayout.class);
    // Friend share and back have no fragment field. Each view is kept only in this binding so
    // unbind can detach it, which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.small_detail_friend, "method 'onFriendShareClick'");
    friendShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_back, "method 'onBackClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClickView(v);
      }
    });
  }

  /**
   * Marked CallSuper, so a subclass that overrides unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmallVideoDetailFragment target = this.target;
    // Makes unbind single-use: a second call finds target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so an exception partway through still leaves the binding
    // marked as cleared.
    this.target = null;

    // Fragment view fields are set to null so the fragment no longer holds the torn-down view
    // tree; the views themselves are left unchanged apart from their listeners below.
    target.mFrameContentLayout = null;
    target.mVerticalViewPager = null;
    target.mLoveView = null;
    target.mIvAttention = null;
    target.mViewMediaLive = null;
    target.mLayoutBottom = null;
    target.mTopShareImg = null;
    target.mMediaIconImg = null;
    target.mMediaNameImg = null;
    target.mTitleTv = null;
    target.mCommentListTv = null;
    target.mLikeTv = null;
    target.mCollectionTv = null;
    target.mLikeNubTv = null;
    target.mCollectionNubTv = null;
    target.mLayoutMedia = null;
    target.mLayoutAd = null;
    target.mImageViewAdLogo = null;
    target.mTextViewAdDetail = null;
    target.mProgressbarAdDownload = null;
    target.mTextViewAdDTitle = null;
    target.mTextViewAdFrom = null;
    target.mSmallDetailWechat = null;
    target.mViewLoadmoreProgress = null;
    target.mRlContentAd = null;
    target.mLlDesc = null;
    target.smallDetailComment = null;
    target.smallDetailCommentRed = null;
    target.mSpeechBtn = null;
    target.mLlDanmaku = null;
    target.mIvVoice = null;
    target.mLlVoice = null;
    target.mLlLive = null;

    // Each listener is removed before its view field is dropped, because the listeners capture
    // target and would otherwise keep the fragment reachable from the views.
    attentionView.setOnClickListener(null);
    attentionView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    commentListView.setOnClickListener(null);
    commentListView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    mediaLayoutView.setOnClickListener(null);
    mediaLayoutView = null;
    wechatShareView.setOnClickListener(null);
    wechatShareView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    commentRedView.setOnClickListener(null);
    commentRedView = null;
    speechView.setOnClickListener(null);
    speechView = null;
    speechRedView.setOnClickListener(null);
    speechRedView = null;
    // The two method-only views from the constructor are detached the same way as the rest.
    friendShareView.setOnClickListener(null);
    friendShareView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
