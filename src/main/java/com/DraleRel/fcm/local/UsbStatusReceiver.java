/*
 * Turns USB and charger events into push triggers. register subscribes one receiver to USB_STATE,
 * device attach and detach, and power connect and disconnect. onReceive maps each of these to the
 * scene usb_attached or usb_detached. One physical plug-in can fire several of these broadcasts,
 * and PushTrigger's 2-second debounce collapses them into a single attempt.
 */
package com.DraleRel.fcm.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.peldavo.gids.baselibs.utils.LogUtils;

public class UsbStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "LocalPushManager";

    public static void register(Context mContext, UsbStatusReceiver receiver){
        if (mContext!=null && receiver!=null){
            IntentFilter intentFilter = new IntentFilter();
            // USB_STATE is not a public SDK constant, so its action string is written out.
            intentFilter.addAction("android.hardware.usb.action.USB_STATE");
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            mContext.registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregister(Context mContext, UsbStatusReceiver receiver){
        if (mContext!=null && receiver!=null){
            mContext.unregisterReceiver(receiver);
        }
    }

      @Override
      public void onReceive(Context context, Intent intent) {
          if (intent !=null) {
              String action = intent.getAction();
              LogUtils.d(TAG, "UsbStatusReceiver action: " + action);

              if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                  // Bundle.getBoolean returns false for a missing "connected" extra, so such a
                  // broadcast is treated as a detach.
                  Bundle bundle = intent.getExtras();
                  if (bundle!=null){
                      boolean connected = bundle.getBoolean("connected");
                      LogUtils.d(TAG, "UsbStatusReceiver connected: " + connected);
                      if (connected){ //连接
                          PushTrigger.trigger("usb_attached");
                      }else { //断开
                          PushTrigger.trigger("usb_detached");
                      }
                  }
              } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                  PushTrigger.trigger("usb_attached");
              } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                  PushTrigger.trigger("usb_detached");
              } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                  PushTrigger.trigger("usb_attached");
              } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                  PushTrigger.trigger("usb_detached");
              }
          }
      }
}
