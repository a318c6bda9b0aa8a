// Stand-in for the Pangolin ad SDK's shell API (com.ttshell): a native ad, plain and built from the load that made
// it. Registering views makes its events happen: a show once the container is on screen, clicks on the views.
package com.ttshell.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeOb {

    public interface ObInteractionListener {

        void onObShow(TTNativeOb ad);

        void onObClicked(View view, TTNativeOb ad);

        void onObCreativeClick(View view, TTNativeOb ad);
    }

    private final String title;

    private final String description;

    TTNativeOb(String codeId, int index) {
        title = "Ad " + (index + 1);
        description = "Slot " + codeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return "Pangolin";
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, ObInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(clicked -> listener.onObClicked(clicked, this));
            }
        }
        for (View view : creativeViews) {
            if (view != null) {
                view.setOnClickListener(clicked -> listener.onObCreativeClick(clicked, this));
            }
        }
        container.post(() -> listener.onObShow(this));
    }
}
