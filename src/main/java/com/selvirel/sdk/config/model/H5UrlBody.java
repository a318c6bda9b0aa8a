/*
 * Holds the H5 page addresses from the cold-start config as plain strings filled by Gson. Each
 * getter returns its field unchanged, so any address missing from the reply comes back as null.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 冷启动配置中的 H5 地址("h5_url")
 */
public class H5UrlBody {
    @SerializedName("argument")
    private String argument;// 用户协议
    @SerializedName("argument_secret")
    private String argumentSecret;// 隐私政策
    @SerializedName("video_appeal")
    private String videoAppeal;// 视频申诉
    @SerializedName("act_invite")
    private String actInvite;// 邀请好友
    /**
     * The wallet, withdraw and feedback addresses, like the others, are stored exactly as sent,
     * without validation.
     */
    @SerializedName("wallet")
    private String wallet;
    @SerializedName("withdraw")
    private String withdraw;
    @SerializedName("message")
    private String message;// 消息中心
    @SerializedName("feedback")
    private String feedback;

    public String getArgument() {
        return argument;
    }

    public String getArgumentSecret() {
        return argumentSecret;
    }

    public String getVideoAppeal() {
        return videoAppeal;
    }

    public String getActInvite() {
        return actInvite;
    }

    public String getWallet() {
        return wallet;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public String getMessage() {
        return message;
    }

    public String getFeedback() {
        return feedback;
    }
}
