/*
 * Sends push relation requests (open, alias bind, tag reset) through a Retrofit API built on
 * HttpConnector's shared client. Each call writes its fields into a JSON text that is signed,
 * builds headers carrying the app key, a timestamp and that signature, and sends a parameter map
 * with the same fields plus a notification status of "valid" or "noperm". All three use the
 * "_prod" key.
 */
package com.selvirel.sdk.push.service;

import android.content.Context;
import android.os.Build;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NotificationUtil;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.common.Sha256Utils;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.TagReqItem;
import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PushRequestService extends BaseQkdHttpService {

    /**
     * tag 和 alias 上报需要的数据节点名称
     */
    private final static String KEY_NAME = "keyname";
    private final static String KEY_REGISTER = "register";
    private final static String KEY_STATUS = "status";
    private final static String KEY_ALIAS = "alias";
    private final static String KEY_TAG_CATEGORIES = "tag_categories";
    private final static String KEY_TAG_VALUES = "tag_values";
    /**
     * Computed once when this class loads, from InternalManager's appKey, so InternalManager must
     * be set up first; later appKey changes are not picked up.
     */
    public static String TEST_APP_KEY = InternalManager.getInstance().appKey + "_test";
    public static String PROD_APP_KEY = InternalManager.getInstance().appKey + "_prod";

    private static class InstanceHolder {
        /**
         * Creating the API touches HttpConnector.InstanceHolder, which builds the shared client if
         * it does not exist yet.
         */
        private static final IPushRequestService api = HttpConnector.InstanceHolder.retrofit.create(IPushRequestService.class);
    }

    public static Call<Response> openRelation(String category, String tag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_NAME, category);
            jsonObject.put(KEY_REGISTER, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlConstants.pushHost + "/v1/relationRegister/open";
        // Only keyname and register are signed; the status added to params below is not part of
        // the signed text.
        String signature = buildSignature(PROD_APP_KEY, url, jsonObject.toString());
        HashMap<String, String> headers = buildHeaders(PROD_APP_KEY, signature);
        final HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_NAME, category);
        params.put(KEY_REGISTER, tag);
        // Reflects notification permission at the moment of the call.
        params.put(KEY_STATUS, NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.api.openRelation(UrlConstants.pushHost, params, headers);
    }

    public static Call<Response> bindAlias(String category, String alias, String tag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_NAME, category);
            // The alias argument goes under "register" and the tag argument under "alias", in both
            // the signed JSON and the params.
            jsonObject.put(KEY_REGISTER, alias);
            jsonObject.put(KEY_ALIAS, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlConstants.pushHost + "/v1/relationAlias/bind";
        String signature = buildSignature(PROD_APP_KEY, url, jsonObject.toString());
        HashMap<String, String> headers = buildHeaders(PROD_APP_KEY, signature);
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_NAME, category);
        params.put(KEY_REGISTER, alias);
        params.put(KEY_ALIAS, tag);
        params.put(KEY_STATUS, NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.api.bindAlias(UrlConstants.pushHost, params, headers);
    }

    public static Call<Response> resetTags(String category, String tagId, List<String> tags) {

        // Null or empty tags give null instead of a Call, so callers must check before enqueueing.
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        // Every tag gets category "default"; the next loop copies tags and categories side by side
        // so both lists pair by index, e.g. tags [a, b] give tag_categories [default, default] and
        // tag_values [a, b].
        final List<String> tagCategories = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            tagCategories.add("default");
        }
        TagReqItem tagReqItem = new TagReqItem();
        tagReqItem.keyname = category;
        tagReqItem.register = tagId;
        final List<String> tagValues = new ArrayList<>();
        List<String> newTagCategories = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            tagValues.add(tags.get(i));
            newTagCategories.add(tagCategories.get(i));
        }
        tagReqItem.tag_categories = newTagCategories;
        tagReqItem.tag_values = tagValues;

        String url = UrlConstants.pushHost + "/v1/relationTag/reset";
        // The signed text is TagReqItem serialized by JSONUtils, while the request carries the
        // params map with the same four names plus status.
        String signature = buildSignature(PROD_APP_KEY, url, JSONUtils.toJSON(tagReqItem));
        HashMap<String, String> headers = buildHeaders(PROD_APP_KEY, signature);
        final HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_TAG_CATEGORIES, newTagCategories);
        params.put(KEY_TAG_VALUES, tagValues);
        params.put(KEY_NAME, category);
        params.put(KEY_REGISTER, tagId);
        params.put(KEY_STATUS, NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.api.resetTags(UrlConstants.pushHost, params, headers);
    }

    /**
     * 构建 X- 开头的请求头
     */
    public static HashMap<String, String> buildHeaders(String appKey, String signature) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("X-APP", appKey);
        // Formatted separately from the timestamp inside buildSignature.
        headers.put("X-TIMESTAMP", formatTimestamp(String.valueOf(System.currentTimeMillis())));
        headers.put("X-ACCESSKEY", "");
        headers.put("X-SIGNATURE", signature);
        headers.put("Content-Type", "application/json");

        // X- headers are always set; the D- device headers are added only when a context is
        // available.
        final Context context = ContextUtil.getContext();
        if (context != null) {
            headers.put("D-DC", DeviceUtil.getDeviceCode(context));
            headers.put("D-UUID", DeviceUtil.getUUID(context));
            headers.put("D-TK", OSUtil.getDeviceToken(context));

            final List<String> tags = new ArrayList<>();
            tags.add("ON_" + "android");
            tags.add("OV_" + Build.VERSION.RELEASE);
            tags.add("AV_" + InternalManager.getInstance().appVersion);
            // Example: build version "1.2-3" becomes "BV_1_2_3" and model "Pixel 7-a" becomes
            // "MO_Pixel7_a"; the OS release is used as is.
            tags.add("BV_" + InternalManager.getInstance().buildVersion.replace("-", "_").replace(".", "_"));
            tags.add("MA_" + Build.MANUFACTURER.replace(" ", ""));
            tags.add("BR_" + Build.BRAND.replace(" ", ""));
            tags.add("MO_" + Build.MODEL.replace(" ", "").replace("-", "_"));

            // All tags go into one comma-separated header value.
            headers.put("D-TAGS", PushUtil.join(",", tags.toArray()));
        }
        return headers;
    }

    /**
     * 将时间戳格式化成 yyyy-MM-dd HH:mm:ss 形式
     * 如果时间戳为0，即不传递时间戳，返回结果也是0
     */
    public static String formatTimestamp(String timestamp) {
        // "0" passes through, and any unparseable input such as "abc" also yields "0"; other
        // values format to whole seconds in the device's default time zone.
        if ("0".equals(timestamp)) {
            return "0";
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long ts = new Long(timestamp);
            String date = simpleDateFormat.format(new Date(ts));
            return date;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 生成签名
     */
    public static String buildSignature(String appKey, String url, String content) {
        String timestamp = formatTimestamp(String.valueOf(System.currentTimeMillis()));
        // Example: key K, URL U, formatted time T and content C give the hashed text "POST U\nK
        // T\nC".
        String sha256Content = "POST " + url + "\n" + appKey + " " + timestamp + "\n" + content;
        String sign = null;
        try {
            sign = Sha256Utils.sha256(sha256Content, "");
        } catch (Exception e) {
            e.printStackTrace();
            sign = "";
        }
        return sign;
    }
}
