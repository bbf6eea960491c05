/*
 * Starts AliveService. It does nothing for a null context and swallows any exception from
 * startService, such as the one newer Android versions throw when a service is started from the
 * background.
 */
package com.DraleRel.fcm.local.keepalive;

import android.content.Context;
import android.content.Intent;

public class AliveServiceStarter {
    public static void start(Context context) {
        if (context != null) {
            try {
                context.startService(new Intent(context, AliveService.class));
            } catch (Exception e) {
            }
        }
    }
}
