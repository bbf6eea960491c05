/*
 * Routes push messages by a type string to the listeners registered for that type, through one
 * lazily created singleton. Listeners live in a map of lists keyed by type, and the map is created
 * on the first addListener. All three public methods synchronize on the instance, so registering,
 * removing and dispatching never interleave. dispatch hands the message to each non-null listener
 * of that type in the order they were added.
 */
package com.DraleRel.fcm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushDispatcher {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * object.
     */
    private static volatile PushDispatcher instance;
    /**
     * Null until the first addListener; removeListener and dispatch treat null as "no listeners".
     */
    private HashMap<String, List<Listener>> listeners;

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(String type, Listener listener) {
        if (TextUtils.isEmpty(type) || listener == null) {
            return;
        }
        ensureListeners();

        List<Listener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        // Duplicates are allowed: a listener added twice is called twice, and each removeListener
        // takes out one occurrence.
        list.add(listener);
    }

    public synchronized void removeListener(String type, Listener listener) {
        if (!TextUtils.isEmpty(type) && listener != null) {
            if (listeners == null) return;
            List<Listener> listeners = this.listeners.get(type);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    private void ensureListeners() {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
    }

    public synchronized void dispatch(String type, String message) {
        if (listeners == null || TextUtils.isEmpty(type)) return;
        List<Listener> list = listeners.get(type);
        if (!(list == null || list.isEmpty())) {
            // A listener must not add or remove listeners of this type from inside onMessage,
            // because the list being iterated would change.
            for (Listener listener : list) {
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
        }
    }

    public interface Listener {
        void onMessage(String message);
    }
}
