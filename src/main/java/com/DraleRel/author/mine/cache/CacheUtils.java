/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. getCacheSize adds up both trees with getDirSize and turns the
 * total into a readable string with formatSize. clearCache deletes both trees on a new background
 * thread, then posts the callback to the main looper. Both sizing and deletion walk the directory
 * trees recursively.
 */
package com.DraleRel.author.mine.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.math.BigDecimal;

/**
 * 计算缓存
 */
public class CacheUtils {
    /**
     * 获取缓存大小
     *
     * @param context 上下文
     */
    public static String getCacheSize(Context context) throws Exception {
        // 传入的是缓存文件的目录
        File file = context.getCacheDir();
        // getDirSize catches its own exceptions, so if the walk fails partway the total counted up
        // to that point is returned.
        long len = getDirSize(file);
        // 如果sdcard可用的话
        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取在储存卡上的缓存文件目录
            File exFile = context.getExternalCacheDir();
            // 加上储存卡上缓存的大小
            len += getDirSize(exFile);
        }
        // 把大小格式化
        return formatSize(len);
    }

    /**
     * 清除缓存
     *
     * @param context  上下文
     * @param callback 设置接口回调方式
     */
    public static void clearCache(final Context context, final ClearCallback callback) {
        // The deletion runs on a new thread so the caller is not blocked while large trees are
        // removed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteRecursively(context.getCacheDir());
                if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    deleteRecursively(context.getExternalCacheDir());
                }
                if (callback != null) {
                    // The Handler on the main looper runs onFinish on the UI thread 500 ms after
                    // deletion ends. It runs whether or not every delete succeeded, because the
                    // boolean results are ignored.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    }, 500);
                }
            }
        }).start();
    }

    /**
     * 回调，对结果进行处理
     */
    public interface ClearCallback {
        /**
         * Called once on the main thread after clearCache finishes, and only when a non-null
         * callback was passed in.
         */
        public void onFinish();
    }

    /**
     * 按目录清除缓存
     */
    private static boolean deleteRecursively(File dir) {
        boolean r;
        // A null or missing path is reported as false. This covers an external cache directory
        // that comes back null.
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                // If the children cannot be listed, the method returns true without trying to
                // delete the directory itself.
                if (children == null) {
                    return true;
                }
                for (int i = 0; i < children.length; i++) {
                    r = deleteRecursively(new File(dir, children[i]));
                    // Deletion stops at the first child that fails, so the remaining siblings and
                    // this directory are left in place.
                    if (!r) {
                        return false;
                    }
                }
            }
            // Runs for plain files and for directories whose children have all been deleted, since
            // a directory can only be deleted once it is empty.
            r = dir.delete();
        } else {
            r = false;
        }
        return r;
    }

    /**
     * 获取目录文件大小
     */
    public static long getDirSize(File dir) throws Exception {
        long dirSize = 0;
        try {
            // listFiles returns null for a non-directory or on an I/O error, and a null dir also
            // throws here. In each case the loop fails with a NullPointerException, which the
            // catch below absorbs, so the result is the running total (0 at the top level).
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    dirSize += getDirSize(file); // 递归调用继续统计
                } else {
                    dirSize += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * 格式化单位
     */
    public static String formatSize(double size) {
        // Each step divides by 1024. For example, 1536 bytes gives kiloByte 1.5 and megaByte
        // 0.0015, which returns "1.50K". Any size under 1024 bytes returns "0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the shortest decimal form of the
            // value. For example, 5242880 bytes becomes "5.00M".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // This TB branch builds the BigDecimal directly from the double instead of going through
        // Double.toString.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}
