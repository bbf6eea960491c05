/*
 * Passes an int channel number between parts of the app through a broadcast limited to this
 * package. sendChannel posts the broadcast with the number as an extra, and a registered instance
 * hands each matching broadcast to its single ChannelListener, so register must come before any
 * sendChannel that should be heard, and unregister releases it.
 */
package com.DraleRel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

public class ChanelChangeReceiver extends BroadcastReceiver {

    public ChannelListener listener;




    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("COM.DRALEREL.SOCIAL.RECEVIER.CHANGE.HOME.CHANEL")) {
                // The action match ignores case, and a broadcast without the extra reports channel
                // 0.
                int channel = intent.getIntExtra("KEY.CHANEL", 0);
                if (listener != null) {
                    listener.onChannelChanged(channel);
                }
            }
        }
    }

    public void register(Context context, ChannelListener l) {
        // Replaces any earlier listener, so one instance serves exactly one listener.
        listener = l;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("COM.DRALEREL.SOCIAL.RECEVIER.CHANGE.HOME.CHANEL");
        // The RECEIVER_NOT_EXPORTED constant exists only from API 33 and keeps other apps'
        // broadcasts out; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, iFilter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }



    /**
     * 通知首页切换Channel
     */
    public static void sendChannel(Context context, int channel) {
        Intent intent = new Intent();
        intent.setAction("COM.DRALEREL.SOCIAL.RECEVIER.CHANGE.HOME.CHANEL");
        intent.putExtra("KEY.CHANEL", channel);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public interface ChannelListener {
        void onChannelChanged(int channel);
    }
}
