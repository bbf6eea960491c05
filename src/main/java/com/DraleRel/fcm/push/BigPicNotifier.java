/*
 * Posts a notification built around a downloaded large image, with separate collapsed and expanded
 * custom layouts, each showing that image, an overlay image and the title. show() skips ids
 * already in PushReceiptStore, loads the main bitmap and gives up if it is null. Otherwise it
 * posts on "FcmChannel" with a tap intent to MainActivity carrying the push fields, logs a show
 * stat and records the id. The caller supplies both the intent action and the report label.
 */
package com.DraleRel.fcm.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.DraleRel.MainActivity;
import com.DraleRel.fcm.model.BigPicNotificationData;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class BigPicNotifier {
    /**
     * Static and shared by every call in the process; not persisted, so it restarts at 1 with each
     * new process.
     */
    private static int notificationCounter = 1;//id，为了保证每个通知栏都能显示，递增

    //加载网络大图
    public static void show(Context context, BigPicNotificationData data, String action, String pushType) {
        if (context == null || data == null) return;

        // An empty push_id counts as received, so data without an id is never shown.
        if (PushReceiptStore.isReceived(data.push_id)) return;

        NotificationCompat.Builder n = buildBuilder(context, "FcmChannel");
        n.setContentTitle(data.title);
        //加载网络Bitmap
        Bitmap bitmap = ImageLoader.loadBitmap(data.big_pic);

        // When the image fails to load, nothing is posted and the id is not recorded, so a later
        // copy of the same push can try again.
        if (bitmap == null) return;
        // The main bitmap is loaded once and reused in both layouts, but each layout builder loads
        // the overlay image itself, so the overlay is fetched twice per notification.
        n.setCustomContentView(buildCollapsedViews(context, bitmap, data.overlay_pic, data.title));
        n.setCustomBigContentView(buildExpandedViews(context, bitmap, data.overlay_pic, data.title));

        // Ids run 2001, 2002 and so on, and also serve as the PendingIntent request code, so each
        // notification keeps its own extras under FLAG_UPDATE_CURRENT.
        int nid = notificationCounter++ + 2000;
        Intent res = new Intent(context, MainActivity.class);
        res.setAction(action);
        res.putExtra("push_id", data.push_id);
        res.putExtra("push_type", data.push_type);
        res.putExtra("push_schema", data.push_schema);
        // The caller's pushType is sent both as the intent's "report_label" and as the label of
        // the show stat.
        res.putExtra("report_label", pushType);
        PendingIntent resultPending = PendingIntent.getActivity(context, nid,
                res, PendingIntent.FLAG_UPDATE_CURRENT);
        n.setContentIntent(resultPending);

        Notification notification = n.build();
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager != null) {
            // The channel is created right before notify because API 26+ drops notifications
            // posted to a channel that does not exist.
            createChannel(notifyManager, "FcmChannel", "FcmChannel");
            notifyManager.notify(nid, notification);
            StatTracker.logStat("push_show", new StatEntity("", "", data.push_id, pushType));
            PushReceiptStore.markReceived(data.push_id);
        }
    }

    private static void createChannel(NotificationManager notificationManager, String channelId, String channelName) {
        if (notificationManager == null) return;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static NotificationCompat.Builder buildBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId)
                .setContentText("")
                .setSmallIcon(R.mipmap.a)
                .setColor(0xffffffff)
                .setPriority(2)
                .setAutoCancel(true);
    }

    //大图收起状态view
    private static RemoteViews buildCollapsedViews(Context context, Bitmap bitmap, String overlayPicUrl, String title) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.a);
        views.setImageViewBitmap(R.id.gd, bitmap);
        views.setImageViewBitmap(R.id.qx, ImageLoader.loadBitmap(overlayPicUrl));
        views.setTextViewText(R.id.cf, title);
        return views;
    }

    //大图展开状态view
    private static RemoteViews buildExpandedViews(Context context, Bitmap bitmap, String overlayPicUrl, String title) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.b);
        views.setImageViewBitmap(R.id.gd, bitmap);
        views.setImageViewBitmap(R.id.qx, ImageLoader.loadBitmap(overlayPicUrl));
        views.setTextViewText(R.id.qb, title);
        return views;
    }
}
