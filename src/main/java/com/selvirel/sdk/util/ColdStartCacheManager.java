/*
 * Holds app-wide configuration objects in one process-wide instance so callers can read them
 * without parsing them again. Each getter returns the in-memory field when it is set. When the
 * field is null (or empty, for the string values), the getter reads a JSON string under a fixed
 * key through SpUtil, parses it with JSONUtils via loadFromSp or loadListFromSp, and keeps the
 * result. Four setters (music mode, home red config, live config, follow config) also write the
 * object back as JSON under the key their getter reads, so those values come back after a restart.
 * All other setters change memory only. clearCache nulls a subset of fields so that their next
 * getter reads the stored copy again.
 */
package com.selvirel.sdk.util;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.config.model.FloatConfigModel;
import com.selvirel.sdk.config.model.FollowConfig;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.config.model.HomeRedConfig;
import com.selvirel.sdk.config.model.InternalConfig;
import com.selvirel.sdk.config.model.LiveConfigModel;
import com.selvirel.sdk.config.model.MusicMode;
import com.selvirel.sdk.config.model.PlayerHardDecode;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.config.model.TopToolTip;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.config.model.VolumeConfig;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.util.SpUtil;

import java.util.List;

/**
 * 冷启动配置缓存管理
 * 说明: 启动后加载的配置信息在此进行缓存方便读取, 统一管理
 */

public class ColdStartCacheManager {

    private PushConfig pushConfig;
    private TopToolTip topToolTip;
    private PlayerHardDecode playerHardDecode;
    private List<UnlikeConfigModel> unlikeConfigList;
    private List<UnlikeConfigModel> unlikeConfigDetail;
    private H5UrlBody h5UrlBody;
    private ShareInviteBody shareInviteBody;
    /**
     * An empty string counts as unset for both values, so the getters read the store again
     * whenever the cached value is empty.
     */
    private String abGroup, abGroupAd;
    private MusicMode musicMode;
    private String registerTime;
    private InternalConfig internalConfig;
    private HobbyModel hobbyModel;
    private FloatConfigModel floatConfig;
    private VolumeConfig volumeConfig;

    private LiveConfigModel liveConfig;

    private HomeRedConfig homeRedConfig;
    private FollowConfig followConfig;

    /**
     * Each of these keys is used by both the setter and the getter, so a value written by the
     * setter is the one the getter parses back.
     */
    private static final String musicModeKey = "key_music_mode";
    private static final String homeRedConfigKey = "key_home_red_config";
    private static final String followConfigKey = "key_follow_config";

    /**
     * Starts at 0 and changes only through setStatus; this class gives the number no meaning of
     * its own.
     */
    private int status = 0;

    private boolean isReady = false;

    /**
     * The JVM initializes Holder once, on the first call to getInstance, so the single instance is
     * created lazily without explicit locking.
     */
    private static class Holder {
        private static final ColdStartCacheManager instance = new ColdStartCacheManager();
    }

    public static ColdStartCacheManager getInstance() {
        return Holder.instance;
    }

    public void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setTopToolTip(TopToolTip topToolTip) {
        this.topToolTip = topToolTip;
    }

    public void setPlayerHardDecode(PlayerHardDecode playerHardDecode) {
        this.playerHardDecode = playerHardDecode;
    }

    public void setUnlikeConfigList(List<UnlikeConfigModel> unlikeConfigList) {
        this.unlikeConfigList = unlikeConfigList;
    }

    public void setUnlikeConfigDetail(List<UnlikeConfigModel> unlikeConfigDetail) {
        this.unlikeConfigDetail = unlikeConfigDetail;
    }


    public void setH5UrlBody(H5UrlBody h5UrlBody) {
        this.h5UrlBody = h5UrlBody;
    }

    public void setShareInviteBody(ShareInviteBody shareInviteBody) {
        this.shareInviteBody = shareInviteBody;
    }

    public void setAbGroup(String abGroup) {
        this.abGroup = abGroup;
    }

    public void setAbGroupAd(String abGroupAd) {
        this.abGroupAd = abGroupAd;
    }

    public void setMusicMode(MusicMode musicMode) {
        this.musicMode = musicMode;
        // The JSON is stored under musicModeKey, the same key getMusicMode falls back to when the
        // field is null.
        SpUtil.putString(musicModeKey, JSONUtils.toJSON(musicMode));
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setInternalConfig(InternalConfig internalConfig) {
        this.internalConfig = internalConfig;
    }

    public void setHobbyModel(HobbyModel hobbyModel) {
        this.hobbyModel = hobbyModel;
    }

    public void setHomeRedConfig(HomeRedConfig homeRedConfig) {
        this.homeRedConfig = homeRedConfig;
        SpUtil.putString(homeRedConfigKey, JSONUtils.toJSON(homeRedConfig));
    }

    public void setLiveConfig(LiveConfigModel liveConfig) {
        this.liveConfig = liveConfig;

        // This literal key must stay identical to the one in getLiveConfig, or a stored value will
        // not be read back.
        SpUtil.putString("key_live_config", JSONUtils.toJSON(liveConfig));
    }

    public void setFollowConfig(FollowConfig followConfig) {
        this.followConfig = followConfig;

        SpUtil.putString(followConfigKey, JSONUtils.toJSON(followConfig));
    }

    public PushConfig getPushConfig() {
        // If the stored string is empty or fails to parse, loadFromSp gives null, the field stays
        // null, and the store is read again on the next call.
        if (pushConfig == null) {
            pushConfig = loadFromSp("key_push_config", PushConfig.class);
        }
        return pushConfig;
    }

    public TopToolTip getTopToolTip() {
        if (topToolTip == null) {
            topToolTip = loadFromSp("key_top_tool_tip", TopToolTip.class);
        }
        return topToolTip;
    }

    public PlayerHardDecode getPlayerHardDecode() {
        if (playerHardDecode == null) {
            playerHardDecode = loadFromSp("key_player_hard_decode", PlayerHardDecode.class);
        }
        return playerHardDecode;
    }

    public List<UnlikeConfigModel> getUnlikeConfigList() {
        if (unlikeConfigList == null) {
            // List values go through loadListFromSp; a missing or unparseable entry leaves the
            // field null, so callers must handle a null list.
            unlikeConfigList = loadListFromSp("key_dislike_config_list", UnlikeConfigModel.class);
        }
        return unlikeConfigList;
    }

    public List<UnlikeConfigModel> getUnlikeConfigDetail() {
        if (unlikeConfigDetail == null) {
            unlikeConfigDetail = loadListFromSp("key_dislike_config_detail", UnlikeConfigModel.class);
        }
        return unlikeConfigDetail;
    }

    public H5UrlBody getH5UrlBody() {
        if (h5UrlBody == null) {
            h5UrlBody = loadFromSp("key_config_h5_url", H5UrlBody.class);
        }
        return h5UrlBody;
    }

    public ShareInviteBody getShareInviteBody() {
        if (shareInviteBody == null) {
            shareInviteBody = loadFromSp("key_config_share_invite_img", ShareInviteBody.class);
        }
        return shareInviteBody;
    }

    public String getAbGroup() {
        // A missing entry reads back as the default "", so this method never returns null, but it
        // reads the store again on every call until a non-empty value is found.
        if (!TextUtils.isEmpty(abGroup)) return abGroup;
        abGroup = SpUtil.getString("key_ab_group", "");
        return abGroup;
    }

    public String getAbGroupAd() {
        if (!TextUtils.isEmpty(abGroupAd)) return abGroupAd;
        abGroupAd = SpUtil.getString("key_ab_group_ad", "");
        return abGroupAd;
    }

    public boolean containsMusicCategory(String musicCat) {
        // The empty string and "0" are rejected before the mode is loaded, so they never match any
        // category.
        if (TextUtils.isEmpty(musicCat) || TextUtils.equals(musicCat, "0"))
            return false;
        MusicMode musicMode = getMusicMode();
        if (musicMode == null) return false;
        List<String> musicCategory = musicMode.getMusicCategory();
        if (musicCategory == null || musicCategory.size() == 0) return false;
        boolean belongMusicCategory = false;
        // Exact string comparison in list order. For example, with categories ["3","7"] and
        // musicCat "7", the first element fails, the second matches, and the loop breaks with
        // true.
        for (String cat : musicCategory) {
            if (TextUtils.equals(musicCat, cat)) {
                belongMusicCategory = true;
                break;
            }
        }
        return belongMusicCategory;
    }

    public MusicMode getMusicMode() {
        if (musicMode == null) {
            musicMode = loadFromSp(musicModeKey, MusicMode.class);
        }
        return musicMode;
    }

    public String getRegisterTime() {
        if (!TextUtils.isEmpty(registerTime)) return registerTime;
        registerTime = SpUtil.getString("key_register_time", "");
        return registerTime;
    }

    public InternalConfig getInternalConfig() {
        if (internalConfig == null) {
            internalConfig = loadFromSp("key_internal_popup", InternalConfig.class);
        }
        return internalConfig;
    }

    public HobbyModel getHobbyModel() {
        // Has no store fallback: this returns null until setHobbyModel has been called in this
        // process.
        return hobbyModel;
    }

    public void setFloatConfig(FloatConfigModel floatConfig) {
        this.floatConfig = floatConfig;
    }

    public HomeRedConfig getHomeRedConfig() {
        if (homeRedConfig == null) {
            homeRedConfig = loadFromSp(homeRedConfigKey, HomeRedConfig.class);
        }
        return homeRedConfig;
    }

    public FloatConfigModel getFloatConfig() {
        if (floatConfig == null) {
            floatConfig = loadFromSp("key_float_config", FloatConfigModel.class);
        }
        return floatConfig;
    }

    public VolumeConfig getVolumeConfig() {
        if (volumeConfig == null) {
            volumeConfig = loadFromSp("key_volume_config", VolumeConfig.class);
        }
        return volumeConfig;
    }

    public LiveConfigModel getLiveConfig() {
        if (liveConfig == null) {
            liveConfig = loadFromSp("key_live_config", LiveConfigModel.class);
        }
        // Falls back to a fresh default object so callers never get null. The default is not
        // written to the store, so after a restart the stored key is still read first.
        if (liveConfig == null) {
            liveConfig = new LiveConfigModel();
        }
        return liveConfig;
    }

    public FollowConfig getFollowConfig() {
        if (followConfig == null) {
            followConfig = loadFromSp(followConfigKey, FollowConfig.class);
        }
        if (followConfig == null) {
            followConfig = new FollowConfig();
        }
        return followConfig;
    }

    public int getStatus() {
        return status;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null both when the key holds an empty string and when reading or parsing throws;
     * every Throwable is caught here, so a bad stored value never reaches the caller.
     */
    private <T> T loadFromSp(String key, Class<T> clazz) {
        try {
            String json = SpUtil.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                return JSONUtils.toObj(json, clazz);
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Same contract as loadFromSp, but the JSON is parsed as a list of clazz elements.
     */
    private <T> List<T> loadListFromSp(String key, Class<T> clazz) {
        try {
            String json = SpUtil.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                return JSONUtils.toListObj(json, clazz);
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Only the fields nulled below are reset; every other field, plus status and isReady, keeps
     * its in-memory value. A cleared getter reloads from the store, so a value saved there
     * reappears on its next call.
     */
    public void clearCache() {
        pushConfig = null;
        topToolTip = null;
        playerHardDecode = null;
        unlikeConfigList = null;
        unlikeConfigDetail = null;
        h5UrlBody = null;
        shareInviteBody = null;
        abGroup = null;
        registerTime = null;
        floatConfig = null;
    }
}
