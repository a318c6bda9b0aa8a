// Stand-in for the Pangolin ad SDK's shell API (com.ttshell): the ad loader. Each load answers its listener on the
// main thread (posted) with as many plain ads as the slot asks for, built from the slot's code id; nothing leaves
// the machine.
package com.ttshell.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.ttshell.sdk.api.model.TTObSlot;

import java.util.ArrayList;
import java.util.List;

public class TTObNative {

    public interface FeedObListener {

        void onError(int code, String message);

        void onFeedObLoad(List<TTFeedOb> ads);
    }

    public interface DrawFeedObListener {

        void onError(int code, String message);

        void onDrawFeedObLoad(List<TTDrawFeedOb> ads);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadFeedOb(TTObSlot slot, FeedObListener listener) {
        mainHandler.post(() -> {
            List<TTFeedOb> ads = new ArrayList<>();
            for (int index = 0; index < slot.getObCount(); index++) {
                ads.add(new TTFeedOb(slot.getCodeId(), index));
            }
            listener.onFeedObLoad(ads);
        });
    }

    public void loadDrawFeedOb(TTObSlot slot, DrawFeedObListener listener) {
        mainHandler.post(() -> {
            List<TTDrawFeedOb> ads = new ArrayList<>();
            for (int index = 0; index < slot.getObCount(); index++) {
                ads.add(new TTDrawFeedOb(slot.getCodeId(), index));
            }
            listener.onDrawFeedObLoad(ads);
        });
    }
}
