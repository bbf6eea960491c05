/*
 * Wires three kinds of device event to local push triggering. init keeps the application context,
 * subscribes this singleton to connectivity changes, and registers a screen-unlock receiver and a
 * USB/power receiver. Each of these receivers calls PushTrigger.trigger with a scene name. A
 * connectivity change triggers only when the Wi-Fi check passes. release undoes the three
 * registrations with the context stored by init, so it is meant to follow init.
 */
package com.DraleRel.fcm.local;

import android.content.Context;

import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.utils.LogUtils;

public class LocalPushManager implements NetworkMonitor.ConnectionListener {

    private static final String TAG = "LocalPushManager";

    private static volatile LocalPushManager instance;

    private Context appContext;
    private ScreenStatusReceiver screenStatusReceiver;
    private UsbStatusReceiver usbStatusReceiver;

    private LocalPushManager() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building an instance. The volatile
     * field makes the finished instance visible to other threads.
     */
    public static LocalPushManager getInstance() {
        if (instance == null) {
            synchronized (LocalPushManager.class) {
                if (instance == null) {
                    instance = new LocalPushManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // The application context outlives any Activity that is passed in. The same stored context
        // is reused by release, because a receiver must be unregistered from the context it was
        // registered with.
        this.appContext = context.getApplicationContext();
        NetworkMonitor.getInstance().addListener(this);

        // An existing receiver object is reused, so release unregisters exactly the object that
        // was registered here.
        if (screenStatusReceiver == null) {
            screenStatusReceiver = new ScreenStatusReceiver();
        }
        ScreenStatusReceiver.register(appContext, screenStatusReceiver);

        if (usbStatusReceiver == null) {
            usbStatusReceiver = new UsbStatusReceiver();
        }
        UsbStatusReceiver.register(appContext, usbStatusReceiver);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        LogUtils.d(TAG, "onNetworkStatusChanged isConnected: " + isConnected);
        // The isConnected argument is only logged. The Wi-Fi check alone decides whether a push is
        // attempted, so losing the connection never triggers one.
        boolean isWifiConnected = DeviceIdProvider.isWifiConnected(true);
        if (isWifiConnected) {
            LogUtils.d(TAG, "onNetworkStatusChanged isWifiConnected: " + isWifiConnected);
            PushTrigger.trigger("wifi_connected");
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        //网络
        NetworkMonitor.getInstance().removeListener(this);
        //屏幕
        ScreenStatusReceiver.unregister(appContext, screenStatusReceiver);
        // Cleared so that the next init creates and registers a fresh receiver.
        screenStatusReceiver = null;
        //USB
        UsbStatusReceiver.unregister(appContext, usbStatusReceiver);
        usbStatusReceiver = null;
    }
}
