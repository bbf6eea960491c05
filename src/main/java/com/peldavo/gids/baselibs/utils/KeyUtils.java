package com.peldavo.gids.baselibs.utils;

/**
 * A short stable key for a URL, e.g. to name its cache entry.
 */
public class KeyUtils {
    public static String toKey(String url) {
        return Md5Utils.md5(url);
    }
}
