// Stand-in for the Pangolin ad SDK's shell API (com.ttshell): a feed ad. A plain large-image ad that opens a page
// (no app download, no video).
package com.ttshell.sdk.api;

import android.view.View;

import com.ttshell.sdk.api.model.TTObImage;

import java.util.Collections;
import java.util.List;

public class TTFeedOb extends TTNativeOb {

    public interface VideoObListener {

        void onVideoObStartPlay(TTFeedOb ad);

        void onVideoObPaused(TTFeedOb ad);

        void onVideoObContinuePlay(TTFeedOb ad);

        void onProgressUpdate(long current, long duration);

        void onVideoObComplete(TTFeedOb ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad(TTFeedOb ad);
    }

    private static final int INTERACTION_LANDING_PAGE = 3;

    private static final int IMAGE_MODE_LARGE = 3;

    // a 1x1 grey PNG, so image loaders have a local picture to show
    private static final TTObImage IMAGE = new TTObImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    TTFeedOb(String codeId, int index) {
        super(codeId, index);
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public TTObImage getIcon() {
        return IMAGE;
    }

    public List<TTObImage> getImageList() {
        return Collections.singletonList(IMAGE);
    }

    // the ad's own view, which only video ads have
    public View getObView() {
        return null;
    }

    public void setVideoObListener(VideoObListener listener) {
        // an image ad plays no video, so it has no video events
    }

    public void setDownloadListener(TTObAppDownloadListener listener) {
        // not an app ad, so it has no download events
    }
}
