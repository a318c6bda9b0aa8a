/*
 * ChatManager parses cmd 13 reply data into this; offset reads 0 when absent.
 */
package com.brinotia.innotechchat.data;

public class GetThreadOffsetResponse {

    private Session session;
    private long offset;

    public long getOffset() {
        return offset;
    }
}
