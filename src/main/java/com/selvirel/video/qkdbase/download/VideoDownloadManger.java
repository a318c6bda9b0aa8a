package com.selvirel.video.qkdbase.download;

import com.selvirel.util.SpUtil;

/**
 * Offline video downloads. The "new download" mark is kept in preferences: set when a download completes, cleared
 * when the offline list is opened.
 */
public class VideoDownloadManger {

    private static final String KEY_NEW_DOWNLOAD = "key_offline_new_download";
    private static final VideoDownloadManger INSTANCE = new VideoDownloadManger();

    public static VideoDownloadManger getInstance() {
        return INSTANCE;
    }

    /** A download finished that the user has not looked at yet (the Me tab's red dot). */
    public boolean hasNewDownload() {
        // Read from preferences on every call, so it sees writes made elsewhere. False until the
        // flag is first written.
        return SpUtil.getBoolean(KEY_NEW_DOWNLOAD, false);
    }
}
