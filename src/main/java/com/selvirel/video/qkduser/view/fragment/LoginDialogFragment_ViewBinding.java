/*
 * Binds the views of a login dialog layout to fields of a LoginDialogFragment and sends their
 * clicks to the fragment's one onClick(View) handler. The constructor finds each view in the given
 * root by resource id and casts it to the declared widget type before storing it on the target.
 * For clickable views it also attaches a debouncing listener and keeps the view in a private field
 * of this class. unbind() undoes all of this: it nulls the target's fields, removes every listener
 * it attached, and marks the binding as spent so a second call fails. The constructor must finish
 * before the fragment reads any of these fields.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;

public class LoginDialogFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind() sets it to null, and that null is how a repeated
   * unbind() is detected.
   */
  private LoginDialogFragment target;

  /**
   * These fields are kept only so unbind() can remove the listeners set in the constructor. The
   * tip and both WeChat views have no field on the target and are reachable only through this
   * class.
   */
  private View loginTitleView;
  private View loginArgView;
  private View loginArgSerectView;
  private View loginCloseBtnView;
  private View smsSendTvView;
  private View loginBtnView;
  private View quickLoginBtnView;
  private View quickLoginAView;
  private View quickLoginBView;
  private View tipView;
  private View wechatLoginAView;
  private View wechatLoginBView;

  /**
   * source is the inflated root view. Any required lookup fails with an exception whose message
   * contains the quoted description when the id is missing or the view has the wrong type, so the
   * layout must contain every required id.
   */
  @UiThread
  public LoginDialogFragment_ViewBinding(final LoginDialogFragment target, View source) {
    this.target = target;

    // Reused slot for each lookup whose view needs both a field and a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.login_title_tv, "field 'mTitleTv' and method 'onClick'");
    target.mTitleTv = Utils.castView(view, R.id.login_title_tv, "field 'mTitleTv'", TextView.class);
    loginTitleView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. A second tap on
    // any of these views before the flag is re-posted is dropped, so two quick taps on different
    // buttons reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same handler, so onClick must tell the views apart by the View
        // it is given, for example by its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_arg_tv, "field 'mTextArg' and method 'onClick'");
    target.mTextArg = Utils.castView(view, R.id.login_arg_tv, "field 'mTextArg'", TextView.class);
    loginArgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_arg_serect_tv, "field 'mTextArgSerect' and method 'onClick'");
    target.mTextArgSerect = Utils.castView(view, R.id.login_arg_serect_tv, "field 'mTextArgSerect'", TextView.class);
    loginArgSerectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_close_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, R.id.login_close_btn, "field 'mCloseBtn'", ImageView.class);
    loginCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two input fields get no listener, so findRequiredViewAsType does the lookup and the cast
    // in one call.
    target.mTelEdt = Utils.findRequiredViewAsType(source, R.id.login_tel_nub_edt, "field 'mTelEdt'", EditTextWithClear.class);
    target.mVerCodeEdt = Utils.findRequiredViewAsType(source, R.id.login_ver_code_edt, "field 'mVerCodeEdt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.login_sms_send_tv, "field 'mSmsSendTv' and method 'onClick'");
    target.mSmsSendTv = Utils.castView(view, R.id.login_sms_send_tv, "field 'mSmsSendTv'", SMSTextView.class);
    smsSendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", TextView.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mArgCheckBox = Utils.findRequiredViewAsType(source, R.id.login_arg_check, "field 'mArgCheckBox'", ImageView.class);
    target.mArgLayout = Utils.findRequiredViewAsType(source, R.id.login_arg_layout, "field 'mArgLayout'", LinearLayout.class);
    target.mTelErrorTv = Utils.findRequiredViewAsType(source, R.id.login_tel_nub_error, "field 'mTelErrorTv'", TextView.class);
    target.mCodeErrorTv = Utils.findRequiredViewAsType(source, R.id.login_code_error, "field 'mCodeErrorTv'", TextView.class);
    // The divider lines are kept as plain View with no cast, so any widget type with these ids is
    // accepted.
    target.mTelLine = Utils.findRequiredView(source, R.id.login_tel_nub_line, "field 'mTelLine'");
    target.mCodeLine = Utils.findRequiredView(source, R.id.login_code_line, "field 'mCodeLine'");
    target.mLlQuickLoginArea = Utils.findRequiredViewAsType(source, R.id.ll_quick_login_area, "field 'mLlQuickLoginArea'", LinearLayout.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'mTvOperator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_quick_login, "field 'mBtnQuickLogin' and method 'onClick'");
    target.mBtnQuickLogin = Utils.castView(view, R.id.btn_quick_login, "field 'mBtnQuickLogin'", TextView.class);
    quickLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlLoginAreaA = Utils.findRequiredViewAsType(source, R.id.ll_login_area_a, "field 'mLlLoginAreaA'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_quick_login_a, "field 'mFlQuickLoginA' and method 'onClick'");
    target.mFlQuickLoginA = Utils.castView(view, R.id.fl_quick_login_a, "field 'mFlQuickLoginA'", FrameLayout.class);
    quickLoginAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvQuickLoginA = Utils.findRequiredViewAsType(source, R.id.tv_quick_login_a, "field 'mTvQuickLoginA'", TextView.class);
    target.mLlLoginAreaB = Utils.findRequiredViewAsType(source, R.id.ll_login_area_b, "field 'mLlLoginAreaB'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_quick_login_b, "field 'mLlQuickLoginB' and method 'onClick'");
    target.mLlQuickLoginB = Utils.castView(view, R.id.ll_quick_login_b, "field 'mLlQuickLoginB'", LinearLayout.class);
    quickLoginBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvQuickLoginIconB = Utils.findRequiredViewAsType(source, R.id.iv_quick_login_icon_b, "field 'mIvQuickLoginIconB'", ImageView.class);
    target.mTvQuickLoginB = Utils.findRequiredViewAsType(source, R.id.tv_quick_login_b, "field 'mTvQuickLoginB'", TextView.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    target.mRlPhoneArea = Utils.findRequiredViewAsType(source, R.id.rl_phone_area, "field 'mRlPhoneArea'", RelativeLayout.class);
    // This is the only optional lookup. It yields null when the layout has no coordinator id, so
    // the fragment must check mCoordinator for null before using it.
    target.mCoordinator = Utils.findOptionalViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
    // This is a direct findViewById with no description and no type check, so mTouchOutside is
    // null when the id is absent, with no exception raised.
    target.mTouchOutside = source.findViewById(R.id.touch_outside);
    // The tip and both WeChat entries are bound only for clicks, so the failure message mentions
    // the method and no field.
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'onClick'");
    tipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_wechat_login_a, "method 'onClick'");
    wechatLoginAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat_login_b, "method 'onClick'");
    wechatLoginBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialogFragment target = this.target;
    // A second unbind() throws here rather than calling setOnClickListener(null) on the view
    // fields, which the first call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked spent before any field is touched, so the target is released even if a
    // later step fails.
    this.target = null;

    // Nulling the target's fields stops the fragment from holding views of a destroyed hierarchy
    // after its view is gone.
    target.mTitleTv = null;
    target.mTextArg = null;
    target.mTextArgSerect = null;
    target.mCloseBtn = null;
    target.mTelEdt = null;
    target.mVerCodeEdt = null;
    target.mSmsSendTv = null;
    target.mLoginBtn = null;
    target.mArgCheckBox = null;
    target.mArgLayout = null;
    target.mTelErrorTv = null;
    target.mCodeErrorTv = null;
    target.mTelLine = null;
    target.mCodeLine = null;
    target.mLlQuickLoginArea = null;
    target.mTvPhone = null;
    target.mTvOperator = null;
    target.mBtnQuickLogin = null;
    target.mLlLoginAreaA = null;
    target.mFlQuickLoginA = null;
    target.mTvQuickLoginA = null;
    target.mLlLoginAreaB = null;
    target.mLlQuickLoginB = null;
    target.mIvQuickLoginIconB = null;
    target.mTvQuickLoginB = null;
    target.mLlMain = null;
    target.mRlPhoneArea = null;
    target.mCoordinator = null;
    target.mTouchOutside = null;

    // Each anonymous listener captures target, so it must be removed from its view to break the
    // reference from the views back to the fragment. After the listener is removed, the stored
    // view is dropped too.
    loginTitleView.setOnClickListener(null);
    loginTitleView = null;
    loginArgView.setOnClickListener(null);
    loginArgView = null;
    loginArgSerectView.setOnClickListener(null);
    loginArgSerectView = null;
    loginCloseBtnView.setOnClickListener(null);
    loginCloseBtnView = null;
    smsSendTvView.setOnClickListener(null);
    smsSendTvView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    quickLoginBtnView.setOnClickListener(null);
    quickLoginBtnView = null;
    quickLoginAView.setOnClickListener(null);
    quickLoginAView = null;
    quickLoginBView.setOnClickListener(null);
    quickLoginBView = null;
    tipView.setOnClickListener(null);
    tipView = null;
    wechatLoginAView.setOnClickListener(null);
    wechatLoginAView = null;
    wechatLoginBView.setOnClickListener(null);
    // After this step the binding holds no views, no listeners and no target, and only a new
    // constructor call can bind the layout again.
    wechatLoginBView = null;
  }
}
