package com.selvirel.video.qkdbase.presenter;

import java.util.List;

/**
 * Uploads the push registration id, alias and tags to the backend.
 */
public interface IPushRequestPresenter {

    /**
     * regId and channel come back unchanged in every view callback for this request.
     */
    void openRegister(String regId, String channel);

    void bindAlias(String regId, String channel, String alias);

    void setTags(String regId, String channel, List<String> tags);
}
