/*
 * Turns a parameter map into a form-encoded request body. Pairs appear in the map's iteration
 * order, and both keys and values are URL-encoded, so a space becomes "+".
 */
package com.selvirel.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class BodyFormatUtil {

    /**
     * The params as an application/x-www-form-urlencoded body (k1=v1&k2=v2, UTF-8 encoded; null values as "").
     */
    public static String toFormString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // A null map gives an empty body instead of throwing.
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The separator goes before every pair except the first, so {a=1, b=null} becomes
                // "a=1&b=" with no leading or trailing ampersand.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch should not be
            // reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
