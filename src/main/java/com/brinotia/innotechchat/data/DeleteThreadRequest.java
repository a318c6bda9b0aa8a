/*
 * Request body whose only field is the session of the thread to delete.
 */
package com.brinotia.innotechchat.data;

public class DeleteThreadRequest {

    private Session session;

    public DeleteThreadRequest(Session session) {
        this.session = session;
    }
}
