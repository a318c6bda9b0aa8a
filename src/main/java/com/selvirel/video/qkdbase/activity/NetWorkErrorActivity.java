/*
 * Network error screen; the title bar shows the network-error string instead of an empty title.
 */
package com.selvirel.video.qkdbase.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.R;

/**
 * 网络异常页
 * Deeplink：qkan://app/network_error
 */
@Route("qkan://app/network_error")
public class NetWorkErrorActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_error;
    }

    /**
     * Called through initTitle during onCreate.
     */
    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.network_error));
    }
}
