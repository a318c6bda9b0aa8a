/*
 * Wires a PersonFragment to the views of its inflated layout: the constructor looks up each id
 * under a source view, stores the typed view in a fragment field and, for fourteen of them,
 * attaches a click listener that forwards to a fragment method. unbind reverses this, clearing the
 * fragment fields and detaching every listener. The binding's own view fields exist only so unbind
 * can reach views whose listeners it set, including the three login views that the fragment holds
 * no field for. Calls must run constructor first, then unbind at most once.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.widget.PersonItemLayout;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

public class PersonFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind sets it to null and uses that state to refuse
   * a second call.
   */
  private PersonFragment targetFragment;

  /**
   * Each of these fourteen fields holds a view that received a click listener, so unbind can later
   * set that listener back to null.
   */
  private View accountLayoutView;

  private View historyItemView;

  private View collectItemView;

  private View offlineVideoItemView;

  private View pushGameItemView;

  private View feedbackItemView;

  private View settingItemView;

  private View uploadItemView;

  private View inviteFriendItemView;

  private View personMsgItemView;

  private View personFollowItemView;

  private View loginTelView;

  private View loginWechatView;

  private View loginTvView;

  /**
   * Must run on the UI thread, because it touches views and sets listeners; source is the root the
   * ids are looked up under, usually the fragment's inflated view.
   */
  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.targetFragment = target;

    View view;
    // Throws IllegalStateException if the id is absent under source or the view is not a
    // ConstraintLayout, with the quoted description naming the field in the message.
    target.mUnloginLayout = Utils.findRequiredViewAsType(source, R.id.person_un_login_layout, "field 'mUnloginLayout'", ConstraintLayout.class);
    // The same view serves both a field and a click method, so it is found once as a plain View,
    // then cast separately for the field and kept untyped for the listener.
    view = Utils.findRequiredView(source, R.id.person_login_layout, "field 'mLoginLayout' and method 'onAccountClick'");
    target.mLoginLayout = Utils.castView(view, R.id.person_login_layout, "field 'mLoginLayout'", RelativeLayout.class);
    accountLayoutView = view;
    // The debouncing listener filters rapid repeated taps before doClick runs; the anonymous class
    // captures target, which is why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.person_icon_img, "field 'mIconImg'", AvatarLevelViewFresco.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.person_name_tv, "field 'mNameTv'", TextView.class);
    target.mInviteCodeTv = Utils.findRequiredViewAsType(source, R.id.person_code_tv, "field 'mInviteCodeTv'", TextView.class);
    target.mCLBanner = Utils.findRequiredViewAsType(source, R.id.cl_banner, "field 'mCLBanner'", ConstraintLayout.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.person_slide_show_view, "field 'mBannerView'", BannerSlideShowView.class);
    // Nine different items route to the single onItemClick handler; the tapped view arrives as v,
    // so for a history tap v is the person_item_history layout and the fragment must tell the
    // items apart itself.
    view = Utils.findRequiredView(source, R.id.person_item_history, "field 'mHistoryLayout' and method 'onItemClick'");
    target.mHistoryLayout = Utils.castView(view, R.id.person_item_history, "field 'mHistoryLayout'", PersonItemLayout.class);
    historyItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.mHistoryRecy = Utils.findRequiredViewAsType(source, R.id.person_item_history_rec, "field 'mHistoryRecy'", RecyclerView.class);
    // Bound as a plain View with no cast, so any widget type at this id is accepted.
    target.mHistoryLine = Utils.findRequiredView(source, R.id.person_item_history_line, "field 'mHistoryLine'");
    view = Utils.findRequiredView(source, R.id.person_item_collect, "field 'mCollectLayout' and method 'onItemClick'");
    target.mCollectLayout = Utils.castView(view, R.id.person_item_collect, "field 'mCollectLayout'", PersonItemLayout.class);
    collectItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_offline_video, "field 'mOfflineVideoLayout' and method 'onItemClick'");
    target.mOfflineVideoLayout = Utils.castView(view, R.id.person_item_offline_video, "field 'mOfflineVideoLayout'", PersonItemLayout.class);
    offlineVideoItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_game_layout, "field 'mPushGameLayout' and method 'onItemClick'");
    target.mPushGameLayout = Utils.castView(view, R.id.person_game_layout, "field 'mPushGameLayout'", PersonItemLayout.class);
    pushGameItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_feedback, "field 'mFeedbackLayout' and method 'onItemClick'");
    target.mFeedbackLayout = Utils.castView(view, R.id.person_item_feedback, "field 'mFeedbackLayout'", PersonItemLayout.class);
    feedbackItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_setting, "field 'mSettingLayout' and method 'onItemClick'");
    target.mSettingLayout = Utils.castView(view, R.id.person_item_setting, "field 'mSettingLayout'", PersonItemLayout.class);
    settingItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_upload, "field 'mUploadVideoLayout' and method 'onItemClick'");
    target.mUploadVideoLayout = Utils.castView(view, R.id.person_item_upload, "field 'mUploadVideoLayout'", PersonItemLayout.class);
    uploadItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_invite_friend, "field 'mInviteFriendLayout' and method 'onItemClick'");
    target.mInviteFriendLayout = Utils.castView(view, R.id.person_item_invite_friend, "field 'mInviteFriendLayout'", PersonItemLayout.class);
    inviteFriendItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // Fields without a click method are looked up and cast in one call and get no entry among the
    // binding's own fields, since unbind has no listener to remove from them.
    target.configItem = Utils.findRequiredViewAsType(source, R.id.ll_config_items, "field 'configItem'", LinearLayout.class);
    target.mLayoutPersonContent = Utils.findRequiredViewAsType(source, R.id.layout_person_content, "field 'mLayoutPersonContent'", LinearLayout.class);
    // Unlike the other items, the message item is routed to onMsgClick rather than onItemClick,
    // though its field type is the same PersonItemLayout.
    view = Utils.findRequiredView(source, R.id.person_msg_layout, "field 'mPersonMsgLayout' and method 'onMsgClick'");
    target.mPersonMsgLayout = Utils.castView(view, R.id.person_msg_layout, "field 'mPersonMsgLayout'", PersonItemLayout.class);
    personMsgItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMsgClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_my_follow, "field 'mPersonFollowLayout' and method 'onItemClick'");
    target.mPersonFollowLayout = Utils.castView(view, R.id.person_item_my_follow, "field 'mPersonFollowLayout'", PersonItemLayout.class);
    personFollowItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.mCvMenu = Utils.findRequiredViewAsType(source, R.id.cv_menu, "field 'mCvMenu'", CardView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.person_ad_layout, "field 'mAdLayout'", AdPersonalLayout.class);
    // The three login views are bound only for their click method: the fragment gets no field for
    // them, so loginTelView, loginWechatView and loginTvView are the only references kept.
    view = Utils.findRequiredView(source, R.id.person_login_tel_img, "method 'onLoginClick'");
    loginTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_wechat_img, "method 'onLoginClick'");
    loginWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    // All three login entries share onLoginClick, so the tel image, the wechat image and the
    // tv_login text all arrive at one handler that sees the tapped view as v.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onLoginClick'");
    loginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is read into a local before the field is cleared, so the nulling below still
    // reaches it after this binding drops its own reference.
    PersonFragment target = this.targetFragment;
    // A second unbind finds targetFragment already null and throws instead of touching views a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.targetFragment = null;

    // Clearing all twenty-three fragment fields lets the view hierarchy be collected while the
    // fragment itself lives on, for example across a view teardown and re-creation.
    target.mUnloginLayout = null;
    target.mLoginLayout = null;
    target.mIconImg = null;
    target.mNameTv = null;
    target.mInviteCodeTv = null;
    target.mCLBanner = null;
    target.mBannerView = null;
    target.mHistoryLayout = null;
    target.mHistoryRecy = null;
    target.mHistoryLine = null;
    target.mCollectLayout = null;
    target.mOfflineVideoLayout = null;
    target.mPushGameLayout = null;
    target.mFeedbackLayout = null;
    target.mSettingLayout = null;
    target.mUploadVideoLayout = null;
    target.mInviteFriendLayout = null;
    target.configItem = null;
    target.mLayoutPersonContent = null;
    target.mPersonMsgLayout = null;
    target.mPersonFollowLayout = null;
    target.mCvMenu = null;
    target.mAdLayout = null;

    // Each listener's anonymous class holds the fragment, so removing it breaks the path from the
    // view back to the fragment; the binding's own reference is dropped right after.
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
    historyItemView.setOnClickListener(null);
    historyItemView = null;
    collectItemView.setOnClickListener(null);
    collectItemView = null;
    offlineVideoItemView.setOnClickListener(null);
    offlineVideoItemView = null;
    pushGameItemView.setOnClickListener(null);
    pushGameItemView = null;
    feedbackItemView.setOnClickListener(null);
    feedbackItemView = null;
    settingItemView.setOnClickListener(null);
    settingItemView = null;
    uploadItemView.setOnClickListener(null);
    uploadItemView = null;
    inviteFriendItemView.setOnClickListener(null);
    inviteFriendItemView = null;
    personMsgItemView.setOnClickListener(null);
    personMsgItemView = null;
    personFollowItemView.setOnClickListener(null);
    personFollowItemView = null;
    // The login views are cleared in the same pattern even though the fragment never stored them,
    // since their listeners still capture the fragment.
    loginTelView.setOnClickListener(null);
    loginTelView = null;
    loginWechatView.setOnClickListener(null);
    loginWechatView = null;
    loginTvView.setOnClickListener(null);
    loginTvView = null;
  }
}
