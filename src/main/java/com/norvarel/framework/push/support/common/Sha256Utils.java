package com.norvarel.framework.push.support.common;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Sha256Utils {

    /** Hex HMAC-SHA256 of content with key. */
    public static String sha256(String content, String key) throws Exception {
        // Key and content are both UTF-8 encoded; a null key or null content throws.
        byte[] keyBytes = key.getBytes("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA256");
        // HMAC pads the key with zeros, so an empty key equals one zero byte (SecretKeySpec refuses empty keys)
        mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes("UTF-8"))) {
            // Two lowercase hex digits per byte, so the result is always 64 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
