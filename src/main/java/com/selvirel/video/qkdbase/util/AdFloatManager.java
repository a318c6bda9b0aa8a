/*
 * Lazily parses the home float layer config from the JSON stored in preferences under
 * key_ad_float_layer, and caches it in a holder-initialized singleton.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.AdFloatLayer;
import com.selvirel.util.SpUtil;

/**
 * 首页广告浮层的配置（冷启动配置 ad_float_layer，存于 SharedPreferences）
 */
public class AdFloatManager {

    private static final String CONFIG_KEY = "key_ad_float_layer";
    private AdFloatLayer config;

    private static class Holder {
        private static final AdFloatManager INSTANCE = new AdFloatManager();
    }

    public static AdFloatManager getInstance() {
        return Holder.INSTANCE;
    }

    public AdFloatLayer getConfig() {
        // While no JSON is stored, each call reads preferences again and returns null. Once
        // parsed, the cached object is returned and later changes to the stored JSON are not seen.
        if (config == null) {
            String json = SpUtil.get(CONFIG_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                config = JsonUtil.fromJson(json, AdFloatLayer.class);
            }
        }
        return config;
    }
}
