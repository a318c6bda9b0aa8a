// Stand-in for the Pangolin SDK's bitmap helper (openadsdk.utils.BitmapUtils).
package com.bytedance.sdk.openadsdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    // the bitmap encoded as PNG (lossless; keeps transparency)
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
