// Stand-in for the CPC ad SDK (com.iclicash.advlib): the SDK's entry point, which hands out ad requests.
package com.iclicash.advlib.core;

import android.content.Context;

public class ICliFactory {

    public static final String NO_AD = "no ad";

    public ICliFactory(Context context) {
    }

    public AdRequest getADRequest() {
        return new AdRequest();
    }
}
