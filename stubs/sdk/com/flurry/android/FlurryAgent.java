// Stand-in for Flurry Analytics (com.flurry.android:analytics): records the calls - the API key,
// sessions started and ended, and logged events with their parameters (also to logcat, tag
// "FlurryAgent", when log is enabled) - and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static boolean logEnabled;
    private static int logLevel = Log.WARN;
    private static int openSessions;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
        log("onStartSession, sessions=" + openSessions);
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
        log("onEndSession, sessions=" + openSessions);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        String event = eventId + (parameters != null ? new HashMap<>(parameters).toString() : "{}");
        events.add(event);
        log("logEvent " + event);
    }

    private static void log(String message) {
        if (logEnabled && Log.isLoggable(TAG, logLevel)) {
            Log.println(logLevel, TAG, message);
        }
    }

    public static class Builder {
        private boolean logEnabled;
        private int logLevel = Log.WARN;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * The context is not used here, unlike the real agent, which needs it to start.
         */
        public void build(Context context, String key) {
            synchronized (FlurryAgent.class) {
                FlurryAgent.apiKey = key;
                FlurryAgent.logEnabled = logEnabled;
                FlurryAgent.logLevel = logLevel;
            }
            log("init apiKey=" + key);
        }
    }
}
