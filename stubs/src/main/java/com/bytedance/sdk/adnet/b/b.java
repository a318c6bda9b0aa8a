// Stand-in for the Pangolin SDK's network library (adnet): its header parser (Volley's HttpHeaderParser).
package com.bytedance.sdk.adnet.b;

import com.bytedance.sdk.adnet.core.j;

import java.util.Map;

public class b {

    // an answer the queue may keep and serve until it expires
    public static class Entry {

        public final j response;

        public final long expires;

        Entry(j response, long expires) {
            this.response = response;
            this.expires = expires;
        }
    }

    // the charset the Content-Type header names, ISO-8859-1 (HTTP's default) when none
    public static String a(Map<String, String> headers) {
        String type = headers == null ? null : headers.get("Content-Type");
        if (type != null) {
            for (String param : type.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    // the answer as a cache entry fresh for its Cache-Control max-age; null when it may not be cached
    public static Entry a(j response) {
        String control = response.c == null ? null : response.c.get("Cache-Control");
        // A missing Cache-Control gives null here, whereas Volley's parser still caches by the
        // Expires header.
        if (control == null || control.contains("no-cache") || control.contains("no-store")) {
            return null;
        }
        for (String token : control.split(",")) {
            token = token.trim();
            if (token.startsWith("max-age=")) {
                try {
                    return new Entry(response, System.currentTimeMillis() + Long.parseLong(token.substring(8)) * 1000);
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
        }
        return null;
    }
}
