/*
 * Singleton that collects app performance points and reports them. init must run before
 * registerLifecycle and reportPoint, since apmEnabled stays false until it reads the switch.
 * reportPoint asks a factory-made processor to build a report, stamps it with session state and
 * holds actions 0, 1 and 2 until an action 5 report arrives. The lifecycle callbacks count live
 * activities and reset the session fields when the count reaches zero.
 */
package com.selvirel.video.qkdbase.util.apm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selvirel.sdk.config.model.AppApmConfig;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import statistic.report.ReportUtil;

/**
 * App点位上报逻辑
 */
public class AppApmManager {

    /**
     * Stays false until init reads the config, and gates lifecycle registration and every report.
     */
    private boolean apmEnabled = false;

    /**
     * Sent as status "0" when true and "1" otherwise.
     */
    private boolean permissionChecked = false;

    /**
     * Sent as type "0" when true and "1" otherwise; it starts true and is set false once every
     * activity has been destroyed.
     */
    private boolean reportType = true;

    private String sessionId = "";  //统计一次会话信息，所有页面销毁时清空

    /**
     * Keyed by point number; a positive entry for point 31 makes reports carry from "1".
     */
    private SparseArray<Long> timestamps = new SparseArray<>(); //存储各点位的时间戳

    // 暂存的上报数据，action为"5"时一并上报
    private List<ReportInfo> pendingReports = new ArrayList<>();

    /**
     * 冷启
     */
    public static final String APPLICATION_POINT = "Application";
    /**
     * 申请权限
     */
    public static final String ACQUIRE_PERMISSION_POINT = "AcquirePermission";
    /**
     * 广告展示
     */
    public static final String AD_SHOW_POINT = "AdShow";

    /**
     * 点位定义
     */
    public static final int POINT_1 = 1;
    public static final int POINT_11 = 11;
    public static final int POINT_12 = 12;
    public static final int POINT_2 = 2;
    public static final int POINT_21 = 21;
    public static final int POINT_22 = 22;
    public static final int POINT_3 = 3;
    public static final int POINT_31 = 31;
    public static final int POINT_32 = 32;
    public static final int POINT_4 = 4;
    public static final int POINT_41 = 41;
    public static final int POINT_42 = 42;
    public static final int POINT_51 = 51;
    public static final int POINT_61 = 61;
    /**
     * Kept only in source; it marks int parameters meant to take one of the POINT_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Point {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class AppAPMManagerHolder {
        private static final AppApmManager INSTANCE = new AppApmManager();
    }

    private AppApmManager() {
    }

    public static AppApmManager getInstance() {
        return AppAPMManagerHolder.INSTANCE;
    }

    public boolean isPermissionChecked() {
        return permissionChecked;
    }

    public boolean getReportType() {
        return reportType;
    }

    public void setPermissionChecked(boolean permissionChecked) {
        this.permissionChecked = permissionChecked;
    }

    /**
     * Returns the live array, so callers change the shared state directly.
     */
    public SparseArray<Long> getTimestamps() {
        return timestamps;
    }

    public void setReportType(boolean reportType) {
        this.reportType = reportType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 获取开关配置
     *
     * @param context context
     */
    public void init(Context context) {
        // Exceptions from config setup are swallowed, which leaves apmEnabled at its previous
        // value.
        try {
            AppApmConfig.init(context);
            this.apmEnabled = AppApmConfig.isApmEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册生命周期监听
     *
     * @param application application
     */
    public void registerLifecycle(Application application) {
        try {
            if (apmEnabled) {
                // permissionChecked becomes true exactly when the stored "key_is_check_permission"
                // flag reads false.
                AppApmManager.getInstance().setPermissionChecked(!SpUtil.getBoolean("key_is_check_permission"));
                application.registerActivityLifecycleCallbacks(new ApmMonitorLifecycle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * APM上报
     */
    public void reportPoint(@AppApmManager.Point int point, String result) {
        try {
            if (apmEnabled) {
                // A null result from the processor skips the report.
                ReportInfo reportInfo = PointProcessorFactory.create(point).process(point, result);
                if (reportInfo != null) {
                    reportInfo.setType(reportType ? "0" : "1")
                            .setStatus(permissionChecked ? "0" : "1")
                            .setFrom(timestamps.get(31) != null && timestamps.get(31) > 0 ? "1" : "0")
                            .setResult(result)
                            .setId(sessionId);
                    // Actions 0, 1 and 2 are buffered, and any other action is sent at once; an
                    // action 5 report flushes the buffer right after itself. For example, arrivals
                    // 0, 2, 5 are sent as 5, 0, 2, each keeping the fields stamped when it was
                    // built.
                    if (TextUtils.equals(reportInfo.getAction(), "0")
                            || TextUtils.equals(reportInfo.getAction(), "2")
                            || TextUtils.equals(reportInfo.getAction(), "1")) {
                        pendingReports.add(reportInfo);
                    } else {
                        ReportUtil.reportApm(reportInfo);
                        if (TextUtils.equals(reportInfo.getAction(), "5")) {
                            for (ReportInfo info : pendingReports) {
                                ReportUtil.reportApm(info);
                            }
                            pendingReports.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除点位的时间戳
     *
     * @param point 点位
     */
    public void removeTimestamp(@Point int point) {
        try {
            if (timestamps != null) {
                // Removing a point that has no timestamp leaves the array unchanged.
                timestamps.remove(point);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有点位统计数据
     */
    public void clearTimestamps() {
        try {
            if (timestamps != null) {
                timestamps.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ApmMonitorLifecycle implements Application.ActivityLifecycleCallbacks {

        /**
         * Activities created minus activities destroyed through these callbacks.
         */
        AtomicInteger pageCount = new AtomicInteger(0);

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pageCount.incrementAndGet();
            DebugLoggerHelper.log("AppApmManager--onActivityCreated--"
                    + activity.getClass().getSimpleName() + "--mPageCount--" + pageCount.get());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            pageCount.decrementAndGet();
            // Zero means no activity is left, so the session ends and its id, timestamps and flags
            // are reset for the next one.
            if (pageCount.get() == 0) {
                AppApmManager.getInstance().setSessionId("");
                AppApmManager.getInstance().clearTimestamps();
                AppApmManager.getInstance().setReportType(false);
                AppApmManager.getInstance().setPermissionChecked(false);
            }
            DebugLoggerHelper.log("AppApmManager--onActivityDestroyed--"
                    + activity.getClass().getSimpleName() + "--mPageCount--" + pageCount.get());
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }


}
