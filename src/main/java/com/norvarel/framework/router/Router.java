/*
 * Routes strings to registered Activity and Fragment classes. Route tables fill one shared map
 * under its lock. A Request collects extras from the query string and from with, then either
 * starts the matched Activity or creates the matched Fragment. Matching ignores query and fragment
 * and allows one trailing slash; a route without a class of the needed kind is logged and ignored.
 */
package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.norvarel.framework.router.template.RouteTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps qkan:// routes to Activities and Fragments. The modules' RouteTables are registered at app start;
 * Router.build(route) then opens the Activity or makes the Fragment, with the route's query parameters
 * and the with(...) entries as extras or arguments.
 */
public class Router {

    private static final String TAG = "Router";
    /**
     * All access locks on the map itself, so registration and lookup never see it half filled.
     */
    private static final Map<String, Class<?>> ROUTES = new HashMap<>();

    public static void handleRouteTable(RouteTable table) {
        synchronized (ROUTES) {
            table.handle(ROUTES);
        }
    }

    public static IRouter build(String route) {
        return new Request(route);
    }

    /** The class registered for the route, matched without its query and fragment; null when none. */
    static Class<?> match(Uri uri) {
        if (uri == null) {
            return null;
        }
        String key = uri.toString();
        int end = key.length();
        for (char c : new char[]{'?', '#'}) {
            int at = key.indexOf(c);
            end = at >= 0 ? Math.min(end, at) : end;
        }
        key = key.substring(0, end);
        synchronized (ROUTES) {
            Class<?> target = ROUTES.get(key);
            if (target == null && key.endsWith("/")) {
                target = ROUTES.get(key.substring(0, key.length() - 1));
            }
            return target;
        }
    }

    private static class Request implements IRouter {
        private final Uri uri;
        private final Bundle extras = new Bundle();
        private int flags;
        private int requestCode = -1;

        Request(String route) {
            uri = route == null ? null : Uri.parse(route);
            // Query values are stored as strings; opaque URIs such as mailto:x are skipped because
            // Uri refuses query lookups on them.
            if (uri != null && uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    extras.putString(name, uri.getQueryParameter(name));
                }
            }
        }

        @Override
        public IRouter with(String key, Object value) {
            if (value == null || value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                extras.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else if (value instanceof Bundle) {
                // Tested ahead of Parcelable because a Bundle is also Parcelable; this keeps it a
                // nested bundle.
                extras.putBundle(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("Router cannot pass " + value.getClass().getName() + " for " + key);
            }
            return this;
        }

        @Override
        public IRouter with(Bundle bundle) {
            if (bundle != null) {
                // Same-named keys are overwritten, including query parameters, so the latest value
                // wins.
                extras.putAll(bundle);
            }
            return this;
        }

        @Override
        public IRouter addFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        @Override
        public IRouter requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        private Intent intent(Context context) {
            Class<?> target = match(uri);
            // A route mapped to a Fragment, or to nothing, gives no intent, so go does nothing.
            if (target == null || !Activity.class.isAssignableFrom(target)) {
                Log.w(TAG, "no activity for route " + uri);
                return null;
            }
            Intent intent = new Intent(context, target);
            // The full route, query included, also becomes the intent's data.
            intent.setData(uri);
            intent.putExtras(extras);
            intent.addFlags(flags);
            return intent;
        }

        @Override
        public void go(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = intent(context);
            if (intent == null) {
                return;
            }
            if (context instanceof Activity) {
                // A request code of 0 or more asks for a result; the default -1 starts normally.
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // Android requires a new task when starting an Activity from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        @Override
        public void go(Fragment fragment) {
            // A null or detached fragment has no context, so nothing starts.
            Context context = fragment == null ? null : fragment.getContext();
            Intent intent = context == null ? null : intent(context);
            if (intent == null) {
                return;
            }
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        }

        @Override
        public Object getFragment(Context context) {
            Class<?> target = match(uri);
            // The arguments are a copy, so later with calls on this request leave the fragment
            // unchanged.
            Bundle args = new Bundle(extras);
            if (target != null && Fragment.class.isAssignableFrom(target)) {
                // Fragment.instantiate needs a public no-argument constructor on the target.
                return Fragment.instantiate(context, target.getName(), args);
            }
            Log.w(TAG, "no fragment for route " + uri);
            return null;
        }
    }
}
