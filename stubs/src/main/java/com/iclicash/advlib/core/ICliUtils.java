// Stand-in for the CPC ad SDK (com.iclicash.advlib): holder of the banner's listener type.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class ICliUtils {

    public interface BannerStateListener {

        void onADShown();

        void onADDeliveredResult(boolean success, String message);

        void onADEventTriggered(int event, Bundle extras);
    }
}
