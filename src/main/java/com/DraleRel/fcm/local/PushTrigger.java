/*
 * Decides whether a device event may produce a local notification and, if so, fetches and shows
 * one. trigger passes four gates in order: a 2-second in-memory debounce shared by all scenes, a
 * per-day counter, a per-hour counter, and a 5-minute gap since the last allowed push. The last
 * three are stored through PreferenceHelper. The counters and timestamp are written before the
 * network request, so an empty or failed fetch still uses up a slot. Only big-picture payloads are
 * displayed.
 */
package com.DraleRel.fcm.local;

import android.content.Context;
import android.os.Build;

import com.DraleRel.MainActivity;
import com.DraleRel.fcm.model.BigPicNotificationData;
import com.DraleRel.fcm.model.CommonNotificationData;
import com.DraleRel.fcm.model.NotificationRemoteData;
import com.DraleRel.fcm.push.BigPicNotifier;
import com.DraleRel.utils.PreferenceHelper;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.wegoo.music.R;

public class PushTrigger {

    private static final String TAG = "LocalPushManager";

    /**
     * Process-wide and kept in memory only. Its start value of 0 lets the first call after process
     * start pass the debounce.
     */
    private static long lastTriggerTime = 0;

    static void trigger(final String sourceScene) {
        // The check also records the time when it lets a call through. So a burst of unlock, power
        // and Wi-Fi events within 2 seconds yields one attempt.
        if (!isWithinCooldown(2 * 1000)) {
            LogUtils.d(TAG, "require trigger: " + sourceScene);

            final Context context = AppContextHolder.getApplicationContextSafe();

            /*判断是否有push次数：一天最多9次推送，1小时最多3次推送**/
            String dayKey = LocalPrefKeys.getDayKey("push-day");
            // Missing counters read as 1, so pushTimes < 10 admits stored values 1 through 9,
            // which is nine pushes a day. Likewise hourN < 4 admits 1 through 3, three an hour.
            // For example, a stored 9 passes and writes 10, and the next call is blocked.
            int pushTimes = PreferenceHelper.getInstance(context).getInt(dayKey, 1);
            LogUtils.d(TAG, "pushTimes: " + pushTimes);
            if (pushTimes < 10) {
                String hourKey = LocalPrefKeys.getHourKey("push-hour");
                int hourN = PreferenceHelper.getInstance(context).getInt(hourKey, 1);
                LogUtils.d(TAG, "hourPushTimes: " + hourN);
                if (hourN < 4) {
                    long time = 5 * 60 * 1000;//预设五分钟
                    long lastcount = PreferenceHelper.getInstance(context).getLong("lastLocalPushTimeKey", 0);
                    long nowcount = System.currentTimeMillis();
                    // Math.abs makes a stored time lying in the future (clock moved back) count by
                    // its distance. Without it the gap would be negative and would never reach
                    // five minutes.
                    long timecount = Math.abs(nowcount - lastcount);
                    if (timecount >= time) {
                        // Counting happens here, before the fetch, so the limits hold even if the
                        // response never arrives.
                        int day = pushTimes + 1;
                        PreferenceHelper.getInstance(context).putInt(dayKey, day);//天
                        int hour = hourN + 1;
                        PreferenceHelper.getInstance(context).putInt(hourKey, hour);//小时
                        PreferenceHelper.getInstance(context).putLong("lastLocalPushTimeKey", nowcount);//时间间隔
                        LogUtils.d(TAG, "begin load data...");

                        //开始合成 push
                        NotificationLoader notificationLoader = new NotificationLoader();
                        notificationLoader.requestNotification(new NotificationLoader.NotificationCallback() {
                            @Override
                            public void onNotification(NotificationRemoteData notification) {
                                if (notification != null && notification.data != null) {
                                    final String style = notification.data.style;

                                    //local_receive 统计
                                    boolean isOpen;
                                    // Below KitKat notifications are assumed enabled. isOpen only
                                    // feeds the local_receive stat and does not stop the
                                    // notification from being shown.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        isOpen = MainActivity.isNotificationEnabled(AppContextHolder.getApplicationContextSafe());
                                    } else {
                                        isOpen = true;
                                    }
                                    StatTracker.logStat("local_receive", new StatEntity(String.valueOf(isOpen), sourceScene, notification.data.push_id));
                                    //处理本地起来的推送
                                    if (CommonNotificationData.STYLE_TEXT_BIG_PICTURE.equals(style)) {
                                        String logTag = context.getString(R.string.b5);
                                        BigPicNotifier.show(context, BigPicNotificationData.parse(notification.data), logTag, sourceScene);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns true if called again within pushInterval ms of the last accepted call. Otherwise it
     * stamps the current time and returns false, and a negative gap counts as expired. Example:
     * accepted at 10000, a call at 11500 gives 1500 ≤ 2000, so true and the stamp is unchanged. A
     * call at 12001 returns false and the stamp becomes 12001.
     */
    private static boolean isWithinCooldown(long pushInterval) {
        long current = System.currentTimeMillis();
        long elapsed = current - lastTriggerTime;
        if (elapsed < 0 || elapsed > pushInterval) { // 距上次触发已超过pushInterval，可以触发
            lastTriggerTime = current;
            return false;
        }
        return true;
    }

}
