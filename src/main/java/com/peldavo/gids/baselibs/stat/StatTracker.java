/*
 * Sends analytics events through Flurry and then hands each one to another component as a
 * parcelled StatEntity. initFlurry starts the session before logStat is used, and stopFlurry ends
 * it. logStat builds the parameter map from the entity's non-empty fields, and broadcastStat
 * stamps the event name into the entity's module field before delivering it.
 */
package com.peldavo.gids.baselibs.stat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ConfigManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class StatTracker {

    public static void initFlurry(Context ctx) {
        // The Flurry key is read from ConfigManager on every call.
        FlurryAgent.onStartSession(ctx, ConfigManager.getInstance().getString("KEY_FLURRY_AGENT"));
    }

    public static void stopFlurry(Context ctx) {
        FlurryAgent.onEndSession(ctx);
    }

    public static void logStat(String eventName, StatEntity entity) {
        if (entity != null) {
            Map<String, String> params = new HashMap<>();
            params.put("m2", DeviceIdProvider.getInstance().getDeviceId());
            params.put("process", entity.getDeviceInfo());
            if (!TextUtils.isEmpty(entity.getAction()))
                params.put("action", entity.getAction());
            if (!TextUtils.isEmpty(entity.getLabel()))
                params.put("label", entity.getLabel());
            if (!TextUtils.isEmpty(entity.getRefer()))
                params.put("refer", entity.getRefer());
            if (!TextUtils.isEmpty(entity.getExtra()))
                params.put("extra", entity.getExtra());
            if (!TextUtils.isEmpty(entity.getExtra1()))
                params.put("extra1", entity.getExtra1());
            // activitefrom carries the shared StatEntity.activityFrom only when extra is
            // non-empty, otherwise the literal app; for example, extra "x" with activityFrom
            // "push" sends push, and an empty extra sends app.
            if (!TextUtils.isEmpty(entity.getExtra()))
                params.put("activitefrom", StatEntity.activityFrom);
            else params.put("activitefrom", "app");
            FlurryAgent.logEvent(eventName, params);

            broadcastStat(eventName, entity);
        }
    }

    private static void broadcastStat(String eventName, StatEntity entity) {
        // This changes the caller's entity, so its module holds the event name after logStat
        // returns.
        entity.setModule(eventName);
        Intent intent = new Intent("com.dralerel.wegoo.stat");
        intent.putExtra("statEntity", entity);
        // From Android O on, the Intent goes out as an untargeted broadcast; earlier versions
        // address a named service in this package and swallow start failures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContextHolder.getApplicationContextSafe().sendBroadcast(intent);
        } else {
            intent.setComponent(new ComponentName(AppContextHolder.getAppContext().getPackageName(), "com.DraleRel.stat.StatService"));
            try {
                AppContextHolder.getApplicationContextSafe().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
