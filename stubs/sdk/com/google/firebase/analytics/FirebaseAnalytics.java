// Stand-in for Google Analytics for Firebase (firebase-analytics): nothing is sent; the user id
// the app sets is kept in shared preferences ("com.google.firebase.analytics", key "userId").
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseAnalytics(app != null ? app : context);
        }
        return instance;
    }

    public void setUserId(String id) {
        context.getSharedPreferences("com.google.firebase.analytics", Context.MODE_PRIVATE)
                .edit().putString("userId", id).apply();
    }
}
