// Stand-in for Firebase Cloud Messaging (firebase-messaging): the base of the app's own messaging
// service. No push server exists here: a message reaches the app when this service is started
// with an intent shaped like FCM's (a test or the stand-in FirebaseInstanceId does this):
//   action com.google.android.c2dm.intent.RECEIVE, extras = the data payload  -> onMessageReceived
//     (extra "message_type": "deleted_messages" -> onDeletedMessages, "send_event" -> onMessageSent
//      with "google.message_id", "send_error" -> onSendError with "google.message_id" and "error")
//   action com.google.firebase.messaging.NEW_TOKEN, extra "token"              -> onNewToken
// Each intent is handled on the thread that starts the service, then the start is stopped.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public void onCreate() {
        super.onCreate();
        // the real SDK initializes the default app at process start
        FirebaseApp.initializeApp(this);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                handleIntent(intent);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_NEW_TOKEN.equals(action)) {
            onNewToken(extras.getString("token"));
        } else if (ACTION_RECEIVE.equals(action)) {
            String type = extras.getString("message_type");
            if (type == null || "gcm".equals(type)) {
                onMessageReceived(new RemoteMessage(extras));
            } else if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else if ("send_event".equals(type)) {
                onMessageSent(extras.getString("google.message_id"));
            } else if ("send_error".equals(type)) {
                String error = extras.getString("error");
                onSendError(extras.getString("google.message_id"), new Exception(error != null ? error : "send error"));
            }
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
