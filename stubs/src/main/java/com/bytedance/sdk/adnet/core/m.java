// Stand-in for the Pangolin SDK's network library (adnet): a parsed result or an error (Volley's Response).
package com.bytedance.sdk.adnet.core;

import com.bytedance.sdk.adnet.err.VAdError;

public class m<T> {

    public interface a<T> {

        void a(m<T> response);

        void b(m<T> response);
    }

    public final T a;

    // cache entry of the answer, null when it may not be cached
    public final com.bytedance.sdk.adnet.b.b.Entry b;

    public final VAdError c;

    private m(T result, com.bytedance.sdk.adnet.b.b.Entry entry, VAdError error) {
        a = result;
        b = entry;
        c = error;
    }

    public static <T> m<T> a(T result, com.bytedance.sdk.adnet.b.b.Entry entry) {
        return new m<>(result, entry, null);
    }

    public static <T> m<T> a(VAdError error) {
        return new m<>(null, null, error);
    }
}
