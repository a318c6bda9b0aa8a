package com.quaveza.performance;

import java.util.Map;

/**
 * The timing engine PerfSdk feeds with launch codes and page/web events.
 */
interface ITimeCalc {

    /**
     * Events are grouped by their group, the page key.
     */
    void onEvent(PerfEvent event);

    void onCode(int code, Map<String, String> params);

    /** Drops the node of a code from its group, so the flow moves on without it. */
    void forward(int code);

    void remapKey(int src, int dst);
}
