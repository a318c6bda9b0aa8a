package com.brinotia.innotechchat.data;

/**
 * Marks the thread read up to the message id {@code offset}.
 */
public class UpdateThreadOffsetRequest {

    /**
     * Gson sends both fields; a null session is left out of the JSON.
     */
    private Session session;
    private long offset;

    public UpdateThreadOffsetRequest(Session session, long offset) {
        this.session = session;
        this.offset = offset;
    }
}
