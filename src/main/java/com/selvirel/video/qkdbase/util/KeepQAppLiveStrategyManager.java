package com.selvirel.video.qkdbase.util;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;

/**
 * Keep-alive strategy (AB "is_do_qapp_keep_alive_work"). Below Android 8 the sticky MyKeepAliveAssistantService
 * that the main page starts does it; from 8 on, where background services may not run, a periodic job wakes the
 * process instead. With the switch off the job is cancelled.
 */
public class KeepQAppLiveStrategyManager {

    /**
     * Cancel, getPendingJob and schedule all find the job by this id, so it must differ from the
     * app's other job ids.
     */
    static final int JOB_ID = 20190601;
    /**
     * 15 × 60 × 1000 = 900000 ms, the shortest period JobScheduler allows.
     */
    private static final long PERIOD_MS = 15 * 60 * 1000L;
    private static final KeepQAppLiveStrategyManager INSTANCE = new KeepQAppLiveStrategyManager();

    public static KeepQAppLiveStrategyManager getInstance() {
        return INSTANCE;
    }

    /** @param reschedule replace a scheduled job (a new config), or else keep it */
    public void start(boolean reschedule) {
        // Below Android 8 nothing is scheduled here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = ContextUtil.getContext();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        if (!AbTestManager.getInstance().isKeepAliveServiceEnabled()) {
            scheduler.cancel(JOB_ID);
        } else if (reschedule || scheduler.getPendingJob(JOB_ID) == null) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepAliveJobService.class))
                    .setPeriodic(PERIOD_MS).build());
        }
    }

    /** Runs for a moment each period: starting the process is the work. */
    public static class KeepAliveJobService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            // Returning false means no work is left running, so the job ends at once.
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // Returning false means a stopped run is not retried.
            return false;
        }
    }
}
