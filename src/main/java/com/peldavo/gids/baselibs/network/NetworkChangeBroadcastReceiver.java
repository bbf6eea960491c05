/*
 * Keeps at most one receiver registered per process for the connectivity broadcast. Each broadcast
 * makes it fetch the network info anew and hand it to NetworkMonitor.
 */
package com.peldavo.gids.baselibs.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells NetworkMonitor of each connectivity change while registered.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
    private static NetworkChangeBroadcastReceiver receiver;

    public static synchronized void register(Context context, String processName) {
        // A second register does nothing until unregister clears the field.
        if (receiver == null) {
            receiver = new NetworkChangeBroadcastReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            // Android expects this to be the same context that registered the receiver.
            context.unregisterReceiver(receiver);
            // Cleared so that a later register can add a fresh receiver.
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.getInstance().updateNetworkInfo(NetworkMonitor.fetchNetworkInfo(true));
    }
}
