// Stand-in for the Pangolin SDK's network library (adnet): an answer that could not be parsed (Volley's ParseError).
package com.bytedance.sdk.adnet.err;

import com.bytedance.sdk.adnet.core.j;

public class e extends VAdError {

    public e(Throwable cause) {
        super(cause);
    }

    public e(j response) {
        super(response);
    }
}
