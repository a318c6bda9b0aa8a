package com.selvirel.video.qkdbase.presenter;

/**
 * Checks for a newer app version.
 */
public interface IVersionCheckPresenter {

    /** ConfigEvent.type of a version-check answer */
    int CONFIG_TYPE_VERSION = 1;

    /**
     * from is sent to the backend with the installed version code.
     */
    void checkVersion(int from);

    /**
     * True only after an answer that offers a newer version flagged as forced.
     */
    boolean isForceUpdate();

    void onDestroy();
}
