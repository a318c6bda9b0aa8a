/*
 * Each of three push uploads (registration, alias, tags) reports success or failure with the regId
 * and channel it sent; failures also carry the error code and message.
 */
package com.selvirel.video.qkdbase.view;

/**
 * Results of uploading the push registration, alias and tags.
 */
public interface IPushRequestView {

    void onOpenRegisterSuccess(String regId, String channel);

    void onOpenRegisterFailed(int errCode, String msg, String regId, String channel);

    void onBindAliasSuccess(String regId, String channel);

    void onBindAliasFailed(int errCode, String msg, String regId, String channel);

    void onSetTagsSuccess(String regId, String channel);

    void onSetTagsFailed(int errCode, String msg, String regId, String channel);
}
