/*
 * Request body wrapping one Msg as its msg field.
 */
package com.brinotia.innotechchat.data;

public class SendRequest {

    private Msg msg;

    public SendRequest(Msg msg) {
        this.msg = msg;
    }
}
