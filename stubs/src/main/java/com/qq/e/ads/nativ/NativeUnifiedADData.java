// Stand-in for the Tencent GDT ad SDK (com.qq.e): a native ("unified") ad. A plain image ad built from its
// placement id and its index in the load; no app download, no video, nothing leaves the machine.
// Binding it makes the ad's events happen: exposure once the container is shown, a click on each clickable view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {

    private static final int PATTERN_IMAGE = 1;

    // a 1x1 grey PNG, so image loaders have a local picture to show
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==";

    private final String title;

    private final String desc;

    private NativeADEventListener eventListener;

    public NativeUnifiedADData(String posId, int index) {
        title = "Ad " + (index + 1);
        desc = "Placement " + posId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return PATTERN_IMAGE;
    }

    public String getImgUrl() {
        return IMAGE;
    }

    public String getIconUrl() {
        return IMAGE;
    }

    public List<String> getImgList() {
        return Collections.singletonList(IMAGE);
    }

    public boolean isAppAd() {
        return false;
    }

    // app status (installed, downloading...) only concerns app ads: 0 for this one
    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * logoParams is ignored in this stub, which adds no ad logo; the real SDK places its logo in
     * the container with them.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(clicked -> {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                });
            }
        }
        container.post(() -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    // back on screen: the SDK refreshes the ad's state, which listeners hear as a status change
    public void resume() {
        if (eventListener != null) {
            eventListener.onADStatusChanged();
        }
    }

    // the ad is done with: it reports no more events
    public void destroy() {
        eventListener = null;
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        // an image ad has no video to play
        mediaView.post(() -> listener.onVideoError(new AdError(1, "not a video ad")));
    }
}
