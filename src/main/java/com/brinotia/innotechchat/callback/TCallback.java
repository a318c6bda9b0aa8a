package com.brinotia.innotechchat.callback;

/**
 * Receives the server's reply to a command, parsed to T.
 */
public interface TCallback<T> {

    /**
     * Called on the chat-reader thread with the parsed data.
     */
    void onSuccess(T t);

    /**
     * code is the server's nonzero code, or -1 when the connection dropped.
     */
    void onError(int code, String msg);
}
