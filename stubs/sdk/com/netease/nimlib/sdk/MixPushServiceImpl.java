// Stand-in for the NetEase IM SDK: reads the push payload out of the intent a click on a Firebase Cloud Messaging
// notification opened the app with (FCM puts "google.message_id" and the payload's fields into its extras).
package com.netease.nimlib.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.mixpush.MixPushService;

import org.json.JSONObject;

final class MixPushServiceImpl implements MixPushService {

    @Override
    public boolean isFCMIntent(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        return extras != null && extras.containsKey("google.message_id");
    }

    @Override
    public String parseFCMPayload(Intent intent) {
        if (!isFCMIntent(intent)) {
            return null;
        }
        Bundle extras = intent.getExtras();
        JSONObject payload = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("collapse_key")) {
                    Object value = extras.get(key);
                    payload.put(key, value != null ? String.valueOf(value) : null);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return payload.toString();
    }
}
