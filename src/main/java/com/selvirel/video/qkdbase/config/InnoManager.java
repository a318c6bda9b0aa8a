/*
 * Passes the channel, and the user id when someone is logged in, to the Inno SDK as values.
 * isInnoOpen is set true only when the SDK returns a non-empty tuid.
 */
package com.selvirel.video.qkdbase.config;

import android.content.Context;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.AppUtil;

/**
 * Inno 反作弊 SDK: 渠道和登录用户的 id 交给 SDK
 */
public class InnoManager {

    /* SDK 已就绪(拿到设备 tuid) */
    public static boolean isInnoOpen;

    public static void init(Context context) {
        InnoMain.setValueMap("ch", AppUtil.getChannel(context));
        if (AccountUtil.getInstance().isLogin()) {
            setMemberId(AccountUtil.getInstance().getUserId());
        }
        isInnoOpen = !TextUtils.isEmpty(InnoMain.loadTuid(context));
    }

    public static void setMemberId(String memberId) {
        InnoMain.setValueMap("member_id", memberId);
    }
}
