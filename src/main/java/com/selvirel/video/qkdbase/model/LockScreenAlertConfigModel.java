/*
 * Tracks one record under a fixed key: a status, when it was set, when the last start-up check ran
 * and when a tip was shown. Each method that changes a field writes the whole model back to SP at
 * once, so no separate save call is needed. A record that is missing or unreadable starts with
 * status 0, matching neither named status.
 */
package com.selvirel.video.qkdbase.model;

/**
 * Lock-screen permission prompt state (kept in SP): status 3 = the user was sent to the settings page,
 * 4 = lock screen open. A status is "overdue" once a start-up check has passed since it was recorded.
 */
public class LockScreenAlertConfigModel {

    private static final String KEY = "key_lock_screen_alert_config";
    private static final int STATUS_GOTO_SETTING = 3;
    private static final int STATUS_OPEN = 4;

    private int configStatus;
    private long statusTimeStamp;
    private long checkStatusTime;
    /**
     * Starts at -1 rather than 0 until saveShowTipsTimeStamp stores a time.
     */
    private long showTipsTimeStamp = -1;

    public static LockScreenAlertConfigModel getModelFromSp() {
        LockScreenAlertConfigModel model = ModelSp.load(KEY, LockScreenAlertConfigModel.class);
        return model != null ? model : new LockScreenAlertConfigModel();
    }

    public int getConfigStatus() {
        return configStatus;
    }

    public boolean isGotoSettingStatusOverdue() {
        // Overdue needs a check at or after the moment the status was set; saving the status again
        // after the last check makes it current until updateCheckStatusTime runs.
        return configStatus == STATUS_GOTO_SETTING && statusTimeStamp <= checkStatusTime;
    }

    public boolean isOpenStatusOverdue() {
        return configStatus == STATUS_OPEN && statusTimeStamp <= checkStatusTime;
    }

    public boolean isLockScreenOpen() {
        return configStatus == STATUS_OPEN;
    }

    public void saveGotoSettingTimeStamp() {
        configStatus = STATUS_GOTO_SETTING;
        statusTimeStamp = System.currentTimeMillis();
        ModelSp.save(KEY, this);
    }

    public void updateCheckStatusTime() {
        checkStatusTime = System.currentTimeMillis();
        ModelSp.save(KEY, this);
    }

    public long getShowTipsTimeStamp() {
        return showTipsTimeStamp;
    }

    public void saveShowTipsTimeStamp(long showTipsTimeStamp) {
        this.showTipsTimeStamp = showTipsTimeStamp;
        ModelSp.save(KEY, this);
    }
}
