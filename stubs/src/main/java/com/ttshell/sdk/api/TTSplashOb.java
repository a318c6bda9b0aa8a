// Stand-in for the Pangolin ad SDK's shell API (com.ttshell): a splash ad. A plain full-size view; once shown it
// reports a show, a tap on it is a click. The app runs the countdown and skip itself.
package com.ttshell.sdk.api;

import android.content.Context;
import android.view.View;

public class TTSplashOb {

    private static final int INTERACTION_LANDING_PAGE = 3;

    public interface ObInteractionListener {

        void onObClicked(View view, int interactionType);

        void onObShow(View view, int interactionType);
    }

    private final View splashView;

    TTSplashOb(Context context) {
        splashView = new View(context);
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(ObInteractionListener listener) {
        splashView.setOnClickListener(view -> listener.onObClicked(view, INTERACTION_LANDING_PAGE));
        splashView.post(() -> listener.onObShow(splashView, INTERACTION_LANDING_PAGE));
    }
}
