/*
 * Hosts a sub-channel's video list and, in the same container, a video detail fragment.
 * showVideoDetail adds or reuses the detail fragment and hides the list. Back presses and
 * RemoveVideoDetailEvent hide the detail and show the list again. Both fragments are found by tag,
 * and detailShowing records which one is in front.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.SubChannelModel;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.fragment.LabelVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 子频道的视频列表页(extra_video_list_sub_channel), 点标题在本页打开视频详情, 关掉详情回到列表
 */
@Route("qkan://app/label_video_list")
public class LabelVideoListActivity extends BaseActivity {

    private static final String LIST_TAG = "fragment_label_video";
    private static final String DETAIL_TAG = "fragment_video_detail";

    /**
     * Decides whether Back and RemoveVideoDetailEvent return to the list or act as usual.
     */
    private boolean detailShowing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_page_container;
    }

    @Override
    public void initTitle() {
        SubChannelModel subChannel = (SubChannelModel) getIntent().getSerializableExtra("extra_video_list_sub_channel");
        setTitleText(subChannel == null ? "" : subChannel.getName());
    }

    @Override
    protected void initView() {
        // A list fragment the manager already holds under the tag is kept, so a second one is
        // never added.
        if (getSupportFragmentManager().findFragmentByTag(LIST_TAG) == null) {
            Fragment list = new LabelVideoFragment();
            list.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_video_page_container, list, LIST_TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void showVideoDetail(Bundle bundle) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment detail = manager.findFragmentByTag(DETAIL_TAG);
        if (detail == null) {
            detail = new VideoDetailFragment();
            detail.setArguments(bundle);
            transaction.add(R.id.fl_video_page_container, detail, DETAIL_TAG);
        } else {
            // A reused detail fragment keeps its Bundle object; only the contents are swapped for
            // the new video's arguments.
            detail.getArguments().clear();
            detail.getArguments().putAll(bundle);
            transaction.show(detail);
        }
        Fragment list = manager.findFragmentByTag(LIST_TAG);
        if (list != null) {
            // The list is hidden, not removed, so its state is still there when the detail closes.
            transaction.hide(list);
        }
        transaction.commitAllowingStateLoss();
        detailShowing = true;
    }

    private void showList() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment detail = manager.findFragmentByTag(DETAIL_TAG);
        Fragment list = manager.findFragmentByTag(LIST_TAG);
        if (detail != null) {
            transaction.hide(detail);
        }
        if (list != null) {
            transaction.show(list);
        }
        transaction.commitAllowingStateLoss();
        detailShowing = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveDetail(RemoveVideoDetailEvent event) {
        // Ignored while the list is already in front.
        if (detailShowing) {
            showList();
        }
    }

    @Override
    public void onBackPressed() {
        // With the detail in front, Back returns to the list instead of closing the activity.
        if (detailShowing) {
            showList();
        } else {
            super.onBackPressed();
        }
    }
}
