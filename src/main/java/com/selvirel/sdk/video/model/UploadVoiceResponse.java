package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

import java.io.Serializable;

/**
 * Reply to uploading a voice comment: where the audio file now lives.
 */
public class UploadVoiceResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Address of the stored audio; null when the server sends no url.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
