/*
 * A refresh header view that inflates its layout into itself and shows a status text for each
 * refresh state. The spinner is visible only while refreshing. SmartRefreshLayout calls
 * onStateChanged on each state change and onFinish when a refresh ends, then waits the returned
 * milliseconds before sliding the header away.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.video.qkdbase.R;

/**
 * The app's refresh header: a status line with a spinner while refreshing.
 */
public class CustomRefreshLayoutHeaderNew extends LinearLayout implements RefreshHeader {

    private static final int FINISH_DURATION = 300;

    private final ProgressBar mProgress;
    protected final TextView mText;

    public CustomRefreshLayoutHeaderNew(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, this);
        mProgress = findViewById(R.id.widget_refresh_progress);
        mText = findViewById(R.id.widget_refresh_text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState newState) {
        // Every other state keeps the last text, so the finish text set by onFinish stays while
        // the header closes.
        mProgress.setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
        if (newState == RefreshState.PullDownToRefresh) {
            mText.setText(R.string.widget_refresh_pull);
        } else if (newState == RefreshState.ReleaseToRefresh) {
            mText.setText(R.string.widget_refresh_release);
        } else if (newState == RefreshState.Refreshing) {
            mText.setText(R.string.widget_refresh_refreshing);
        }
    }

    @Override
    public int onFinish() {
        mText.setText(R.string.widget_refresh_finish);
        // The layout uses this value as the start delay of its closing animation, so the finish
        // text shows for 300 ms before the content moves back.
        return FINISH_DURATION;
    }
}
