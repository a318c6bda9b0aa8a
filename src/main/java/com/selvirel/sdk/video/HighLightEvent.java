package com.selvirel.sdk.video;

/**
 * UI highlight signal (tab badge, intro, card dialog close ...), told apart by type.
 */
public class HighLightEvent {

    public int type;
    public Object data;

    /**
     * Each setter returns this, so an event can be built and posted in one expression.
     */
    public HighLightEvent type(int type) {
        this.type = type;
        return this;
    }

    public HighLightEvent data(Object data) {
        this.data = data;
        return this;
    }
}
