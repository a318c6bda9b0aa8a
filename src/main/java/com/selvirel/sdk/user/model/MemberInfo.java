/*
 * Gson-mapped profile page payload that bundles the user record, carousel, menu and invite code.
 * The avatar and nickname accessors read through the nested user record and return null when the
 * reply had none, so callers need not null-check it first.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * "我的"页的会员信息: 用户资料、轮播图、菜单和邀请码
 */
public class MemberInfo {
    @SerializedName("member_info")
    private UserModel userModel;
    @SerializedName("loop_pic")
    private List<LoopPicItem> loopPic;
    @SerializedName("menu")
    private List<MenuItem> menu;
    @SerializedName("invite_code")
    private String inviteCode;

    public UserModel getUserModel() {
        return userModel;
    }

    public List<LoopPicItem> getLoopPic() {
        return loopPic;
    }

    public List<MenuItem> getMenu() {
        return menu;
    }

    public String getAvatar() {
        return userModel == null ? null : userModel.getAvatar();
    }

    public String getNickname() {
        return userModel == null ? null : userModel.getNickname();
    }

    public String getInviteCodeNoEmpty() {
        // Never returns null. A missing invite code becomes an empty string, which is safe to show
        // directly.
        return inviteCode == null ? "" : inviteCode;
    }
}
