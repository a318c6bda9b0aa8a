package com.selvirel.video.qkdbase.presenter;

/**
 * Checks for a newer app version.
 */
public interface IVersionCheckPresenter {

    void checkVersion(int from);

    boolean isForceUpdate();

    void onDestroy();
}
