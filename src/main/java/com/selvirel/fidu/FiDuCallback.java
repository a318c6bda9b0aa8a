package com.selvirel.fidu;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Download results, called on the main thread.
 */
public interface FiDuCallback {

    /** The whole body is in the target file. */
    void onSuccess(Response response);

    /**
     * Reports a download that did not complete, with the request that was sent and the exception
     * behind it.
     */
    void onFailure(Request request, Exception e);

    /** Percent done, 0-100, when the size is known. */
    void onProgress(int progress);
}
