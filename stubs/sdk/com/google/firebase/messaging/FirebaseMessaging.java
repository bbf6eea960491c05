// Stand-in for Firebase Cloud Messaging (firebase-messaging): topic subscriptions. No server is
// reached; the subscribed topics are kept in shared preferences ("com.google.firebase.messaging",
// string set "topics") and the returned tasks succeed.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOPICS = "topics";

    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return updateTopics(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return updateTopics(topic, false);
    }

    private Task<Void> updateTopics(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Firebase strips a leading "/topics/" before this check, but this stub does not, so such
        // a name fails here because "/" is not in the allowed set.
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
            return source.getTask();
        }
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
            if (subscribe) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
            prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
        source.setResult(null);
        return source.getTask();
    }
}
