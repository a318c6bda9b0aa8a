// Stand-in for the Pangolin ad SDK's shell API (com.ttshell): the ad loader. Each load answers its listener on the
// main thread (posted) with as many plain ads as the slot asks for, built from the slot's code id (a splash load:
// one splash ad, or an error for an empty code id); nothing leaves the machine.
package com.ttshell.sdk.api;

import android.content.Context;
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

    public interface SplashObListener {

        void onError(int code, String message);

        void onSplashObLoad(TTSplashOb ad);
    }

    private static final int NO_AD = 20001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    public TTObNative(Context context) {
        this.context = context.getApplicationContext();
    }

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

    /**
     * timeoutMs is ignored in this stub; in the real SDK it limits how long the splash load may
     * take.
     */
    public void loadSplashOb(TTObSlot slot, SplashObListener listener, int timeoutMs) {
        mainHandler.post(() -> {
            if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                listener.onError(NO_AD, "no ad for code id");
            } else {
                listener.onSplashObLoad(new TTSplashOb(context));
            }
        });
    }
}
