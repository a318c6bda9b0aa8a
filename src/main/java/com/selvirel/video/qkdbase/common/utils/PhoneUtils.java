/*
 * Copies plain text to the system clipboard with a null label; it does nothing when the context is
 * null or the clipboard service is unavailable.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Phone helpers.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** Puts the text on the system clipboard. */
    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
