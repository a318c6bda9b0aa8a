/*
 * Receives the history list; UserPresenter passes an empty list, never null.
 */
package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.user.model.HistoryVideoModel;

import java.util.List;

/**
 * "我的"页的观看历史
 */
public interface IUserView {

    void showHistory(List<HistoryVideoModel> data);
}
