package com.selvirel.sdk.author;

/**
 * Author API reply; carries the id of the request it answers.
 */
public class AuthorEvent {

    public int type;
    /**
     * Lets a listener skip replies to requests it did not send.
     */
    public int requestId;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
    public Object ext;
    /** true when the data comes from the local cache rather than the server */
    public boolean cache;

    public boolean isCache() {
        return cache;
    }
}
