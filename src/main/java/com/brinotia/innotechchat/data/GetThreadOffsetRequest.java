/*
 * Request body pairing a session with its is_group flag, both fixed by the constructor.
 */
package com.brinotia.innotechchat.data;

public class GetThreadOffsetRequest {

    private Session session;
    private boolean is_group;

    public GetThreadOffsetRequest(Session session, boolean isGroup) {
        this.session = session;
        this.is_group = isGroup;
    }
}
