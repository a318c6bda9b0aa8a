/*
 * Shows the login dialog and runs its SMS-code login and one-tap carrier login. initData reads the
 * arguments, starts an asynchronous phone-number lookup whose result decides whether the
 * quick-login entry is shown, and builds an AccountViewWrapper whose callbacks route presenter
 * results into onLoginSuccess and onLoginFailed. initView and onStart then style the panel and
 * size the window as a bottom sheet or a centered card. All clicks pass through one onClick
 * dispatcher, where quickLoginState decides whether the login button submits phone and code or
 * asks for a carrier token. On dismissal, the shared Variables.finishOnDismiss flag decides
 * whether the host activity finishes and post-login actions run.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.base.BaseDialogFragment;
import com.selvirel.video.qkdbase.config.AppRestartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.fastlogin.FastLoginService;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginAuthCallback;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginPhoneCallback;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.HandleAfterLoginActionManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.widget.LoginVerification;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class LoginDialogFragment extends BaseDialogFragment {

    /**
     * Argument key for the login source; onClick also forwards the same key to the bind route,
     * using "10" when fromSource is empty.
     */
    public static final String FROM_KEY = "from";

    /**
     * Login-type codes kept in loginType. In this class only SOURCE_PASSWORD (set by
     * loginWithCode) and SOURCE_QUICK are assigned; reports send "0" for SOURCE_PASSWORD and "2"
     * for every other value.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_SMS = 1;
    public static final int SOURCE_PASSWORD = 2;
    public static final int SOURCE_WECHAT = 3;
    public static final int SOURCE_QUICK = 4;
    /**
     * Size of the click-time ring buffers and the span they must fit into: CLICK_COUNT clicks
     * within CLICK_WINDOW_MS milliseconds trigger the hidden dialogs.
     */
    private static final int CLICK_COUNT = 6;
    private static final int CLICK_WINDOW_MS = 2000;

    /**
     * Values read from the "extra_login_dialog_fragment_style" argument; they choose the layout,
     * the window gravity and width, and which login area is visible.
     */
    public static final int STYLE_BOTTOM_SHEET = 0;
    public static final int STYLE_CENTER = 1;

    @BindView(R2.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R2.id.ll_phone_area)
    RelativeLayout mRlPhoneArea;
    @BindView(R2.id.login_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.login_close_btn)
    ImageView mCloseBtn;
    @BindView(R2.id.login_btn)
    TextView mLoginBtn;
    @BindView(R2.id.login_sms_send_tv)
    SMSTextView mSmsSendTv;
    @BindView(R2.id.code_error_tv)
    TextView mCodeErrorTv;
    @BindView(R2.id.tel_error_tv)
    TextView mTelErrorTv;
    @BindView(R2.id.verCode_edt)
    EditTextWithClear mVerCodeEdt;
    @BindView(R2.id.tel_edt)
    EditTextWithClear mTelEdt;
    @BindView(R2.id.tel_line)
    View mTelLine;
    @BindView(R2.id.code_line)
    View mCodeLine;
    @BindView(R2.id.arg_checkBox)
    ImageView mArgCheckBox;
    @BindView(R2.id.login_arg_tv)
    TextView mTextArg;
    @BindView(R2.id.login_arg_serect_tv)
    TextView mTextArgSerect;
    /**
     * Nullable because only the bottom-sheet layout is expected to contain these views; onStart
     * touches mTouchOutside only in the STYLE_BOTTOM_SHEET branch.
     */
    @Nullable
    @BindView(R2.id.ll_main_coordinator)
    CoordinatorLayout mCoordinator;
    @Nullable
    @BindView(R2.id.touch_outside)
    View mTouchOutside;
    @BindView(R2.id.ll_arg_layout)
    LinearLayout mArgLayout;
    @BindView(R2.id.ll_quick_login_area)
    LinearLayout mLlQuickLoginArea;
    @BindView(R2.id.tv_phone)
    TextView mTvPhone;
    @BindView(R2.id.tv_operator)
    TextView mTvOperator;
    @BindView(R2.id.ll_login_area_a)
    ConstraintLayout mLlLoginAreaA;
    @BindView(R2.id.ll_login_area_b)
    ConstraintLayout mLlLoginAreaB;
    @BindView(R2.id.fl_quick_login_a)
    FrameLayout mFlQuickLoginA;
    @BindView(R2.id.ll_quick_login_b)
    LinearLayout mLlQuickLoginB;
    @BindView(R2.id.tv_quick_login_a)
    TextView mTvQuickLoginA;
    @BindView(R2.id.tv_quick_login_b)
    TextView mTvQuickLoginB;
    @BindView(R2.id.iv_quick_login_icon_b)
    ImageView mIvQuickLoginIconB;
    @BindView(R2.id.btn_quick_login)
    TextView mBtnQuickLogin;

    /**
     * The presenter is built around accountView in initData, so presenter results come back
     * through the overridden wrapper methods below.
     */
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    /**
     * Set by the success callbacks, or to an empty UserModel by onActivityResult; onDismiss treats
     * a non-null value as "logged in".
     */
    private UserModel loginUser;
    private String phoneNumber;

    /**
     * Carrier code and mobile number from the phone-number lookup; carrierCode feeds
     * getOperatorName and getOperatorCode, and quickLoginMobile fills the quick-login panel.
     */
    private String carrierCode;
    private String quickLoginMobile;

    private Bundle extraBundle;

    /**
     * loginType picks the report type and the first-login branch. loginReady records whether phone
     * and code lengths are sufficient, so toggling the agreement checkbox can re-enable the login
     * button without re-checking the text.
     */
    private int loginType;
    private boolean loginReady;

    /**
     * Default title; parseArguments replaces it when the arguments carry a title, and initView
     * writes it to mTitleTv.
     */
    private String titleText = StringUtils.getString(R.string.str_login_title_default);

    /**
     * Soft reference to this fragment, cleared in onDestroy; the async callbacks check it and skip
     * work once the fragment is gone.
     */
    private SoftReference<Fragment> fragmentRef;

    /**
     * Ring buffers of the last CLICK_COUNT click times (uptime ms) for the title and for the tip
     * view; they start as zeros.
     */
    private long[] titleClickTimes = new long[CLICK_COUNT];
    private long[] tipClickTimes = new long[CLICK_COUNT];
    /**
     * Defaults used when no arguments are given; parseArguments overwrites them.
     */
    private String fromSource = "1";
    private String activityId = "0";

    /**
     * Captcha type sent with every SMS request and passed to LoginVerification; initView resets it
     * to the same value.
     */
    private int captchaType = 7;
    /**
     * Set to true once the verification dialog reports that a code was requested, and back to
     * false on each new sendSmsCode call.
     */
    private boolean smsCodeQueried = false;
    private ReportInfo reportInfo;
    /**
     * Read by getLayoutId, initView, onStart and the phone callback, so it must already hold the
     * argument value when those run.
     */
    private int loginStyle = STYLE_BOTTOM_SHEET;
    /**
     * 0 means the phone/SMS area is showing and the login buttons submit phone and code; 1 means
     * the quick-login panel is showing and they request a carrier token.
     */
    private int quickLoginState = 0;

    /**
     * Touch state for the drag-to-close listener: where the finger went down and how far it has
     * moved from there.
     */
    private float touchDownY = 0.0f;
    private float dragDistance = 0.0f;

    // 下拉关闭弹窗
    private View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        // On release or cancel, a drag shorter than a quarter of the screen height snaps the panel
        // back; anything longer dismisses the dialog. Every event is consumed.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Example: with a 2000 px tall screen the threshold is 500 px, so a 600 px
                    // drag dismisses and a 300 px drag resets translationY to 0.
                    if (dragDistance < ScreenUtil.getScreenHeight() / 4) {
                        mLlMain.setTranslationY(0.0f);
                        break;
                    }
                    dismiss();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Absolute value, so dragging up moves the panel down just as far as dragging
                    // down would.
                    dragDistance = Math.abs(event.getY() - touchDownY);
                    mLlMain.setTranslationY(dragDistance);
                    DebugLoggerHelper.logDebug("MotionEvent.ACTION_MOVE--" + dragDistance + "--");
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Creates the fragment with the given arguments and shows it under a fixed tag; a null bundle
     * leaves every argument default in place.
     */
    public static void showDialog(FragmentManager fragmentManager, Bundle bundle) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "LoginDialogFragment");
    }

    @Override
    protected int getLayoutId() {
        // Picks the layout from loginStyle as it stands at call time; with no style argument this
        // is the bottom-sheet layout.
        return loginStyle == STYLE_BOTTOM_SHEET ? R.layout.dialog_fragment_login : R.layout.dialog_fragment_login_center;
    }

    @Override
    protected void initData() {
        super.initData();
        // Arguments are parsed first so fromSource, activityId, loginStyle and titleText are set
        // before any view or report uses them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            parseArguments(bundle);
        }
        // Asynchronous lookup of the device's mobile number; the callback may arrive on another
        // thread, so UI work is posted to the activity's UI thread.
        FastLoginService.getInstance().requestPhoneNumber(activityRef.get(), new FastLoginPhoneCallback() {

            @Override
            public void onPhoneResult(String operator, int resultCode, String message, String mobile) {
                DebugLoggerHelper.log("--FastLoginPhoneCallback--operator--" + operator + "--code--" + resultCode + "--message--" + message + "--mobile--" + mobile);
                // Stored before switching threads so a later quick-login click can read the number
                // and carrier even though the panel is filled only on that click.
                quickLoginMobile = mobile;
                carrierCode = operator;
                activityRef.get().runOnUiThread(() -> {
                    if (activityRef.get() == null || activityRef.get().isFinishing()) {
                        return;
                    }
                    // Views may not be bound yet, or already gone, when the lookup returns; in
                    // that case the callback only keeps the number.
                    if (mLlLoginAreaA == null || mLlLoginAreaB == null || mFlQuickLoginA == null || mLlQuickLoginB == null) {
                        return;
                    }
                    // Re-applies the style's area visibility, matching what initView set.
                    if (loginStyle == STYLE_BOTTOM_SHEET) {
                        mLlLoginAreaA.setVisibility(View.VISIBLE);
                        mLlLoginAreaB.setVisibility(View.GONE);
                    } else {
                        mLlLoginAreaA.setVisibility(View.GONE);
                        mLlLoginAreaB.setVisibility(View.VISIBLE);
                    }

                    // With a number found, both login areas animate to the constraint sets cloned
                    // from the two "btn_show" layouts; TransitionManager must start before applyTo
                    // so the change is animated.
                    if (!TextUtils.isEmpty(quickLoginMobile)) {
                        mLlQuickLoginB.setVisibility(View.VISIBLE);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(activityRef.get(), R.layout.view_normal_login_btn_show);
                        TransitionManager.beginDelayedTransition(mLlLoginAreaA);
                        constraintSet.applyTo(mLlLoginAreaA);
                        constraintSet = new ConstraintSet();
                        constraintSet.clone(activityRef.get(), R.layout.view_quick_login_btn_show);
                        TransitionManager.beginDelayedTransition(mLlLoginAreaB);
                        constraintSet.applyTo(mLlLoginAreaB);
                    } else {
                        // With no number, both quick-login entry points are hidden, leaving only
                        // SMS login.
                        mFlQuickLoginA.setVisibility(View.GONE);
                        mLlQuickLoginB.setVisibility(View.GONE);
                    }
                });
            }
        });
        reportInfo = new ReportInfo();
        // Taken after the phone lookup has started; callbacks arriving earlier would see a null
        // reference and return.
        fragmentRef = new SoftReference<Fragment>(LoginDialogFragment.this);
        // Presenter callbacks run through these overrides: success stores the user, marks the uid
        // as logged in and calls onLoginSuccess; failure reports and shows the message.
        accountView = new AccountViewWrapper(this) {

            @Override
            public void quickLoginSuccess(UserModel user) {
                super.quickLoginSuccess(user);
                loginUser = user;
                AccountUtil.getInstance().setLoginUid(loginUser.getUid(), true);
                // Set here because the quick path never goes through doLogin, which is the only
                // other place loginType is assigned.
                loginType = SOURCE_QUICK;
                onLoginSuccess();
            }

            @Override
            public void quickLoginFailed(int code, String message) {
                super.quickLoginFailed(code, message);
                loginType = SOURCE_QUICK;
                onLoginFailed(message);
            }

            @Override
            public void loginSuccess(UserModel user) {
                super.loginSuccess(user);
                loginUser = user;
                AccountUtil.getInstance().setLoginUid(user.getUid(), true);
                onLoginSuccess();
            }

            @Override
            public void loginFailed(int code, String message) {
                super.loginFailed(code, message);
                onLoginFailed(message);
            }

            @Override
            public void getSmsCaptchaSuccess(Response response) {
                super.getSmsCaptchaSuccess(response);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                // Code 0 means the code was sent: a message is shown, the resend countdown starts
                // and focus moves to the code field. Every other code writes the server message
                // under the phone field.
                if (response.getCode() == 0) {
                    MsgUtilsWrapper.showMsg(activityRef.get(), "验证码已发送", mLlMain);
                    mSmsSendTv.startCountdown();
                    focusCodeInput();
                } else if (response.getCode() == -125) {
                    mTelErrorTv.setText(response.getMessage());
                } else {//发送失败
                    mTelErrorTv.setText(response.getMessage());
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String message) {
                super.getSmsCaptchaFailed(code, message);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                // Code -171 opens the LoginVerification dialog instead of showing an error, but
                // only while the fragment is not being removed and the activity is not finishing.
                if (code == -171 && !isRemoving() && !activityRef.get().isFinishing()) {//弹出验证码
                    Log.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification");
                    SLog.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification ");
                    // The listener runs once the verification dialog has requested the code; it
                    // repeats the success steps (countdown, focus) after checking the fragment
                    // still exists.
                    LoginVerification loginVerificationDialog = new LoginVerification(activityRef.get(), phoneNumber, captchaType, new LoginVerification.Listener() {
                        @Override
                        public void onQueriedSmsCode() {
                            if (fragmentRef == null || fragmentRef.get() == null) {
                                return;
                            }
                            smsCodeQueried = true;
                            mSmsSendTv.startCountdown();
                            focusCodeInput();
                        }
                    });
                    loginVerificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    // Focus is cleared from both fields before the verification dialog opens.
                    if (mTelEdt != null) {
                        mTelEdt.clearFocus();
                    }
                    if (mVerCodeEdt != null) {
                        mVerCodeEdt.clearFocus();
                    }
                    loginVerificationDialog.show();
                } else {//异常
                    if (mTelErrorTv != null) {
                        mTelErrorTv.setText(message);
                    }
                }
            }
        };
        // Created last so the presenter holds the fully built wrapper.
        accountPresenter = new AccountPresenter(accountView);
    }

    /**
     * Reports a failed login (isSuccess "1") with the current source, type and activity id, then
     * hides the progress view and shows the message.
     */
    private void onLoginFailed(String message) {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType(loginType == SOURCE_PASSWORD ? "0" : "2").setActId(activityId).setIsSuccess("1");
        ReportUtil.reportLogin(reportInfo);
        dismissProgress();
        showMessage(message);
    }

    private void onLoginSuccess() {
        // Skips everything once the fragment is gone; the progress view is hidden before the
        // context check so it does not stay up when the method returns early.
        if (fragmentRef != null && fragmentRef.get() != null) {
            dismissProgress();
            if (getContext() == null) {
                return;
            }
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            reportInfo.setFrom(fromSource).setType(loginType == SOURCE_PASSWORD ? "0" : "2").setActId(activityId);
            // A success callback with a null user is treated as a failure: reported with isSuccess
            // "1" and shown as a failure message.
            if (loginUser == null) {
                reportInfo.setIsSuccess("1");
                ReportUtil.reportLogin(reportInfo);
                showMessage("登录失败");
                return;
            }
            // The user is saved and the member id and push alias are set before
            // LoginOrLogoutEvent(0) is posted, so subscribers, including this fragment's own
            // jumpToDestination, run after the account is stored.
            AccountUtil.getInstance().saveUser(loginUser);
            InnoManager.setMemberId(loginUser.getMemberId());
            PushHelper.getInstance().setPushAlias();

            EventBus.getDefault().post(new LoginOrLogoutEvent(0));
            reportInfo.setIsSuccess("0");
            ReportUtil.reportLogin(reportInfo);
            // The boolean passed is true only when fromSource equals "42".
            QttLiveManager.getInstance().onLogin(ContextUtil.getContext(), TextUtils.equals(fromSource, "42"));
            // First-time users from code or quick login: finishOnDismiss is cleared so onDismiss
            // does not finish LoginActivity, which then shows the random nickname. The cast
            // requires the host to be a LoginActivity.
            if ((loginType == SOURCE_PASSWORD || loginType == SOURCE_QUICK) && loginUser.getIsFirst() == 1) {
                Variables.finishOnDismiss.set(false);
                ((LoginActivity) activityRef.get()).showRandNickname(loginUser.getRandNickname());
                dismiss();
                return;
            }
            // Regular success path; dismissing here lets onDismiss finish the activity and run
            // post-login actions with loginUser set.
            MsgUtilsWrapper.showMsg(getContext(), "登录成功", mLlMain);
            dismiss();
        }
    }

    /**
     * Moves focus to the code field with the caret at the end of any existing text, and clears
     * both error labels.
     */
    private void focusCodeInput() {
        mVerCodeEdt.requestFocus();
        String text = mVerCodeEdt.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            mVerCodeEdt.setSelection(text.length());
        }
        mTelErrorTv.setText("");
        mCodeErrorTv.setText("");
    }

    @Override
    public void onDestroy() {
        // LoginClosedEvent is posted before super.onDestroy; clearing fragmentRef afterwards makes
        // pending presenter and verification callbacks return early.
        EventBus.getDefault().post(new LoginClosedEvent());
        super.onDestroy();
        fragmentRef.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        // A transparent window background lets the panel's rounded-corner drawable show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // An empty click listener makes the panel clickable, so taps on it are consumed there and
        // do not reach the view beneath it.
        mLlMain.setOnClickListener(v -> {
        });

        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom-sheet style: tapping mTouchOutside dismisses, the window spans the full width at
        // the bottom, and the panel opens expanded.
        if (loginStyle == STYLE_BOTTOM_SHEET) {
            mTouchOutside.setOnClickListener(view -> dismiss());
            params.gravity = Gravity.BOTTOM;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            // BottomSheetBehavior.from requires mLlMain to be a child of a CoordinatorLayout with
            // that behavior set in the layout.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(mLlMain);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    DebugLoggerHelper.log("--onStateChanged--newState--" + newState);
                    // Swiping the sheet until it is hidden dismisses the dialog; this relies on
                    // setHideable(true) below.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
            behavior.setHideable(true);
            // Exposes a dismiss action to accessibility services, since the drag gesture alone
            // cannot be performed through them.
            ViewCompat.setAccessibilityDelegate(mLlMain, new
                    AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                            info.setDismissable(true);
                        }

                        @Override
                        public boolean performAccessibilityAction(View host, int action, Bundle args) {
                            if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                                LoginDialogFragment.this.dismiss();
                                return true;
                            }
                            return super.performAccessibilityAction(host, action, args);
                        }
                    });


            // Consumes every touch on the panel, so touches on its background do not fall through.
            mLlMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View arg0, final MotionEvent arg1) {
                    return true;
                }
            });
        } else {
            // Centered style uses 80% of the screen width, e.g. 864 px on a 1080 px wide screen.
            params.gravity = Gravity.CENTER;
            params.width = (int) (ScreenUtil.getScreenWidth() * 0.8f);
        }
        // Height wraps the content in both styles; the attributes take effect only when written
        // back with setAttributes.
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugLoggerHelper.log("--LoginDialogFragment--onDismiss");
        super.onDismiss(dialog);
        // Hides the keyboard using mCloseBtn's window token, since the dialog may close while an
        // input has focus.
        KeyboardUtil.closeSoftKeyboard(mCloseBtn);
        // Finishes the host activity and runs post-login actions only when the shared flag is set;
        // the first-login path clears it so the activity survives. handle receives true whenever
        // loginUser is non-null.
        if (Variables.finishOnDismiss.get()) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
                DebugLoggerHelper.log("--LoginDialogFragment--onDismiss--done");
            }
            HandleAfterLoginActionManager.getInstance().handle(loginUser != null);
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initView(View view) {
        // The title feature is removed here, before the content is shown, so no dialog title bar
        // appears.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTitleTv.setText(titleText);
        // Chooses the background shape and the visible login area by style; the phone-lookup
        // callback later re-applies the same visibility.
        if (loginStyle == STYLE_BOTTOM_SHEET) {
            mLlMain.setBackgroundResource(R.drawable.bg_top_corner_white_20dp);
            mLlLoginAreaA.setVisibility(View.VISIBLE);
            mLlLoginAreaB.setVisibility(View.GONE);
        } else {
            mLlMain.setBackgroundResource(R.drawable.bg_corner_white_20dp);
            mLlLoginAreaA.setVisibility(View.GONE);
            mLlLoginAreaB.setVisibility(View.VISIBLE);
        }
        mTelEdt.addTextChangedListener(telTextWatcher);
        mVerCodeEdt.addTextChangedListener(codeTextWatcher);

        // Each input's underline is marked selected while that input has focus; the null checks
        // cover focus changes arriving after views are unbound.
        mTelEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mTelLine == null) {
                return;
            }
            mTelLine.setSelected(hasFocus);
        });
        mVerCodeEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mCodeLine == null) {
                return;
            }
            mCodeLine.setSelected(hasFocus);
        });

        // The agreement box starts checked, so the login button depends only on input length until
        // the user unchecks it.
        mArgCheckBox.setSelected(true);
        mArgCheckBox.setImageResource(R.drawable.icon_login_checked);
        // Toggling re-evaluates the code-login button as checkbox AND loginReady, while the
        // quick-login button follows the checkbox alone.
        mArgCheckBox.setOnClickListener(v -> {
            if (mLoginBtn == null || mBtnQuickLogin == null) {
                return;
            }
            boolean selected = !v.isSelected();
            mArgCheckBox.setSelected(selected);
            mArgCheckBox.setImageResource(selected ? R.drawable.icon_login_checked : R.drawable.icon_login_uncheck);
            mLoginBtn.setEnabled(selected && loginReady);
            mBtnQuickLogin.setEnabled(selected);
        });
        captchaType = 7;
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            // The source defaults to "1" and the activity id to "0"; a source of "H5" in any
            // letter case is reported as "12".
            fromSource = bundle.getString(FROM_KEY, "1");
            activityId = bundle.getString("activity_id", "0");
            if (fromSource.equalsIgnoreCase("H5")) {
                fromSource = "12";
            }
            // Style and title come from the same bundle; a missing title falls back to the default
            // title string.
            loginStyle = bundle.getInt("extra_login_dialog_fragment_style", STYLE_BOTTOM_SHEET);
            titleText = bundle.getString("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_default));
        }
    }

    @OnClick({R2.id.login_close_btn, R2.id.fl_wechat_login_a, R2.id.login_btn, R2.id.login_sms_send_tv, R2.id.login_arg_tv, R2.id.login_title_tv, R2.id.tv_tip, R2.id.login_arg_serect_tv, R2.id.fl_quick_login_a, R2.id.ll_quick_login_b, R2.id.ll_wechat_login_b, R2.id.btn_quick_login})
    public void onClick(View v) {
        int id = v.getId();
        // Hides the keyboard before every dismissal or navigation it triggers.
        if (id == R.id.login_close_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            dismiss();
        } else if (id == R.id.fl_wechat_login_a || id == R.id.ll_wechat_login_b) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            // Launches the bind screen for a result with request code 1003; onActivityResult
            // matches this code to detect a successful login there.
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with(FROM_KEY, TextUtils.isEmpty(fromSource) ? "10" : fromSource)
                    .with("login_act_id", activityId)
                    .requestCode(1003)
                    .go(this);
        } else if (id == R.id.login_btn || id == R.id.btn_quick_login) {
            // In SMS mode the typed phone and code are submitted; in quick mode a progress view is
            // shown and a carrier token is requested.
            if (quickLoginState == 0) {
                KeyboardUtil.closeSoftKeyboard(mCloseBtn);
                loginWithCode(mTelEdt.getText().toString(), mVerCodeEdt.getText().toString());
            } else {
                showProgress();
                FastLoginService.getInstance().authorize(getContext(), new FastLoginAuthCallback() {

                    @Override
                    public void onAuthResult(int resultCode, String token, String operator, String message) {
                        DebugLoggerHelper.log("--FastLoginAuthCallback--operator--" + operator + "--resultCode--" + resultCode + "--message--" + message + "--t--" + token);
                        // A non-empty token is exchanged for a login through the presenter with
                        // the carrier's name; an empty token only hides the progress view, with no
                        // message shown.
                        if (!TextUtils.isEmpty(token)) {
                            accountPresenter.quickLogin(token, getOperatorCode());
                        } else {
                            dismissProgress();
                        }
                    }
                });
            }
        } else if (id == R.id.login_sms_send_tv) {
            // Double taps are ignored, and the number must pass isPhoneValid, which also requires
            // the agreement box to be checked, before a code is requested.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            phoneNumber = mTelEdt.getText().toString();
            if (!isPhoneValid(phoneNumber)) {
                return;
            }
            sendSmsCode(phoneNumber);
        } else if (id == R.id.login_arg_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getInstance(getActivity()).getArgument()).go(this);
        } else if (id == R.id.login_arg_serect_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getInstance(getActivity()).getArgumentSecret()).go(this);
        } else if (id == R.id.login_title_tv) {
            onTitleClick();
        } else if (id == R.id.tv_tip) {
            onTipClick();
        } else if (id == R.id.fl_quick_login_a || id == R.id.ll_quick_login_b){
            // Toggles between the SMS area and the quick-login panel. The quick button is
            // re-enabled from the agreement box each time, and both entry labels switch between
            // their two texts.
            mBtnQuickLogin.setEnabled(mArgCheckBox.isSelected());
            if (quickLoginState == 0) {
                quickLoginState = 1;
                mTvPhone.setText(quickLoginMobile);
                mTvOperator.setText(getOperatorName());
                mLlQuickLoginArea.setVisibility(View.VISIBLE);
                mIvQuickLoginIconB.setImageResource(R.drawable.login_icon_arrow_left);
                mTvQuickLoginB.setText("返回");
                mTvQuickLoginA.setText("返回");
                mTvQuickLoginA.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_icon_arrow_left, 0, 0, 0);
                // Both areas slide by the screen width minus 47 dp: with a 1080 px wide screen and
                // dp2px(47) = 141 px they move 939 px, quick panel in from the right and phone
                // area out to the left.
                ObjectAnimator animatorRight = ObjectAnimator.ofFloat(mLlQuickLoginArea, "translationX", ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f), 0);
                ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(mRlPhoneArea, "translationX", 0, -(ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f)));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animatorRight).with(animatorLeft);
                animatorSet.setDuration(300);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The phone area is hidden only after the slide ends, so it stays visible
                        // during the animation.
                        mRlPhoneArea.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            } else {
                // Reverse slide back to the SMS area; the phone area is made visible before
                // animating, and the quick panel is hidden once the animation ends.
                quickLoginState = 0;
                mTvPhone.setText(quickLoginMobile);
                mTvOperator.setText(getOperatorName());
                mRlPhoneArea.setVisibility(View.VISIBLE);
                mIvQuickLoginIconB.setImageResource(R.drawable.login_icon_phone);
                mTvQuickLoginB.setText("本机登录");
                mTvQuickLoginA.setText("本机登录");
                mTvQuickLoginA.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_icon_phone, 0, 0, 0);
                ObjectAnimator animatorRight = ObjectAnimator.ofFloat(mLlQuickLoginArea, "translationX", 0, ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f));
                ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(mRlPhoneArea, "translationX", -(ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f)), 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animatorRight).with(animatorLeft);
                animatorSet.setDuration(300);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLlQuickLoginArea.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * Maps the three known carrier codes to display names for the quick-login panel; a null, empty
     * or unknown code gives "".
     */
    private String getOperatorName() {
        String operator = "";
        if (!TextUtils.isEmpty(carrierCode)) {
            switch (carrierCode) {
                case "cmcc":
                    operator = "中国移动";
                    break;
                case "cucc":
                    operator = "中国联通";
                    break;
                case "ctcc":
                    operator = "中国电信";
                    break;
            }
        }
        return operator;
    }

    /**
     * Maps the same three carrier codes to the operator string sent with the quick-login token;
     * anything else gives "".
     */
    private String getOperatorCode() {
        String operator = "";
        if (!TextUtils.isEmpty(carrierCode)) {
            switch (carrierCode) {
                case "cmcc":
                    operator = "chinamobile";
                    break;
                case "cucc":
                    operator = "chinaunicom";
                    break;
                case "ctcc":
                    operator = "chinatelecom";
                    break;
            }
        }
        return operator;
    }

    // 2 秒内连续点击 6 次触发
    private void onTitleClick() {
        // Shifts the buffer left by one and appends the current time, so slot 0 holds the time of
        // the sixth-most-recent click.
        System.arraycopy(titleClickTimes, 1, titleClickTimes, 0, titleClickTimes.length - 1);
        titleClickTimes[titleClickTimes.length - 1] = SystemClock.uptimeMillis();
        // Fires when that oldest click falls inside the window. Example: clicks at 0, 300, 600,
        // 900, 1200 and 1500 ms give slot 0 = 0 ≥ 1500 − 2000, so it fires. The initial zeros
        // count as clicks at uptime 0.
        if (titleClickTimes[0] >= SystemClock.uptimeMillis() - CLICK_WINDOW_MS) {
            showPasswordDialog();
            // A fresh buffer means another full series of six clicks is needed before the dialog
            // opens again.
            titleClickTimes = null;
            titleClickTimes = new long[CLICK_COUNT];
        }
    }

    // 2 秒内连续点击 6 次触发
    private void onTipClick() {
        System.arraycopy(tipClickTimes, 1, tipClickTimes, 0, tipClickTimes.length - 1);
        tipClickTimes[tipClickTimes.length - 1] = SystemClock.uptimeMillis();
        // Same six-clicks-in-two-seconds test as the title, here opening the city picker.
        if (tipClickTimes[0] >= SystemClock.uptimeMillis() - CLICK_WINDOW_MS) {
            showCityDialog().show();
            tipClickTimes = null;
            tipClickTimes = new long[CLICK_COUNT];
        }
    }

    private void showPasswordDialog() {
        // For channels "1" and "-1" the environment dialog opens directly; for any other channel a
        // password prompt guards it.
        if (!TextUtils.equals(AppUtil.getChannel(getContext()), "1") && !TextUtils.equals(AppUtil.getChannel(getContext()), "-1")) {
            EditText editText = new EditText(getActivity());
            editText.setGravity(Gravity.CENTER);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle("请输入密码").setIcon(R.mipmap.ic_launcher).setView(editText).setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (editText == null) {
                            return;
                        }
                        // Only an exact match with the fixed string opens the environment dialog;
                        // anything else shows an error toast.
                        if (TextUtils.equals(editText.getText().toString(), "YOUR_DEBUG_PASSWORD")) {
                            showEnvDialog().show();
                        } else {
                            ToastUtil.showToast("密码错误");
                        }
                    }).setNegativeButton("取消", null).show();
        } else {
            showEnvDialog().show();
        }
    }

    private Dialog showEnvDialog() {
        // The first three items switch the environment and restart the app; the fourth item has no
        // action in the item handler, and the custom value is saved only through the positive
        // button when the text field is non-empty.
        String[] env = new String[]{"测试", "预发布", "正式", "自定义"};
        EditText editText = new EditText(getActivity());
        Dialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activityRef.get()).setTitle(TestEnvironmentUtil.getEnvName()).setItems(env, (dialog, which) -> {
                    if (which == 0) {
                        TestEnvironmentUtil.switchToTest();
                        MsgUtilsWrapper.showMsg(getContext(), "已切换到测试环境", mLlMain);
                        restartApp();
                    } else if (which == 1) {
                        TestEnvironmentUtil.switchToPre();
                        MsgUtilsWrapper.showMsg(getContext(), "已切换到预发布环境", mLlMain);
                        restartApp();
                    } else if (which == 2) {
                        TestEnvironmentUtil.switchToRelease();
                        MsgUtilsWrapper.showMsg(getContext(), "已切换到正式环境", mLlMain);
                        restartApp();
                    }
                })
                .setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(editText.getText())) {
                            TestEnvironmentUtil.setCustomEnv(editText.getText().toString());
                        }
                    }
                }).setCancelable(false).show();
        return alertDialog;
    }

    private Dialog showCityDialog() {
        // Choosing a city stores it in Variables and persists it under "custom_city"; the first
        // entry stores an empty string instead of its name.
        String[] env = new String[]{"大连市", "芜湖市", "绍兴市", "湖州市", "惠州市", "绵阳市", "济宁市", "长春市", "唐山市", "邯郸市", "盐城市", "江门市", "晋江市"};
        Dialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activityRef.get()).setTitle(TestEnvironmentUtil.getEnvName()).setItems(env, (dialog, which) -> {
                    if (which == 0) {
                        Variables.customCity = "";
                        SpUtil.putString("custom_city", Variables.customCity);
                    } else {
                        Variables.customCity = env[which];
                        SpUtil.putString("custom_city", Variables.customCity);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
        return alertDialog;
    }

    private void restartApp() {
        // App data is cleared and a restart requested before killProcess ends this process, so
        // nothing placed after killProcess would run.
        AppDataUtil.clear();
        AppRestartManager.getInstance().restart(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Checks run in order and stop at the first failure, writing its message under the phone
     * field: empty, then regex mismatch, then agreement box unchecked.
     */
    private boolean isPhoneValid(String tel) {
        if (TextUtils.isEmpty(tel)) {
            mTelErrorTv.setText("手机号不能为空");
            return false;
        } else if (!RegexUtil.isMobileNO(tel)) {
            mTelErrorTv.setText("您输入的手机号格式有误 请重新输入");
            return false;
        } else if (!mArgCheckBox.isSelected()) {
            mTelErrorTv.setText("请阅读并勾选用户协议");
            return false;
        }
        return true;
    }

    private void sendSmsCode(String tel) {
        // Resets the verification flag and remembers the number, which the -171 branch passes to
        // LoginVerification.
        smsCodeQueried = false;
        phoneNumber = tel;
        accountPresenter.getSmsCaptcha(tel, captchaType + "", "", "");
        Log.e("smsCaptcha", "getSmsCaptcha click tel = " + tel);
        SLog.e("smsCaptcha", "getSmsCaptcha click tel = " + tel);
    }

    private void loginWithCode(String tel, String code) {
        // Rapid repeat taps are dropped before any state changes; the phone number is then kept in
        // extraBundle.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        extraBundle = new Bundle();
        extraBundle.putString("extra_tel", tel);
        doLogin(SOURCE_PASSWORD, tel, code);
    }

    private void doLogin(int type, String tel, String password) {
        // Requires an application context and a connection; without a connection a message is
        // shown and no request is sent.
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isConnected(context)) {
            MsgUtilsWrapper.showMsg(context, "网络尚未连接", mLlMain);
            return;
        }
        // loginType and phoneNumber are set before the request so the callbacks, which read
        // loginType, see this attempt's values.
        showProgress();
        loginType = type;
        phoneNumber = tel;
        accountPresenter.login(tel, password, "", type);
    }

    /**
     * With no connection the network message replaces the given one, so a failure seen while
     * offline always shows the offline text.
     */
    private void showMessage(String message) {
        if (!NetworkUtil.isConnected(getContext())) {
            MsgUtilsWrapper.showMsg(activityRef.get(), "网络尚未连接", mLlMain);
            return;
        }
        MsgUtilsWrapper.showMsg(getContext(), message, mLlMain);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1003 with the success extra counts; loginUser gets an
        // empty UserModel so onDismiss passes true to the post-login handler.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1003 && data != null) {
                if (data.getBooleanExtra("extra_login_success", false)) {
                    loginUser = new UserModel();
                    dismiss();
                }
            }
        }
    }

    private TextWatcher telTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing clears the phone error; once 11 or more characters are entered, focus jumps
            // to the code field.
            mTelErrorTv.setText("");
            telInput = s.toString();

            if (telInput.length() >= 11 && !mVerCodeEdt.hasFocus()) {
                mVerCodeEdt.requestFocus();
            }

            // Until a code has been typed, edits to the phone field leave the login button state
            // unchanged.
            if (TextUtils.isEmpty(codeInput)) {
                return;
            }

            // Ready needs at least 11 phone characters and 4 code characters; the button is
            // enabled only when ready and the agreement box is checked, while loginReady keeps the
            // length result alone.
            if (TextUtils.isEmpty(telInput) || TextUtils.isEmpty(codeInput) || telInput.length() < 11 || codeInput.length() < 4) {
                mLoginBtn.setEnabled(false);
                loginReady = false;
            } else {
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                loginReady = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private String telInput, codeInput;

    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCodeErrorTv.setText("");

            codeInput = s.toString();

            // Same readiness test as the phone watcher, run on every code edit, so the button
            // follows whichever field changed last.
            if (TextUtils.isEmpty(telInput) || TextUtils.isEmpty(codeInput) || telInput.length() < 11 || codeInput.length() < 4) {
                mLoginBtn.setEnabled(false);
                loginReady = false;
            } else {
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                loginReady = true;
            }
            // The keyboard closes once 4 code characters are in, leaving the login button visible.
            if (codeInput.length() >= 4) {
                KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Type 0 is the value onLoginSuccess posts; only that type leads to the destination page.
        if (event.type == 0) {
            jumpToDestination();
        }
    }

    private void jumpToDestination() {
        if (activityRef != null && activityRef.get() != null) {
            if (getArguments() != null) {
                // The destination comes from the "destData" argument; disAbleLogin is called on it
                // before it is handed to RouterUtil.
                ApiRequest.PageSegue destData = (ApiRequest.PageSegue) getArguments().getSerializable("destData");
                if (destData != null) {
                    destData.disAbleLogin();
                    RouterUtil.openSpecifiedPage(activityRef.get(), destData);
                }
            }
        }
    }
}
