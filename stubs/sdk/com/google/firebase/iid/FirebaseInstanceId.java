// Stand-in for Firebase Instance ID (firebase-iid). The instance id and the messaging token are
// made here, on this device, the first time they are asked for, and kept in shared preferences
// (the token has the real shape "<instance id>:APA91b<random>"). When a new token is made, it is
// handed to the app's messaging service (the service declaring the action
// com.google.firebase.MESSAGING_EVENT) as a NEW_TOKEN intent, which calls onNewToken.
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.List;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_ID = "instanceId";
    private static final String KEY_TOKEN = "token";
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        final String id;
        final String token;
        boolean created = false;
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String storedId = prefs.getString(KEY_ID, null);
            String storedToken = prefs.getString(KEY_TOKEN, null);
            if (storedId == null || storedToken == null) {
                storedId = randomString(8);
                storedToken = storedId + ":APA91b" + randomString(100);
                prefs.edit().putString(KEY_ID, storedId).putString(KEY_TOKEN, storedToken).apply();
                created = true;
            }
            id = storedId;
            token = storedToken;
        }
        if (created) {
            deliverNewToken(token);
        }
        source.setResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
        return source.getTask();
    }

    private void deliverNewToken(String token) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null) {
            return;
        }
        for (ResolveInfo info : services) {
            if (info.serviceInfo == null) {
                continue;
            }
            Intent intent = new Intent(ACTION_NEW_TOKEN);
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            intent.putExtra(EXTRA_TOKEN, token);
            try {
                context.startService(intent);
            } catch (RuntimeException e) {
                // a service that cannot be started now (e.g. background limits) misses this token
            }
        }
    }

    private static String randomString(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
