/*
 * ChatManager parses cmd 8 reply data into this; getMsgs is null when msgs is absent.
 */
package com.brinotia.innotechchat.data;

import java.util.List;

public class ThreadMsgsResponse {

    private Session session;
    private List<Msg> msgs;

    public List<Msg> getMsgs() {
        return msgs;
    }
}
