/*
 * Builds the parameter map that backend requests start from, and signs it. buildCommonParams reads
 * app, device and account values into a new HashMap, and callers then add their own pairs.
 * signParams sorts the result and adds an MD5 "sign" computed over a canonical string. Only the
 * entries present when signParams runs are covered by the signature.
 */
package com.selvirel.sdk;

import android.content.Context;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the backend services: the parameters every API call carries, and their signature.
 */
public abstract class BaseQkdHttpService {

    /**
     * Leaves out the device details. Each call returns a new map, so callers can add their own
     * pairs without touching any shared state.
     */
    public static Map<String, Object> getCommonParams() {
        return buildCommonParams(false);
    }

    /** The common parameters; withDevice adds the device's model, maker and OAID (cold start). */
    public static Map<String, Object> buildCommonParams(boolean withDevice) {
        Context context = ContextUtil.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("version", AppUtil.getVersionCode());
        params.put("dtu", AppUtil.getChannel(context));
        params.put("uuid", DeviceUtil.getUUID(context));
        params.put("tk", OSUtil.getDeviceToken(context));
        params.put("token", AccountUtil.getInstance().getToken());
        // Seconds since the epoch, not milliseconds. Because it is one of the signed values, each
        // signature depends on the moment the map was built.
        params.put("time", System.currentTimeMillis() / 1000);
        if (withDevice) {
            params.put("device_code", DeviceUtil.getDeviceCode(context));
            params.put("device_model", OSUtil.getDeviceModel());
            params.put("manufacturer", OSUtil.getDeviceManufacturer());
            params.put("oaid", OSUtil.getOaid2());
        }
        return params;
    }

    /** Drops empty values, sorts by name and adds "sign": the MD5 of "k1=v1&k2=v2...". */
    public static Map<String, Object> signParams(Map<String, Object> params) {
        // The TreeMap sorts keys in natural String order, which fixes the order of the signed
        // string. Null values and any existing "sign" entry are skipped, so signing an already
        // signed map replaces its sign instead of hashing the old one.
        TreeMap<String, Object> signed = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null && !"sign".equals(entry.getKey())) {
                signed.put(entry.getKey(), entry.getValue());
            }
        }
        // Example: {time=1700, os=android, token=null} gives "os=android&time=1700". Values are
        // appended in their toString form, so an Integer 1 and a String "1" produce the same
        // signature.
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : signed.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The returned map is the sorted, filtered copy with sign added; the input map is left
        // unchanged.
        signed.put("sign", MD5Utils.getMD5Code(content.toString()));
        return signed;
    }
}
