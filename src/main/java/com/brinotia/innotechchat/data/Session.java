package com.brinotia.innotechchat.data;

/**
 * A conversation: the user and the peer (and their customer-service ids).
 */
public class Session {

    private String uid;
    private String csid;
    private String peer_uid;
    private String peer_csid;

    /**
     * csid and peer_csid stay null here, and Gson by default leaves null fields out of the JSON.
     */
    public Session(String uid, String peerUid) {
        this.uid = uid;
        this.peer_uid = peerUid;
    }

    public Session(String uid, String peerUid, String peerCsid) {
        this(uid, peerUid);
        this.peer_csid = peerCsid;
    }
}
