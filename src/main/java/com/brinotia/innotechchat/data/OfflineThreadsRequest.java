package com.brinotia.innotechchat.data;

/**
 * Asks for the threads whose last message is newer than {@code last_msg_id}.
 */
public class OfflineThreadsRequest {

    /**
     * The field name is the JSON key Gson writes.
     */
    private long last_msg_id;

    public OfflineThreadsRequest(long lastMsgId) {
        this.last_msg_id = lastMsgId;
    }
}
