/*
 * Forwards each user-present (unlock) broadcast to PushTrigger as the screen_unlocked scene. The
 * static register and unregister helpers take the receiver instance, so LocalPushManager removes
 * the same object it added.
 */
package com.DraleRel.fcm.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 *
 * 监听手机解锁
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "LocalPushManager";

    /**
     * With a null context or receiver the call silently does nothing.
     */
    public static void register(Context mContext, ScreenStatusReceiver receiver){
        if (mContext!=null && receiver!=null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregister(Context context, ScreenStatusReceiver receiver){
        if (context!=null && receiver!=null){
            context.unregisterReceiver(receiver);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is only logged.
        if (intent != null) {
            String action = intent.getAction();
            LogUtils.d(TAG, "ScreenStatusReceiver action: " + action);

            if (Intent.ACTION_USER_PRESENT.equals(action)) { // 手机解锁
                PushTrigger.trigger("screen_unlocked");
            }
        }
    }
}
