// Stand-in for the CPC ad SDK (com.iclicash.advlib): holder of the banner's and the ad request's listener types.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class ICliUtils {

    public interface AdContentListener {

        // the loaded ad; its lastError is set when no ad came
        void onContentDelivered(ICliBundle bundle);
    }

    public interface BannerStateListener {

        void onADShown();

        void onADDeliveredResult(boolean success, String message);

        void onADEventTriggered(int event, Bundle extras);
    }
}
