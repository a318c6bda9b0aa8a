/*
 * A routed page with the shared activity_user_page layout; its clearTitle override sets the title
 * text from title_grievance, and its route is its only other distinct part.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 申诉
 * Deeplink：qkan://app/grievance
 */
@Route("qkan://app/grievance")
public class GrievanceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_grievance));
    }
}
