/*
 * Fetches the cold-start configuration once per home-page session and spreads it into the shared
 * cache and preferences. start sends a request only when the config is not ready and no call is
 * pending. The stored call also serves as a token, so a response is used only while its call is
 * still the current one. On success, apply writes every section and ready is set. Then, outside
 * the lock, the cache is marked ready, a ColdStartEvent is posted and the caller's runnable runs.
 * A failure only clears the call, so the next start tries again; release cancels and resets.
 */
package com.selvirel.video.qkdbase.config;

import android.os.Build;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.BuildConfig;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 冷启动配置: 请求 /app/coldStart, 各项配置存入 ColdStartCacheManager(和本地), 然后发 ColdStartEvent;
 * 请求失败时下次刷新列表再试
 */
public class ColdStartManager {

    private static final ColdStartManager INSTANCE = new ColdStartManager();

    /**
     * Non-null while a request is in flight; it is read and written only under this object's lock.
     */
    private Call<ColdStartResponse> call;
    /**
     * Volatile, so isReady can be read from any thread without taking the lock.
     */
    private volatile boolean ready;

    public static ColdStartManager getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    /** 拉取配置; 已就绪或请求中时不再请求. onReady 在配置生效后执行, 可为 null */
    public synchronized void start(final Runnable onReady) {
        if (ready || call != null) {
            return;
        }
        call = ConfigService.fetchColdStart(BuildConfig.VERSION_NAME, OSUtil.loadDeviceInfo(ContextUtil.getContext()),
                Build.VERSION.RELEASE, OSUtil.deviceTuidCache);
        call.enqueue(new Callback<ColdStartResponse>() {
            @Override
            public void onResponse(Call<ColdStartResponse> c, Response<ColdStartResponse> response) {
                ColdStartResponse body = response.body();
                synchronized (ColdStartManager.this) {
                    // A response for a call that release cancelled, or that a newer call replaced,
                    // is dropped so it cannot mark a later session ready.
                    if (call != c) {
                        return;
                    }
                    call = null;
                    // A missing, unsuccessful or empty body leaves ready false, so the next start
                    // sends a new request.
                    if (body == null || !body.success() || body.getData() == null) {
                        return;
                    }
                    apply(body.getData());
                    ready = true;
                }
                // These steps run after the synchronized block, so event subscribers and onReady
                // run without this object's lock held.
                ColdStartCacheManager.getInstance().setReady(true);
                EventBus.getDefault().post(ColdStartEvent.create(0));
                if (onReady != null) {
                    onReady.run();
                }
            }

            @Override
            public void onFailure(Call<ColdStartResponse> c, Throwable t) {
                synchronized (ColdStartManager.this) {
                    if (call == c) {
                        call = null;
                    }
                }
            }
        });
    }

    /** 刷新列表时: 配置还没拿到就再拉一次 */
    public void onFeedRequest(Runnable onReady) {
        start(onReady);
    }

    /** 主页销毁: 取消请求, 下次进入主页重新拉取 */
    public synchronized void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        // Clearing ready makes the next start fetch again, even after an earlier success.
        ready = false;
    }

    private static void apply(ColdStartModel model) {
        ColdStartCacheManager cache = ColdStartCacheManager.getInstance();
        // Each section is written to preferences as JSON under its key, and the same object goes
        // to the cache, so the stored copy matches the one in memory.
        cache.setPushConfig(save("key_push_config", model.getPushConfig()));
        cache.setTopToolTip(save("key_top_tool_tip", model.getmTopToolTip()));
        cache.setPlayerHardDecode(save("key_player_hard_decode", model.getmPlayerHardDecode()));
        cache.setUnlikeConfigList(save("key_dislike_config_list", model.getUnlikeConfigList()));
        cache.setUnlikeConfigDetail(save("key_dislike_config_detail", model.getUnlikeConfigDetail()));
        cache.setH5UrlBody(save("key_config_h5_url", model.getH5Url()));
        cache.setShareInviteBody(save("key_config_share_invite_img", model.getmShareInviteBody()));
        cache.setInternalConfig(save("key_internal_popup", model.getInternalConfig()));
        cache.setFloatConfig(save("key_float_config", model.getFloatConfig()));
        // The volume config is only stored in preferences; it is not put in the cache.
        save("key_volume_config", model.getVolumeConfig());
        cache.setAbGroup(saveString("key_ab_group", model.getAbGroup()));
        cache.setAbGroupAd(saveString("key_ab_group_ad", model.getAbGroupAd()));
        cache.setRegisterTime(saveString("key_register_time", model.getRegisterTime()));
        // The hobby config, AB test config and share flag are set even when null. The four
        // sections below keep their earlier cache value when they are missing.
        cache.setHobbyModel(model.getHobbyConfig());
        if (model.getMusicMode() != null) {
            cache.setMusicMode(model.getMusicMode());
        }
        if (model.getHomeRedConfig() != null) {
            cache.setHomeRedConfig(model.getHomeRedConfig());
        }
        if (model.getLiveConfig() != null) {
            cache.setLiveConfig(model.getLiveConfig());
        }
        if (model.getFollowConfig() != null) {
            cache.setFollowConfig(model.getFollowConfig());
        }
        AbTestConfig abTestConfig = model.getAbTestConfig();
        AbTestManager.getInstance().setConfig(abTestConfig);
        if (abTestConfig != null && abTestConfig.getAppApmConfig() != null) {
            abTestConfig.getAppApmConfig().save();
        }
        ShareEnableManager.getInstance().setShareEnable(model.getmShareEnable());
    }

    /**
     * A null value is stored as an empty string, which overwrites any earlier value for the key;
     * the value is returned unchanged so it can go straight into the cache setter.
     */
    private static <T> T save(String key, T value) {
        SpUtil.putString(key, value == null ? "" : JSONUtils.toJSON(value));
        return value;
    }

    private static String saveString(String key, String value) {
        SpUtil.putString(key, value == null ? "" : value);
        return value;
    }
}
