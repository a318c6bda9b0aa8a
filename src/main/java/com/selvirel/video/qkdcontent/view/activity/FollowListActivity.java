/*
 * Shows the list of followed accounts by hosting a single list fragment under a fixed title,
 * inside a layout with one fragment container.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.fragment.FollowListFragment;
import com.tencent.bugly.crashreport.CrashReport;

@Route("qkan://app/follow_list")
public class FollowListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initTitle() {
        setTitleText("我的关注");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If base creation throws, the error is printed and sent to the crash reporter, and
        // handleCreateFailure runs; the early return keeps the fragment transaction off a
        // half-built activity.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            handleCreateFailure();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, new FollowListFragment())
                .commitAllowingStateLoss();
        // Runs the add at once, so the fragment is in place before onCreate returns;
        // commitAllowingStateLoss avoids an exception if state was already saved.
        fragmentManager.executePendingTransactions();
    }
}
