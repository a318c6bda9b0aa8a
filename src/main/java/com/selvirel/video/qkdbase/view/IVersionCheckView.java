/*
 * Receives each outcome of the version check, the upgrade download and the update dialog,
 * including whether the user chose to ignore the new version.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.VersionCheckBody;

/**
 * 版本检查和升级下载的结果
 */
public interface IVersionCheckView {

    void onVersionChecked(VersionCheckBody body);

    void onVersionCheckFailed();

    void onVersionCheckCancel();

    void onDownloadFailed();

    void onDownloadInterrupted();

    void onUpdateDialogDismiss(boolean isIgnoreNewVersion);

    /** 版本检查结束且无强制升级: 继续启动时的其他请求 */
    void startInitRequests();
}
