// Stand-in for the Pangolin SDK's network library (adnet): a retry policy (Volley's DefaultRetryPolicy).
package com.bytedance.sdk.adnet.core;

public class e {

    final int timeoutMs;

    final int maxRetries;

    final float backoff;

    public e(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoff = backoff;
    }
}
