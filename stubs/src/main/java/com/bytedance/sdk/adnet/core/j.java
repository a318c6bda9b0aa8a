// Stand-in for the Pangolin SDK's network library (adnet): a network answer (Volley's NetworkResponse).
package com.bytedance.sdk.adnet.core;

import java.util.Map;

public class j {

    public final int a;

    public final byte[] b;

    public final Map<String, String> c;

    public j(int statusCode, byte[] data, Map<String, String> headers) {
        a = statusCode;
        b = data;
        c = headers;
    }
}
