// Stand-in for the NetEase IM SDK: reads the IM payload out of a notification-click intent that Firebase Cloud Messaging opened the app with.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

public interface MixPushService {
    boolean isFCMIntent(Intent intent);

    /** the push payload as a JSON object string, or null */
    String parseFCMPayload(Intent intent);
}
