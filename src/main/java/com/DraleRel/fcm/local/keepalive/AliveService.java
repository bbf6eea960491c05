/*
 * A started service whose only work is to schedule a persisted JobScheduler job that runs
 * ScheduleService. It allows no binding and returns START_NOT_STICKY, so the system does not
 * recreate it by itself. That job starts this service again when it is not running, and every
 * start schedules the job anew.
 */
package com.DraleRel.fcm.local.keepalive;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.peldavo.gids.baselibs.utils.LogUtils;

public class AliveService extends Service {

    private static final String TAG = "AliveService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleJob();
        return START_NOT_STICKY;
    }

    /**
     * 启动轮询服务
     */
    private void scheduleJob(){
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler!=null){
                // The job ID is fixed. Scheduling again replaces the pending job with this ID
                // instead of adding another one.
                JobInfo.Builder builder = new JobInfo.Builder(10010,
                        new ComponentName(this, ScheduleService.class));
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
                // JobScheduler accepts a persisted job only when the app holds
                // RECEIVE_BOOT_COMPLETED.
                builder.setPersisted(true);
                // From API 24 a periodic job cannot run more often than every 15 minutes. So a
                // one-shot job due within 5 to 10 seconds is used instead, and below 24 a 5-second
                // period is requested.
                if (Build.VERSION.SDK_INT >= 24) {
                    builder.setMinimumLatency(5 * 1000);
                    builder.setOverrideDeadline(10 * 1000);
                } else {
                    builder.setPeriodic(5 * 1000);
                }
                JobInfo jobInfo = builder.build();
                // The result is RESULT_SUCCESS or RESULT_FAILURE and is only logged.
                int result = jobScheduler.schedule(jobInfo);
                LogUtils.d(TAG, "job scheduler register... result: " + result);
            }
        }
    }

}
