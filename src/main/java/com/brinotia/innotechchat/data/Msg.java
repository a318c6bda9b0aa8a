/*
 * One chat message; the constructor sets only recipient and content, so id, sender and status keep
 * defaults until set or parsed.
 */
package com.brinotia.innotechchat.data;

public class Msg {

    private long msg_id;
    private String from_uid;
    private String to_uid;
    private String content;
    private int status;

    public Msg(String toUid, String content) {
        this.to_uid = toUid;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
