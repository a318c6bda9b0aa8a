// Stand-in for the Pangolin SDK's network library (adnet): a failed request (Volley's VolleyError).
package com.bytedance.sdk.adnet.err;

import com.bytedance.sdk.adnet.core.j;

public class VAdError extends Exception {

    public VAdError(Throwable cause) {
        super(cause);
    }

    /**
     * Drops the response, which VolleyError keeps.
     */
    public VAdError(j response) {
        super("HTTP " + response.a);
    }
}
