package com.norvarel.framework.router.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a route's parameters: from the extras (or a fragment's arguments), else from the query of the
 * route URI the page was opened with.
 */
public class RouteParams {

    private final Bundle extras;
    private final Uri data;

    private RouteParams(Bundle extras, Uri data) {
        this.extras = extras;
        this.data = data;
    }

    /**
     * No URI here, so a fragment reads its arguments only.
     */
    public static RouteParams getInstance(Bundle arguments) {
        return new RouteParams(arguments, null);
    }

    public static RouteParams getInstance(Intent intent) {
        // A null intent gives an instance whose getString always returns null.
        return intent == null ? new RouteParams(null, null) : new RouteParams(intent.getExtras(), intent.getData());
    }

    public String getString(String key) {
        // Extras win over the URI query, and any extra type is turned into text: an int extra 3
        // reads as "3".
        Object value = extras == null ? null : extras.get(key);
        if (value != null) {
            return value.toString();
        }
        // getQueryParameter only works on hierarchical URIs.
        if (data != null && data.isHierarchical()) {
            return data.getQueryParameter(key);
        }
        return null;
    }
}
