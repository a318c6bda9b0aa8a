// Stand-in for the Tencent GDT ad SDK (com.qq.e): a splash ad. A plain ad shown in the given container for five
// seconds with a countdown; a tap on it is a click, a tap on the skip view ends it. Nothing leaves the machine.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {

    private static final long SHOW_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final View skipView;

    private final SplashADListener listener;

    private long remainingMs = SHOW_MS;

    private boolean dismissed;

    /**
     * appId, posId and fetchDelay are ignored in this stub, which never calls onNoAD; the real SDK
     * fetches the placement's ad within fetchDelay.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.skipView = skipView;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> {
            View ad = new View(container.getContext());
            ad.setOnClickListener(view -> listener.onADClicked());
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (skipView != null) {
                skipView.setOnClickListener(view -> dismiss());
            }
            listener.onADPresent();
            listener.onADExposure();
            tick();
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        listener.onADTick(remainingMs);
        if (remainingMs <= 0) {
            dismiss();
            return;
        }
        remainingMs -= 1000;
        handler.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }
}
