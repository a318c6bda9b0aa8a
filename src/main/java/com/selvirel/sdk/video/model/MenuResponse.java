package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

import java.util.List;

/**
 * Reply with the home channel menu, one ChannelModel per tab.
 */
public class MenuResponse extends Response {

    /**
     * Null when the reply has no data; otherwise one entry per tab.
     */
    private List<ChannelModel> data;

    public List<ChannelModel> getData() {
        return data;
    }
}
