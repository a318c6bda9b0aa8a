/*
 * Maps the cold-start JSON response onto one object through Gson keys, grouping many nested
 * configs such as ads (AdConfigModel2), sharing, push, A/B groups, player, live and follow
 * settings. Callers read it mostly through getters. Only the player config and float config have
 * setters. A key missing from the JSON leaves its field null, except where an initializer sets a
 * default (health, im_notify_tips, volume_config, is_use_new_sp_save_model).
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.share.model.ShareGuestInfoBody;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.sdk.share.model.ShareSceneBody;
import com.selvirel.sdk.user.model.FakeUserModel;

import java.util.List;

public class ColdStartModel {
    /**
     * The key tips_config fills hobbyConfig and is read through getHobbyConfig.
     */
    @SerializedName("tips_config")
    private HobbyModel hobbyConfig;
    /**
     * unlike_video_list and unlike_video_detail are parsed into two separate lists of the same
     * model.
     */
    @SerializedName("unlike_video_list")
    private List<UnlikeConfigModel> unlikeConfigList;

    /**
     * Returns iconConfig, declared further down; field order has no effect on Gson parsing or
     * access.
     */
    public IconConfig getIconConfig() {
        return iconConfig;
    }

    public PlayerConfig getmPlayerConfig() {
        return mPlayerConfig;
    }

    /**
     * One of only two setters, so the player config can be replaced after parsing.
     */
    public void setmPlayerConfig(PlayerConfig mPlayerConfig) {
        this.mPlayerConfig = mPlayerConfig;
    }

    @SerializedName("unlike_video_detail")
    private List<UnlikeConfigModel> unlikeConfigDetail;
    /**
     * Defaults to 1 when the key is missing; it stays a raw int, so interpretation is left to
     * callers.
     */
    @SerializedName("health")
    private int health = 1;
    @SerializedName("act")
    private ActModel act;
    @SerializedName("h5_url")
    private H5UrlBody h5Url;
    @SerializedName("share_config")
    private List<ShareSceneBody> shareConfig;
    @SerializedName("guest_nickname_avatar")
    private ShareGuestInfoBody shareGuestInfoBody;
    @SerializedName("share_beautiful_icons")
    private List<String> shareBeautifulIcons;
    @SerializedName("wx_app_id")
    private ShareAppIdBody wxAppId;
    @SerializedName("qq_app_id")
    private ShareAppIdBody qqAppId;
    /**
     * Holds the ad settings from AdConfigModel2; null when ad_config is missing, so callers must
     * check before reading its flags.
     */
    @SerializedName("ad_config")
    private AdConfigModel2 adConfig;
    @SerializedName("invite_share_guide")
    private ShareInviteBody mShareInviteBody;
    @SerializedName("ab_group")
    private String abGroup;
    /**
     * The key ab_group1 fills abGroupAd, read through getAbGroupAd, separate from ab_group.
     */
    @SerializedName("ab_group1")
    private String abGroupAd;
    @SerializedName("push_config")
    private PushConfig pushConfig;
    @SerializedName("push_tags")
    private String pushTags;
    @SerializedName("top_tooltip")
    private TopToolTip mTopToolTip;
    @SerializedName("ab_test_config")
    private AbTestConfig abTestConfig;
    @SerializedName("player_hard_decode")
    private PlayerHardDecode mPlayerHardDecode;
    @SerializedName("icon_config")
    private IconConfig iconConfig;
    @SerializedName("register_time")
    private String registerTime;
    @SerializedName("ad_float_layer")
    private AdFloatLayer mAdFloatLayer;
    /**
     * No initializer, so a missing share_enable reads as 0.
     */
    @SerializedName("share_enable")
    private int mShareEnable;
    @SerializedName("float_config")
    private FloatConfigModel floatConfig;
    @SerializedName("internal_invite")
    private InternalConfig internalConfig;
    @SerializedName("player_config")
    private PlayerConfig mPlayerConfig;
    @SerializedName("home_red_config")
    private HomeRedConfig homeRedConfig;
    @SerializedName("music_mode")
    private MusicMode musicMode;
    @SerializedName("member")
    private FakeUserModel member;
    /**
     * The key inside_push fills operationNotify.
     */
    @SerializedName("inside_push")
    private OperationNotifyModelAndConfigInfo operationNotify;
    /**
     * Pre-created so getImNotifyTips does not return null when the key is missing from the JSON;
     * volumeConfig below works the same way.
     */
    @SerializedName("im_notify_tips")
    private ImNotifyTips imNotifyTips = new ImNotifyTips();
    @SerializedName("volume_config")
    private VolumeConfig volumeConfig = new VolumeConfig();
    /**
     * Defaults to 1 when the key is missing; returned as a raw int by getIsUseNewSpSaveModel.
     */
    @SerializedName("is_use_new_sp_save_model")
    private int isUseNewSpSaveModel = 1;
    @SerializedName("live_config")
    private LiveConfigModel liveConfig;
    /**
     * The key follow fills followConfig.
     */
    @SerializedName("follow")
    private FollowConfig followConfig;

    public List<UnlikeConfigModel> getUnlikeConfigList() {
        return unlikeConfigList;
    }

    public List<UnlikeConfigModel> getUnlikeConfigDetail() {
        return unlikeConfigDetail;
    }

    public ActModel getAct() {
        return act;
    }

    public H5UrlBody getH5Url() {
        return h5Url;
    }

    public List<ShareSceneBody> getShareConfig() {
        return shareConfig;
    }

    public ShareGuestInfoBody getShareGuestInfoBody() {
        return shareGuestInfoBody;
    }

    public List<String> getShareBeautifulIcons() {
        return shareBeautifulIcons;
    }

    public ShareAppIdBody getWxAppId() {
        return wxAppId;
    }

    public ShareAppIdBody getQqAppId() {
        return qqAppId;
    }

    public AdConfigModel2 getAdConfig() {
        return adConfig;
    }

    public ShareInviteBody getmShareInviteBody() {
        return mShareInviteBody;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public String getAbGroupAd() {
        return abGroupAd;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public String getPushTags() {
        return pushTags;
    }

    public TopToolTip getmTopToolTip() {
        return mTopToolTip;
    }

    public AbTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    public PlayerHardDecode getmPlayerHardDecode() {
        return mPlayerHardDecode;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public AdFloatLayer getmAdFloatLayer() {
        return mAdFloatLayer;
    }

    public int getmShareEnable() {
        return mShareEnable;
    }

    public HobbyModel getHobbyConfig() {
        return hobbyConfig;
    }

    public FloatConfigModel getFloatConfig() {
        return floatConfig;
    }

    /**
     * Lets callers replace the parsed float config after parsing.
     */
    public void setFloatConfig(FloatConfigModel floatConfig) {
        this.floatConfig = floatConfig;
    }

    public InternalConfig getInternalConfig() {
        return internalConfig;
    }

    public HomeRedConfig getHomeRedConfig() {
        return homeRedConfig;
    }

    public MusicMode getMusicMode() {
        return musicMode;
    }

    public FakeUserModel getMember() {
        return member;
    }

    public OperationNotifyModelAndConfigInfo getOperationNotify() {
        return operationNotify;
    }

    public ImNotifyTips getImNotifyTips() {
        return imNotifyTips;
    }

    public VolumeConfig getVolumeConfig() {
        return volumeConfig;
    }

    public int getIsUseNewSpSaveModel() {
        return isUseNewSpSaveModel;
    }

    public LiveConfigModel getLiveConfig() {
        return liveConfig;
    }

    public int getHealth() {
        return health;
    }

    public FollowConfig getFollowConfig() {
        return followConfig;
    }
}
