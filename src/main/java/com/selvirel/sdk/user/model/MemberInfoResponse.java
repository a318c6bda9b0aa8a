package com.selvirel.sdk.user.model;

import com.selvirel.sdk.Response;

/**
 * Reply of the member and guest info calls.
 */
public class MemberInfoResponse extends Response {

    /**
     * Null when the reply has no data field.
     */
    private MemberInfo data;

    public MemberInfo getData() {
        return data;
    }
}
