/*
 * Resolves three monitoring switches, for overall APM, network timing and page-load timing, from a
 * Gson-parsed server config and keeps the results as "1"/"0" strings in SimpleCache. save()
 * matches this device's channel, model, performance level, OS version and app version code against
 * the server's lists, then writes one entry per switch. The static init(Context) reads those
 * entries back into process-wide static flags, which the static getters return. Values saved by
 * save() take effect only at the next init call, and a key that was never written counts as
 * enabled.
 */
package com.selvirel.sdk.config.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.walle.WalleChannelReader;
import com.selvirel.cache.SimpleCache;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DevicePerUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class AppApmConfig implements Serializable {

    private static final String STATUS_OFF = "0";
    private static final String STATUS_ON = "1";
    /**
     * Static flags shared across the process; they stay false until init has run, so getters
     * called before init report everything off.
     */
    private static boolean sIsApmEnable;
    private static boolean sIsNetWorkComsumeEnable;//网络耗时是否开启
    private static boolean sIsPageComsumeEnable;//页面加载耗时是否开启

    /**
     * -1 marks a missing key; saveForConfig stores any value other than 0 or 1 as off.
     */
    @SerializedName("apm_switch")
    private int apmSwitch = -1;

    /**
     * Each list holds allowed values for one device dimension; judgeStrategy tests membership with
     * List.contains, so entries must equal the device's string exactly.
     */
    @SerializedName("apm_selected_dtu")
    private List<String> apmSelectedDtu;

    @SerializedName("apm_selected_device_model")
    private List<String> apmSelectedDeviceModel;

    @SerializedName("apm_selected_device_level")
    private List<String> apmSelectedDeviceLevel;

    @SerializedName("apm_selected_os_version")
    private List<String> apmSelectedOsVersion;

    @SerializedName("apm_selected_app_version")
    private List<String> apmSelectedAppVersion;

    /**
     * Names the dimensions that must all match (the STRATEGY_ constants); when empty or missing,
     * any single matching dimension is enough.
     */
    @SerializedName("apm_selected_strategy")
    private List<String> apmSelectedStrategy;

    @SerializedName("network_comsume_switch")
    private int networkComsumeSwitch = -1;//网络耗时采集开关

    @SerializedName("page_comsume_switch")
    private int pageComsumeSwitch = -1;//页面加载耗时采集开关

    public int getApmSwitch() {
        return apmSwitch;
    }

    public void setApmSwitch(int apmSwitch) {
        this.apmSwitch = apmSwitch;
    }

    public List<String> getApmSelectedDtu() {
        return apmSelectedDtu;
    }

    public void setApmSelectedDtu(List<String> apmSelectedDtu) {
        this.apmSelectedDtu = apmSelectedDtu;
    }

    public List<String> getApmSelectedDeviceModel() {
        return apmSelectedDeviceModel;
    }

    public void setApmSelectedDeviceModel(List<String> apmSelectedDeviceModel) {
        this.apmSelectedDeviceModel = apmSelectedDeviceModel;
    }

    public List<String> getApmSelectedDeviceLevel() {
        return apmSelectedDeviceLevel;
    }

    public void setApmSelectedDeviceLevel(List<String> apmSelectedDeviceLevel) {
        this.apmSelectedDeviceLevel = apmSelectedDeviceLevel;
    }

    public List<String> getApmSelectedOsVersion() {
        return apmSelectedOsVersion;
    }

    public void setApmSelectedOsVersion(List<String> apmSelectedOsVersion) {
        this.apmSelectedOsVersion = apmSelectedOsVersion;
    }

    public List<String> getApmSelectedAppVersion() {
        return apmSelectedAppVersion;
    }

    public void setApmSelectedAppVersion(List<String> apmSelectedAppVersion) {
        this.apmSelectedAppVersion = apmSelectedAppVersion;
    }

    public List<String> getApmSelectedStrategy() {
        return apmSelectedStrategy;
    }

    public void setApmSelectedStrategy(List<String> apmSelectedStrategy) {
        this.apmSelectedStrategy = apmSelectedStrategy;
    }

    public int getNetworkComsumeSwitch() {
        return networkComsumeSwitch;
    }

    public int getPageComsumeSwitch() {
        return pageComsumeSwitch;
    }

    /**
     * judgeStrategy is evaluated once and the same result is reused for all three keys, so every
     * switch set to 0 follows one shared device match.
     */
    public void save() {
        boolean isJudgeTrue = judgeStrategy();
        saveForConfig(isJudgeTrue, "key_sp_apm_status");
        saveForConfig(isJudgeTrue, "key_sp_network_status");
        saveForConfig(isJudgeTrue, "key_sp_page_status");
    }

    /**
     * Maps a cache key to its switch: 0 stores the device-match result, 1 always stores on, and
     * anything else, including the -1 default, stores off. Example: apmSwitch 0 with no match
     * writes "0" under key_sp_apm_status, and a missing page switch (-1) writes "0" too. An
     * unrecognised key leaves status at -1 and so writes "0".
     */
    private void saveForConfig(boolean isJudgeTrue, String key) {
        int status = -1;
        switch (key) {
            case "key_sp_apm_status":
                status = getApmSwitch();
                break;
            case "key_sp_network_status":
                status = getNetworkComsumeSwitch();
                break;
            case "key_sp_page_status":
                status = getPageComsumeSwitch();
                break;
            default:
                break;
        }
        if (status == 0) {
            SimpleCache.get(ContextUtil.getContext()).put(key, isJudgeTrue ? STATUS_ON : STATUS_OFF);
        } else if (status == 1) {
            SimpleCache.get(ContextUtil.getContext()).put(key, STATUS_ON);
        } else {
            SimpleCache.get(ContextUtil.getContext()).put(key, STATUS_OFF);
        }
    }

    /**
     * Compile-time constant strings, which lets the switch in judgeStrategy use them as case
     * labels; they must match the entries the server sends in apm_selected_strategy.
     */
    private final String STRATEGY_DTU = "dtu";
    private final String STRATEGY_DEVICE_MODEL = "device_model";
    private final String STRATEGY_DEVICE_LEVEL = "device_level";
    private final String STRATEGY_OS_VERSION = "os_version";
    private final String STRATEGY_APP_VERSION = "app_version";

    /**
     * First works out, per dimension, whether the device value is in the server list (an empty or
     * null list never matches). With a strategy list it ANDs the named dimensions. Example:
     * ["dtu","os_version"] with a matching channel but an unlisted OS gives false. Names it does
     * not recognise are skipped, so a list made only of unknown names yields true. Without a
     * strategy list it ORs all five, so all-empty lists give false.
     */
    private boolean judgeStrategy() {
        boolean result = false;
        String dtu = WalleChannelReader.getChannel(ContextUtil.getContext());
        String deviceModel = DeviceUtil.getDeviceModel();
        // Uses the performance level's toString form, so device-level entries must be written in
        // that same form.
        String deviceLevel = DevicePerUtil.getPerformanceLevel(ContextUtil.getContext()).toString();
        String osVersion = DeviceUtil.getOsVersion();
        // Turns the numeric version code into a string, so app-version entries must hold the code
        // (e.g. "120"), not a version name.
        String appVersion = AppUtil.getVersionCode() + "";
        boolean isContainDtu = false;
        boolean isContainDeviceModel = false;
        boolean isContainDeviceLevel = false;
        boolean isContainOsVersion = false;
        boolean isContainAppVersion = false;
        if (!ListUtils.isEmpty(getApmSelectedDtu()) && getApmSelectedDtu().contains(dtu)) {
            isContainDtu = true;
        }
        if (!ListUtils.isEmpty(getApmSelectedDeviceModel()) && getApmSelectedDeviceModel().contains(deviceModel)) {
            isContainDeviceModel = true;
        }
        if (!ListUtils.isEmpty(getApmSelectedDeviceLevel()) && getApmSelectedDeviceLevel().contains(deviceLevel)) {
            isContainDeviceLevel = true;
        }
        if (!ListUtils.isEmpty(getApmSelectedOsVersion()) && getApmSelectedOsVersion().contains(osVersion)) {
            isContainOsVersion = true;
        }
        if (!ListUtils.isEmpty(getApmSelectedAppVersion()) && getApmSelectedAppVersion().contains(appVersion)) {
            isContainAppVersion = true;
        }
        // Starts from true so that each named dimension can only narrow the result.
        if (!ListUtils.isEmpty(apmSelectedStrategy)) {
            result = true;
            for (String str : apmSelectedStrategy) {
                switch (str) {
                    case STRATEGY_APP_VERSION:
                        result = isContainAppVersion && result;
                        break;

                    case STRATEGY_DEVICE_LEVEL:
                        result = isContainDeviceLevel && result;
                        break;

                    case STRATEGY_DEVICE_MODEL:
                        result = isContainDeviceModel && result;
                        break;

                    case STRATEGY_DTU:
                        result = isContainDtu && result;
                        break;

                    case STRATEGY_OS_VERSION:
                        result = isContainOsVersion && result;
                        break;

                    default:
                        break;
                }
                // Once the AND has turned false no later entry can restore it, so the loop stops
                // early.
                if (!result) {
                    break;
                }
            }
        } else {
            // Used only when no strategy is given; a match in any one dimension turns the feature
            // on.
            result = isContainDtu || isContainDeviceModel || isContainDeviceLevel || isContainOsVersion || isContainAppVersion;
        }
        return result;
    }

    /**
     * For each of the three keys, an empty or missing value means on, and otherwise only "1" means
     * on. So on a device where save() has never run, all three flags are true. Must be called
     * before the static getters are used.
     */
    public static void init(Context context) {
        //是否启动
        String apmStatus = SimpleCache.get(context).getAsString("key_sp_apm_status");
        if (TextUtils.isEmpty(apmStatus)) {
            sIsApmEnable = true;
        } else {
            sIsApmEnable = TextUtils.equals(apmStatus, STATUS_ON);
        }

        //网络耗时
        String networkStatus = SimpleCache.get(context).getAsString("key_sp_network_status");
        if (TextUtils.isEmpty(networkStatus)) {
            sIsNetWorkComsumeEnable = true;
        } else {
            sIsNetWorkComsumeEnable = TextUtils.equals(networkStatus, STATUS_ON);
        }

        //页面加载耗时
        String pageStatus = SimpleCache.get(context).getAsString("key_sp_page_status");
        if (TextUtils.isEmpty(pageStatus)) {
            sIsPageComsumeEnable = true;
        } else {
            sIsPageComsumeEnable = TextUtils.equals(pageStatus, STATUS_ON);
        }
    }

    public static boolean isApmEnable() {
        return sIsApmEnable;
    }

    public static boolean isNetworkComsumeEnable() {
        return sIsNetWorkComsumeEnable;
    }

    public static boolean isPageComsumeEnable() {
        return sIsPageComsumeEnable;
    }

}
