package com.selvirel.video.qkdbase.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import statistic.report.ReportUtil;

/**
 * A fragment whose view is the layout of getLayoutId(): onCreateView runs initData, inflates, binds the views
 * (ButterKnife), then runs initView and initEvents. Fragments with @Subscribe methods are on EventBus from onCreate
 * to onDestroy unless isEventBusEnabled() is false.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Request code the storage permission request goes out with.
     */
    private static final int REQUEST_STORAGE = 1003;

    /**
     * Weak, so holding the fragment does not keep a destroyed activity alive.
     */
    protected WeakReference<Activity> activityRef;
    protected Context context;
    protected View rootView;
    private Unbinder unbinder;
    private PermissionManager permissionManager;
    private ProgressDialog progressDialog;
    private boolean apmEnabled;

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected abstract void initView(View view);

    protected abstract void initEvents();

    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activityRef = new WeakReference<>(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from throwing, since EventBus
        // rejects registering one object twice.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe methods: nothing to receive
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before inflation, so it must not touch views. initView gets the views
        // already bound.
        initData();
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        initEvents();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissed first so the dialog does not outlive the view it covers. Unbinding then clears
        // the ButterKnife fields, because the fragment can outlive its view and get a new one from
        // onCreateView.
        dismissProgressDialog();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Paired with onCreate. The check is needed because fragments without @Subscribe methods
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** An APM page times its way from here to its first page of data. */
    protected void setApmEnabled(boolean enabled) {
        apmEnabled = enabled;
        // The key is the class's simple name plus "--firstPage", e.g. "HomeFragment--firstPage".
        // onFirstPageLoaded must stop the same key.
        if (enabled) {
            TimeConsumingHelper.getInstance().start(getClass().getSimpleName() + "--firstPage");
        }
    }

    /** The first page of data shows: an APM page reports how long it took. */
    protected void onFirstPageLoaded() {
        if (apmEnabled) {
            // Cleared first, so later pages or a second call report nothing until
            // setApmEnabled(true) starts a new timing.
            apmEnabled = false;
            String elapsed = TimeConsumingHelper.getInstance().stopAndLog(getClass().getSimpleName() + "--firstPage");
            ReportUtil.reportApm(new ReportInfo().setName(getClass().getSimpleName()).setDuration(elapsed));
        }
    }

    /** Shows a progress dialog until onDataLoaded(). */
    /** True when the user is logged in; otherwise opens the login page, telling it where the user came from. */
    protected boolean checkLogin(String from) {
        if (AccountUtil.getInstance().isLogin()) {
            return true;
        }
        Router.build("qkan://app/account_login").with("from", from).go(this);
        return false;
    }

    /** Closes the post card shown over this page, if any. */
    protected void hidePostCard() {
        PostCardManager.getInstance().handleBackPressed(getActivity());
    }

    /**
     * Shows a progress dialog the user cannot cancel. One dialog is made per fragment and reused;
     * only its message changes. Nothing shows when the activity is gone or finishing.
     */
    protected void showProgressDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /** The data arrived: the progress dialog goes away. */
    protected void onDataLoaded() {
        dismissProgressDialog();
    }

    /** The page's first data is shown: the APM "first content" point (once a session). */
    protected void trackFetchDataDone() {
        AppApmManager.getInstance().reportPoint(AppApmManager.POINT_51, getClass().getSimpleName());
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void requestStoragePermission(PermissionManager.OnPermissionListener listener) {
        // A new manager is made for each request, so results reach only the latest one.
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive before any storage request are not forwarded.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, false, false);
        }
    }
}
