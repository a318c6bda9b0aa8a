package com.selvirel.video;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric, the app's host here, gives the app no native library folder: Fresco's SoLoader runs in its
 * test mode (System.loadLibrary) instead of scanning that folder.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Flags are ignored; the only effect is the switch to test mode.
     */
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
