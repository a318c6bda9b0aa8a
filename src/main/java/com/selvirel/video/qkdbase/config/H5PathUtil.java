/*
 * Gives the in-app web page addresses from the h5_url section of the cold-start config, read again
 * from the cache on every call. A missing section acts as an empty one. Agreement and privacy fall
 * back to the API host plus a fixed path, and the other getters return an empty string instead of
 * null.
 */
package com.selvirel.video.qkdbase.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.util.ColdStartCacheManager;

/**
 * 应用内 H5 页面地址, 来自冷启动配置的 "h5_url"; 未配置时为空串 (用户协议和隐私政策为后台的默认页)
 */
public class H5PathUtil {

    private static final H5PathUtil INSTANCE = new H5PathUtil();

    public static H5PathUtil getInstance(Context context) {
        return INSTANCE;
    }

    private static H5UrlBody config() {
        H5UrlBody body = ColdStartCacheManager.getInstance().getH5UrlBody();
        // With an empty body, every getter sees null.
        return body == null ? new H5UrlBody() : body;
    }

    private static String orEmpty(String url) {
        return url == null ? "" : url;
    }

    public String getArgument() {
        return orDefault(config().getArgument(), "/h5/agreement.html");
    }

    public String getArgumentSecret() {
        return orDefault(config().getArgumentSecret(), "/h5/privacy.html");
    }

    /** 首次启动时冷启动配置还没到, 用后台(随环境设置)上的默认页 */
    private static String orDefault(String url, String path) {
        // Example: an empty agreement URL yields apiHost followed by /h5/agreement.html.
        return TextUtils.isEmpty(url) ? UrlConstants.apiHost + path : url;
    }

    /** 视频申诉页, 带上视频 id */
    public String getVideoAppealWithId(String videoId) {
        String url = config().getVideoAppeal();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The id is added as an encoded query parameter after any query the configured URL already
        // has.
        return Uri.parse(url).buildUpon().appendQueryParameter("id", videoId).build().toString();
    }

    public String getActInvite() {
        return orEmpty(config().getActInvite());
    }

    public String getWallet() {
        return orEmpty(config().getWallet());
    }

    public String getWithdraw() {
        return orEmpty(config().getWithdraw());
    }

    public String getMessage() {
        return orEmpty(config().getMessage());
    }

    public String getFeedback() {
        return orEmpty(config().getFeedback());
    }
}
