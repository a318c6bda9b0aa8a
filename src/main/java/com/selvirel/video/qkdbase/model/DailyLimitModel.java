/*
 * Keeps a per-day count of shown pushes with the day beside it as a yyyyMMdd string in the default
 * time zone, so a new day resets the count when it is next read or raised rather than on a timer.
 * Changes stay in memory until saveModelToSp writes them.
 */
package com.selvirel.video.qkdbase.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily cap of shown push messages and today's count (kept in SP; a limit of 0 means no cap).
 */
public class DailyLimitModel {

    private int dailyLimit;
    private int usedAmount;
    private String date;

    public static DailyLimitModel getModelFromSp(String key) {
        DailyLimitModel model = ModelSp.load(key, DailyLimitModel.class);
        return model != null ? model : new DailyLimitModel();
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getDailyCurrentUsedAmount() {
        // A stored date other than today makes the count read 0 without changing the stored
        // fields.
        return today().equals(date) ? usedAmount : 0;
    }

    public void increaseUsedAmount() {
        String today = today();
        // The first increase on a new day, or with no date stored yet, starts the count over, so
        // it ends at 1.
        if (!today.equals(date)) {
            date = today;
            usedAmount = 0;
        }
        usedAmount++;
    }

    public void saveModelToSp(String key) {
        ModelSp.save(key, this);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
