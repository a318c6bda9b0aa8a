package com.selvirel.sdk.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The handle of one backend request sent through QkdApi; the event that answers it carries the same requestId.
 */
public class EMRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * Ids start at 1. The counter is atomic, so concurrent requests never share an id before int
     * overflow.
     */
    public final int requestId = NEXT_ID.incrementAndGet();
}
