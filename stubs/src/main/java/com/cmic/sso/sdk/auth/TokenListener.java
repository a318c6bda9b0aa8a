// Stand-in for China Mobile's one-tap login SDK (CMCC SSO) callback, which no registry serves.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    /** The SDK's answer as JSON ("resultCode" first). */
    void a(JSONObject json);
}
