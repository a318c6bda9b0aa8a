// Stand-in for the CPC ad SDK (com.iclicash.advlib): one ad request. InvokeADV answers its listener on the main
// thread (posted) with a plain image ad built from the slot id; an empty slot id gets an error. Nothing leaves the
// machine.
package com.iclicash.advlib.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdRequest {

    // a 1x1 grey PNG, so image loaders have a local picture to show
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==";

    private static int served;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ICliUtils.AdContentListener listener;

    public void bindAdContentListener(ICliUtils.AdContentListener listener) {
        this.listener = listener;
    }

    public void InvokeADV(String adSlotId, int adType, int width, int height) {
        ICliBundle bundle = new ICliBundle();
        if (TextUtils.isEmpty(adSlotId)) {
            bundle.lastError = ICliFactory.NO_AD;
        } else {
            bundle.DataContent = 1;
            bundle.title = "Ad " + (++served) + " of slot " + adSlotId;
            bundle.bmpurlarr = new String[]{IMAGE};
            bundle.img_width = width;
            bundle.img_height = height;
            bundle.tbundle.putInt("interaction_type", 1);
        }
        ICliUtils.AdContentListener target = listener;
        mainHandler.post(() -> {
            if (target != null) {
                target.onContentDelivered(bundle);
            }
        });
    }
}
