// Stand-in for the Tencent GDT ad SDK (com.qq.e): the native ("unified") ad loader. loadData answers its listener
// on the main thread (posted) with as many plain ads as asked for, built from the placement id; an empty
// placement id gets an error. Nothing leaves the machine.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private static final int NO_AD = 5004;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String posId;

    private final NativeADUnifiedListener listener;

    /**
     * context and appId are ignored in this stub; the real SDK uses them to request the
     * placement's ads.
     */
    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(posId) || count <= 0) {
                listener.onNoAD(new AdError(NO_AD, "no ad for placement " + posId));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                ads.add(new NativeUnifiedADData(posId, index));
            }
            listener.onADLoaded(ads);
        });
    }
}
