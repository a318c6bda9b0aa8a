/*
 * Handles view setup hooks, EventBus registration and a blocking progress dialog for dialog
 * fragments. onAttach keeps a weak reference to the host activity, and onCreateView runs the
 * subclass hooks. onDestroyView dismisses any progress dialog and unbinds the views, and onDestroy
 * leaves EventBus. The progress dialog is created on the first showProgress and reused after that.
 */
package com.selvirel.video.qkdbase.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A dialog fragment whose view is the layout of getLayoutId(). initData runs before the inflate, so a subclass can
 * pick its layout from its arguments; then the views are bound (ButterKnife) and initView and initEvents run.
 * Subclasses with @Subscribe methods are on EventBus from onCreate to onDestroy.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Held weakly, so a fragment that outlives its activity does not keep it in memory.
     */
    protected WeakReference<Activity> activityRef;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected abstract void initView(View view);

    protected abstract void initEvents();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getActivity once attached; the context argument is not read here.
        activityRef = new WeakReference<>(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register throws when the object is already registered, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe methods: nothing to receive
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before initView so that it can use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, so the dialog does not outlive its window.
        dismissProgress();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so that a second onDestroyView does not unbind again.
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected void showProgress() {
        // Nothing is shown for a missing or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Created once, with the base_loading message and not cancelable, so only dismissProgress
        // closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.base_loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
