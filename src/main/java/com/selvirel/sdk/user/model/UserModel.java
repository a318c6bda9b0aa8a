/*
 * Room entity for the signed-in user's profile, one row per member id in user_info. Room reads and
 * writes the public fields directly, so renaming or retyping a field changes the table schema. The
 * getters are plain reads, and the login account name is exposed under a getter with a different
 * name.
 */
package com.selvirel.sdk.user.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 登录用户信息, 存于 AccountDatabase 的 user_info 表(列名即字段名)
 */
@Entity(tableName = "user_info")
public class UserModel {
    @PrimaryKey
    @NonNull
    public String memberId = "";
    public String token;
    public String nickname;
    public int sex;
    public String avatar;
    public String tag;
    public String birth;
    public String telephone;
    public String education;
    public String career;
    public int isBindWX;
    public int isbindTel;
    public String wxNickname;
    public String loginUserName;
    public String profile;
    public int isBindZfb;
    public String zfbNickname;
    public int nickNameReviewStatus;
    public int avatarReviewStatus;
    public int profileReviewStatus;
    public String tips;
    public int isFirst;
    public double amount;
    public String uid;
    public String randNickname;

    @NonNull
    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public String getUid() {
        return uid;
    }

    public String getRandNickname() {
        return randNickname;
    }

    // 登录用的账号名
    public String getMemberName() {
        // Returns loginUserName, not memberId or nickname.
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }
}
