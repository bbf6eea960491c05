/*
 * The job that AliveService schedules. Each run checks whether AliveService is among this app's
 * running services and starts it if not. The work is synchronous, so onStartJob returns false to
 * mark the job finished. onStopJob returns false so an interrupted run is not rescheduled.
 */
package com.DraleRel.fcm.local.keepalive;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.List;

public class ScheduleService extends JobService {

    private static final String TAG = "AliveService";

    @Override
    public boolean onStartJob(JobParameters params) {
        //轮询检查，保活服务未运行时重新拉起
        LogUtils.d(TAG, "ScheduleService onStartJob");
        boolean running = isServiceRunning(AliveService.class.getName());
        if (!running) {
            // 启动保活服务
            Intent videoIntent = new Intent(this, AliveService.class);
            try {
                startService(videoIntent);
            } catch (Exception e) {
            }
        }
        // False means the job has already finished, so the system releases it right away.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private boolean isServiceRunning(String serviceName) {
        ActivityManager activityManger = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManger != null) {
            try {
                //当前正在运行的服务
                List<ActivityManager.RunningServiceInfo> serviceList = activityManger.getRunningServices(100);
                int myUid = Process.myUid();
                for (int i = 0; i < serviceList.size(); i++) {
                    ActivityManager.RunningServiceInfo info = serviceList.get(i);
                    if (info.uid == myUid) {
                        if (info.service.getClassName().equals(serviceName)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
