/*
 * Tracks device connectivity as a process-wide singleton and tells registered listeners when it
 * changes. A static cache of the active NetworkInfo is filled from ConnectivityManager when the
 * class loads and is refreshed by fetchNetworkInfo. updateNetworkInfo overwrites that cache with
 * info from a caller and compares it against the last seen connected flag and network type.
 */
package com.peldavo.gids.baselibs.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldavo.gids.baselibs.utils.AppContextHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkMonitor {

    /**
     * Lazy holder: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        final static NetworkMonitor instance = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return InstanceHolder.instance;
    }

    private boolean connected;
    private int networkType;
    private static NetworkInfo networkInfo = getNetworkInfo(true);

    /**
     * Only the keys are used, as a set; iterating a ConcurrentHashMap lets a listener remove
     * itself during a callback without a ConcurrentModificationException.
     */
    private final Map<ConnectionListener, String> listeners = new ConcurrentHashMap<>();

    public interface ConnectionListener {
        void onConnectivityChanged(boolean connected);
    }

    private NetworkMonitor() {
        connected = false;
        // -2 differs from the -1 used for no info, so the first updateNetworkInfo call always
        // notifies; for example, null info fires false.
        networkType = -2;
    }

    public synchronized void addListener(ConnectionListener listener) {
        if (!listeners.containsKey(listener)) {
            listeners.put(listener, "NetworkMonitor");
        }
    }

    public synchronized void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public synchronized void updateNetworkInfo(NetworkInfo networkInfo) {
        // Writing the shared cache means later fetchNetworkInfo(false) calls return this value.
        NetworkMonitor.networkInfo = networkInfo;
        boolean isCurrentlyConnected = false;
        int connectedType = -1;
        if (networkInfo != null) {
            isCurrentlyConnected = networkInfo.isConnected();
            connectedType = networkInfo.getType();
        }

        // A type change alone also notifies: moving from type 1 to type 0 while connected passes
        // true to every listener.
        if (connected != isCurrentlyConnected || connectedType != networkType) {
            for (ConnectionListener listener : listeners.keySet()) {
                listener.onConnectivityChanged(isCurrentlyConnected);
            }
        }
        connected = isCurrentlyConnected;
        networkType = connectedType;
    }

    public static NetworkInfo fetchNetworkInfo(boolean force) {
        if (networkInfo == null || force) {
            try {
                // A missing app context or connectivity service throws NullPointerException here,
                // which is caught so the previous cache stays.
                ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getAppContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = cm.getActiveNetworkInfo();
            } catch (NullPointerException e) {
                // no connectivity service available; keep the cached info
            }
        }
        return networkInfo;
    }

    public static NetworkInfo getNetworkInfo(boolean force) {
        return fetchNetworkInfo(force);
    }
}
