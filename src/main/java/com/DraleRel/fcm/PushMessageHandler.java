/*
 * Turns push payloads of type "notifi" into system notifications. After register() adds the
 * singleton to PushDispatcher, each message is parsed as JSON and a receive stat is logged
 * together with whether notifications are enabled. The "style" field then picks the path: "1"
 * hands off to BigPicNotifier for a large-image notification, "2" builds a custom notification
 * with a preview image here, and any other value shows nothing. Both paths skip push ids already
 * recorded in PushReceiptStore and record the id after posting, so an id that has been posted is
 * not shown again.
 */
package com.DraleRel.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.DraleRel.MainActivity;
import com.DraleRel.fcm.model.BigPicNotificationData;
import com.DraleRel.fcm.push.BigPicNotifier;
import com.DraleRel.fcm.push.PushReceiptStore;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatter;
import com.dralerel.wegoo.music.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler implements PushDispatcher.Listener {
    private static volatile PushMessageHandler instance;
    private final String tag = "NotificationMessageHandler";
    /**
     * Not persisted, so it restarts at 1 whenever a new process creates the singleton.
     */
    private int notificationCounter = 1;//id，为了保证每个通知栏都能显示，递增

    private PushMessageHandler() {
    }

    public static PushMessageHandler getInstance() {
        if (instance == null) {
            synchronized (PushMessageHandler.class) {
                if (instance == null) {
                    instance = new PushMessageHandler();
                }
            }
        }
        return instance;
    }

    public void register() {
        // This type string must match the one used when the message is dispatched, or onMessage is
        // never called.
        PushDispatcher.getInstance().addListener("notifi", this);
    }

    public void unregister() {
        PushDispatcher.getInstance().removeListener("notifi", this);
    }

    @Override
    public void onMessage(String msg) {
        LogUtils.d(tag, "onMessageReceived() called with: string = [" + msg + "]");
        if (TextUtils.isEmpty(msg)) return;
        // Malformed JSON leaves this null, and the message is dropped with no log.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            //do nothing
        }
        if (jsonObject == null) return;
        String style = jsonObject.optString("style");
        String push_id = jsonObject.optString("push_id");
        boolean enabled = true;
        // The enabled check only runs on API 19 and above; older devices always report true.
        if (Build.VERSION.SDK_INT >= 19) {
            enabled = MainActivity.isNotificationEnabled(AppContextHolder.getApplicationContextSafe());
        }
        // Logged before the style check, so every parsed message counts as received even when no
        // notification is shown.
        StatTracker.logStat("fcm_receive", new StatEntity(String.valueOf(enabled), "", push_id));

        if ("1".equals(style)) {
            showBigPicNotification(jsonObject);
        } else if ("2".equals(style)) {
            showPlainNotification(jsonObject);
        }
    }

    //show single picture notification
    private void showPlainNotification(JSONObject jParams) {
        Context appContext = AppContextHolder.getApplicationContextSafe();
        if (appContext == null || jParams == null) return;
        String push_id = jParams.optString("push_id");
        String style = jParams.optString("style");
        String title = jParams.optString("title");
        String previewPic = jParams.optString("preview_pic");
        String time = jParams.optString("timestamp");
        long ts = System.currentTimeMillis();
        String extra = jParams.optString("extra");
        // Falls back to the current time when "timestamp" is missing or not a number, e.g. "abc"
        // shows the time of arrival; the value is treated as milliseconds, like currentTimeMillis.
        try {
            ts = Long.parseLong(time);
        } catch (NumberFormatException e) {
        }

        String timeStr = TimeFormatter.formatDate(ts, "HH:mm");

        // An empty push_id counts as received, so a payload without "push_id" never produces a
        // notification.
        if (PushReceiptStore.isReceived(push_id)) return;
        NotificationCompat.Builder builder = buildBuilder(appContext, "FcmChannel");
        builder.setContentTitle(title);
        RemoteViews remoteViews = buildRemoteViews(appContext, previewPic, title, timeStr);
        builder.setCustomBigContentView(remoteViews);
        // The id is the counter plus 1000 before increment: 1001, then 1002. It is also the
        // PendingIntent request code, so FLAG_UPDATE_CURRENT does not overwrite one notification's
        // extras with another's.
        int nid = notificationCounter++ + 1000;
        Intent res = new Intent(appContext, MainActivity.class);
        res.setAction(appContext.getString(R.string.b4));
        res.putExtra("push_id", push_id);
        res.putExtra("push_extra", extra);
        PendingIntent resultPending = PendingIntent.getActivity(appContext, nid,
                res, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPending);

        Notification notification = builder.build();
        NotificationManager notifyManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager != null) {
            // The channel must exist before notify, or API 26+ drops the notification; recreating
            // an existing channel id does not change its importance.
            createChannel(notifyManager, "FcmChannel", "FcmChannel");
            notifyManager.notify(nid, notification);
            StatTracker.logStat("push_show", new StatEntity("", "", push_id, "gcm"));
            // The id is recorded only once notify has been called, so a missing
            // NotificationManager leaves it free to show on a later delivery.
            PushReceiptStore.markReceived(push_id);
        }
    }


    private RemoteViews buildRemoteViews(Context context, String previewPic, String title, String timeStr) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.c);
        views.setImageViewBitmap(R.id.ro, ImageLoader.loadBitmap(previewPic));
        views.setTextViewText(R.id.sz, title);
        views.setTextViewText(R.id.sy, timeStr);
        return views;
    }

    //加载网络大图
    private void showBigPicNotification(JSONObject jParams) {
        Context context = AppContextHolder.getApplicationContextSafe();
        if (context == null || jParams == null) return;
        // Delegates to BigPicNotifier, passing the tap action from a string resource and "gcm" as
        // the report label.
        BigPicNotifier.show(context, BigPicNotificationData.parseFromFcmJson(jParams), context.getString(R.string.b3), "gcm");
    }

    private void createChannel(NotificationManager notificationManager, String channelId, String channelName) {
        if (notificationManager == null) return;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private NotificationCompat.Builder buildBuilder(Context context, String channelId) {
        // Priority 2 is NotificationCompat's maximum, 0xffffffff is opaque white, and auto-cancel
        // dismisses the notification when it is tapped.
        return new NotificationCompat.Builder(context, channelId)
                .setContentText("")
                .setSmallIcon(R.mipmap.a)
                .setColor(0xffffffff)
                .setPriority(2)
                .setAutoCancel(true);
    }

}
