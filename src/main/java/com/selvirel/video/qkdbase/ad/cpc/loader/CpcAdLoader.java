/*
 * Requests one CPC ad. It builds a request from CpcAdFactory, listens for its content, and wraps a
 * good bundle into a CpcResponse for the caller. A null bundle, or one carrying lastError, goes to
 * onLoadFailed with that message.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import com.iclicash.advlib.core.AdRequest;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.weiqi.slog.SLog;

/**
 * 通过cpc sdk请求一条广告
 */
public class CpcAdLoader {

    private static final int AD_TYPE_FEED = 1;

    public interface OnCpcAdListener {
        void onLoadSuccess(int index, AdConstants.AdPlot plot, CpcResponse response);

        void onLoadFailed(String msg);
    }

    /**
     * @param isLongVideo 长视频要横图, 小视频要竖图
     */
    public void load(boolean isLongVideo, int requestIndex, String slotId, AdConstants.AdPlot plot, OnCpcAdListener listener) {
        AdRequest request = CpcAdFactory.getInstance().createRequest();
        request.bindAdContentListener(bundle -> {
            if (bundle == null || bundle.lastError != null) {
                listener.onLoadFailed(bundle == null ? "no content" : bundle.lastError);
                return;
            }
            CpcResponse response = new CpcResponse();
            // requestId joins plot and requestIndex; for example, index 0 gives an id ending in
            // "-0".
            response.requestId = plot + "-" + requestIndex;
            response.adSlotId = slotId;
            // The request travels with the response because the splash banner is handed it through
            // setAdRequest.
            response.adRequest = request;
            response.iCliBundle = bundle;
            if (CpcAdFactory.getInstance().isDebug()) {
                SLog.d("CpcAdLoader", "loaded " + response.requestId + " slotId=" + slotId + " title=" + bundle.title);
            }
            listener.onLoadSuccess(requestIndex, plot, response);
        });
        // Asks for 640x360 for long videos and 360x640 otherwise; the content listener is bound
        // above, before the request is invoked.
        request.InvokeADV(slotId, AD_TYPE_FEED, isLongVideo ? 640 : 360, isLongVideo ? 360 : 640);
    }
}
