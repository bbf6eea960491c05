// Stand-in for the 360 live cloud SDK: file helpers.
package com.qihoo.livecloud.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Creates the directory and its parents; true if it exists afterwards. */
    public static boolean createDir(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
