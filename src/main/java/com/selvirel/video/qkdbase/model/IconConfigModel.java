/*
 * Holds the launcher-icon rotation state read from SP: the server's icon and rotation list, the
 * icon in use locally, a cap on changes, a minimum interval in days and the time of the last
 * change. The checks and the next-icon pick only read these fields. The setters and
 * increaseUsedAmount change memory only until saveModelToSp writes them.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import java.util.List;

/**
 * Launcher icon experiment state (kept in SP): icon ids are "0" (JumpActivity) or n (alias JumpActivity_n).
 */
public class IconConfigModel {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private String serverIcon;
    private String localIcon = "0";
    private List<String> iconList;
    private int changeLimit;
    private int changeIntervalDays;
    private int usedAmount;
    private long lastChangeIconTimeStamp;
    private String startupImg;

    public static IconConfigModel getModelFromSp(String key) {
        IconConfigModel model = ModelSp.load(key, IconConfigModel.class);
        return model != null ? model : new IconConfigModel();
    }

    public static boolean isIconIdLegal(String iconId) {
        // Only non-empty, all-digit ids pass, so "-1" or "+2" fail.
        return !TextUtils.isEmpty(iconId) && TextUtils.isDigitsOnly(iconId);
    }

    public String getServerIcon() {
        return serverIcon;
    }

    public String getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(String localIcon) {
        this.localIcon = localIcon;
    }

    public String getStartupImg() {
        return startupImg;
    }

    public boolean isChangeAmountExceedLimit() {
        // A cap of 0 or less means changes are never limited.
        return changeLimit > 0 && usedAmount >= changeLimit;
    }

    public boolean isIconOverdue() {
        // With an interval of 0 days, or a never-set timestamp of 0, this is true at once; DAY_MS
        // is a long, so the product cannot overflow int.
        return System.currentTimeMillis() - lastChangeIconTimeStamp >= changeIntervalDays * DAY_MS;
    }

    // the icon after the current one in the server's rotation, or the server icon when there is no rotation
    public String getNextIconIndex() {
        if (iconList == null || iconList.isEmpty()) {
            return serverIcon;
        }
        // indexOf gives -1 when the local icon is not in the list, so the pick starts at the first
        // entry; with list [1,2,3] and local 3 the index is 2 and (2+1)%3 wraps to 1.
        int index = iconList.indexOf(localIcon);
        return iconList.get((index + 1) % iconList.size());
    }

    public void setLastChangeIconTimeStamp(long lastChangeIconTimeStamp) {
        this.lastChangeIconTimeStamp = lastChangeIconTimeStamp;
    }

    public void increaseUsedAmount() {
        usedAmount++;
    }

    public void saveModelToSp(String key) {
        ModelSp.save(key, this);
    }
}
