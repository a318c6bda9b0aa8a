package com.selvirel.video.qkdbase.util.sharedpreferenceimpl;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class SharedPreferencesHelper {

    /**
     * SharedPreferencesImpl reads and writes the system's shared_prefs XML (string sets need API 11),
     * so the app can switch between it and the system's implementation.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The file the system keeps the named preferences in: <data dir>/shared_prefs/<name>.xml. */
    public static File getPrefsFile(Context context, String name) {
        return new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), name + ".xml");
    }
}
