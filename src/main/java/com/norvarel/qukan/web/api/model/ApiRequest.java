package com.norvarel.qukan.web.api.model;

import java.io.Serializable;
import java.util.HashMap;

public class ApiRequest {

    /**
     * A page to open: its qkan:// route and the parameters to pass, and whether the user must log in first.
     */
    public static class PageSegue implements Serializable {
        public String target;
        /**
         * Values go into the route as extras.
         */
        public HashMap<String, Object> params = new HashMap<>();
        public boolean needLogin;

        /** The login is done: open the page itself next time. */
        public void disAbleLogin() {
            // Without this the login page would send the user to login again.
            needLogin = false;
        }
    }
}
