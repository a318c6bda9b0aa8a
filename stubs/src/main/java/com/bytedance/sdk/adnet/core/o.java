// Stand-in for the Pangolin SDK's network library (adnet): its log (Volley's VolleyLog).
package com.bytedance.sdk.adnet.core;

import android.util.Log;

import java.util.Locale;

public class o {

    public static void c(String format, Object... args) {
        Log.e("adnet", String.format(Locale.US, format, args));
    }
}
