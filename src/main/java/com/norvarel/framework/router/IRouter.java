package com.norvarel.framework.router;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One route request, built by Router.build.
 */
public interface IRouter {

    /**
     * null and String values go in as strings; unsupported types throw IllegalArgumentException.
     */
    IRouter with(String key, Object value);

    /** Copies the bundle's entries into the request. */
    IRouter with(Bundle bundle);

    /**
     * Flags are OR-ed with any added earlier.
     */
    IRouter addFlags(int flags);

    /**
     * A negative code, the default -1, means a plain start with no result.
     */
    IRouter requestCode(int requestCode);

    /** Starts the route's Activity. */
    void go(Context context);

    /** Starts the route's Activity from the fragment (for a result when a request code is set). */
    void go(Fragment fragment);

    /** A new instance of the route's Fragment with the request's entries as arguments, or null. */
    Object getFragment(Context context);
}
