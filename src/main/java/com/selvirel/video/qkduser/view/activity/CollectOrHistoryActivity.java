/*
 * The collect route's page: getLayoutId gives the shared activity_user_page layout, and clearTitle
 * sets title_collect_or_history as the title text, so only the title tells it apart.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 收藏与历史
 * Deeplink：qkan://app/collect
 */
@Route("qkan://app/collect")
public class CollectOrHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_collect_or_history));
    }
}
