package com.norvarel.framework.router;

import android.app.Activity;
import android.net.Uri;

import com.norvarel.qukan.web.api.model.ApiRequest;

import java.util.Map;

/**
 * Opens pages named by server links: a qkan:// route with query parameters, or a web address
 * (shown in the web page route).
 */
public class RouterUtil {

    /**
     * Route of the page that shows a web address; it reads the address from the "extra_web_url"
     * param.
     */
    private static final String WEB_ROUTE = "qkan://app/web_activity";
    private static final String LOGIN_ROUTE = "qkan://app/account_login";

    /** The page a link names; null when it is neither a qkan:// route nor an http(s) address. */
    public static ApiRequest.PageSegue parseUri(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return null;
        }
        String scheme = uri.getScheme().toLowerCase();
        ApiRequest.PageSegue segue = new ApiRequest.PageSegue();
        // An opaque URI such as "qkan:x" has no query to read, so it is rejected here.
        if ("qkan".equals(scheme) && uri.isHierarchical()) {
            segue.target = uri.buildUpon().clearQuery().build().toString();
            for (String name : uri.getQueryParameterNames()) {
                // A repeated name keeps only its first value.
                segue.params.put(name, uri.getQueryParameter(name));
            }
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            segue.target = WEB_ROUTE;
            segue.params.put("extra_web_url", uri.toString());
        } else {
            return null;
        }
        return segue;
    }

    public static void openSpecifiedPage(Activity activity, Uri uri) {
        // A link parseUri rejects opens nothing.
        openSpecifiedPage(activity, parseUri(uri));
    }

    /** Opens the page, or first the login page (which opens it after login) when the page needs one. */
    public static void openSpecifiedPage(Activity activity, ApiRequest.PageSegue segue) {
        // Nothing opens without an activity and a target.
        if (activity == null || segue == null || segue.target == null) {
            return;
        }
        if (segue.needLogin) {
            // The whole segue goes to the login page, which is why PageSegue is Serializable; the
            // page itself is not opened here.
            Router.build(LOGIN_ROUTE).with("destData", segue).go(activity);
            return;
        }
        IRouter router = Router.build(segue.target);
        for (Map.Entry<String, Object> param : segue.params.entrySet()) {
            router.with(param.getKey(), param.getValue());
        }
        router.go(activity);
    }
}
