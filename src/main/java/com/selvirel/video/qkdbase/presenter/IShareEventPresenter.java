package com.selvirel.video.qkdbase.presenter;

import android.app.Activity;

import com.selvirel.share.model.BusinessBody;

import java.util.List;

public interface IShareEventPresenter {

    /** shareType 0 opens the share panel with the tools; a share target (1 WeChat, 2 Moments ...) shares at once. */
    void share(Activity activity, String from, int shareType, String url, String title, String desc, String extra,
               String img, List<Integer> tools, BusinessBody body);

    /**
     * Always goes straight to the target and skips the panel. platform uses the same numbers as a
     * positive shareType.
     */
    void shareToPlatform(Activity activity, String from, int platform, String url, String title, String desc,
                         String img, BusinessBody body);

    void setPvId(String pvId);

    void onDestroy();
}
