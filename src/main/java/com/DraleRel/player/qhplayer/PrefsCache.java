/*
 * Keeps integer values under string keys in one process-wide instance that is created lazily on
 * first use, and the static put and get reach that instance so callers never handle it directly.
 */
package com.DraleRel.player.qhplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放控件的内存键值缓存
 */
public class PrefsCache {

    private volatile static PrefsCache instance;

    private Map<String, Integer> values = new HashMap<>();

    private PrefsCache() {

    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static PrefsCache getInstance() {

        if (instance != null) {
            return instance;
        } else {
            synchronized (PrefsCache.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new PrefsCache();
            }
            return instance;
        }

    }


    public static void put(String key, int value) {

        PrefsCache object = getInstance();

        if (null != object) {
            object.values.put(key, value);
        }
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent key look the same to callers.
     */
    public static int get(String key) {
        PrefsCache object = getInstance();

        if (null != object && object.values.containsKey(key))
            return object.values.get(key);


        return 0;
    }
}
