// Stand-in for the Android desugar runtime's ThrowableExtension (added by the build's desugaring, no registry serves it).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
