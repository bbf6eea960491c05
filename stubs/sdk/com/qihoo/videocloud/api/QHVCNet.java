// Stand-in for the 360 video cloud SDK (QHVC net: the local cache server, native in the real SDK).
// It serves no HTTP; it caches for real, downloading with HttpURLConnection on background threads:
// - startLocalServer(cache folder, ..., params) starts it; "qhvc_net_param_cache_size" (MB) caps
//   the cache folder, oldest files going first.
// - getPlayUrl(rid, url): once the whole source of rid is cached, the file:// URL of the cached
//   file; otherwise the original url, and (with enableCache) the source is cached in the
//   background for later plays.
// - doPrecache(url, rid, kb): caches the first kb kilobytes (not on mobile networks unless
//   enablePrecacheInMobileNetwork(true)).
// - cachePersistence(rid, path, url): downloads the whole url to path, reporting onStart,
//   onProgress (bytes, total, bytes/s), onSuccess / onFailed to the persistence callback on the
//   main thread; getCachePersistenceSize tells how many bytes a task has on disk,
//   cancelCachePersistence stops it (deleting its file if asked).
package com.qihoo.videocloud.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class QHVCNet {

    public static class QHVCNetCachedSize {
        public long cachedSize;
    }

    public interface QHVCNetCachePersistenceCallback {
        void onStart(String rid);

        void onProgress(String rid, long downloaded, long fileSize, double speed);

        void onSuccess(String rid);

        void onFailed(String rid, int errorCode, String errorReason);
    }

    private static final String TAG = "QHVCNet";
    private static final String PARAM_CACHE_SIZE = "qhvc_net_param_cache_size";
    private static final long DEFAULT_CACHE_SIZE_MB = 200;
    private static final String PART_SUFFIX = ".part";
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final long PROGRESS_INTERVAL_MS = 500;
    /** onFailed code for I/O failures; HTTP failures report the HTTP status. */
    private static final int ERROR_IO = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Transfer> cacheTransfers = new HashMap<>();
    private static final Map<String, Persistence> persistences = new HashMap<>();

    private static Context appContext;
    private static File cacheDir;
    private static long cacheLimitBytes;
    private static volatile boolean started;
    private static volatile boolean cacheEnabled = true;
    private static volatile boolean precacheInMobileNetwork = true;
    private static volatile int logLevel;
    private static volatile QHVCNetCachePersistenceCallback persistenceCallback;
    private static ExecutorService executor;

    /** A download into a ".part" file; limit < 0 means the whole source. */
    private static class Transfer {
        final String url;
        final File part;
        final long limit;
        final AtomicBoolean cancelled = new AtomicBoolean();

        Transfer(String url, File part, long limit) {
            this.url = url;
            this.part = part;
            this.limit = limit;
        }
    }

    private static final class Persistence extends Transfer {
        final String rid;
        final File target;
        volatile boolean done;
        volatile boolean deleteFiles;

        Persistence(String rid, String url, File target) {
            super(url, new File(target.getPath() + PART_SUFFIX), -1);
            this.rid = rid;
            this.target = target;
        }
    }

    private interface Progress {
        void onBytes(long downloaded, long total);
    }

    private QHVCNet() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized boolean startLocalServer(Context context, String cacheDirPath, String deviceId,
                                                        String appKey, Map<String, Object> params) {
        if (context == null || cacheDirPath == null || cacheDirPath.isEmpty()) {
            return false;
        }
        File dir = new File(cacheDirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            log("cannot create cache dir " + cacheDirPath);
            return false;
        }
        Object size = params != null ? params.get(PARAM_CACHE_SIZE) : null;
        long sizeMb = size instanceof Number && ((Number) size).longValue() > 0
                ? ((Number) size).longValue() : DEFAULT_CACHE_SIZE_MB;
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        cacheDir = dir;
        cacheLimitBytes = sizeMb * 1024 * 1024;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        started = true;
        log("local server started, cache " + cacheDirPath + ", " + sizeMb + " MB");
        return true;
    }

    /** Stops the server and the background caching of played and precached sources. */
    public static void stopLocalServer() {
        synchronized (QHVCNet.class) {
            started = false;
            for (Transfer transfer : cacheTransfers.values()) {
                transfer.cancelled.set(true);
            }
            cacheTransfers.clear();
        }
        log("local server stopped");
    }

    public static boolean isStartLocalServer() {
        return started;
    }

    public static void enablePrecacheInMobileNetwork(boolean enable) {
        precacheInMobileNetwork = enable;
    }

    public static void enableCache(boolean enable) {
        cacheEnabled = enable;
    }

    public static String getPlayUrl(String rid, String url) {
        if (!started || url == null || url.isEmpty()) {
            return url;
        }
        File cached = cacheFile(rid, url);
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (cacheEnabled && isHttp(url)) {
            startCacheTransfer(cached, url, -1);
        }
        return url;
    }

    public static boolean doPrecache(String url, String rid, int preSizeKb) {
        if (!started || url == null || url.isEmpty() || !isHttp(url)) {
            return false;
        }
        if (!precacheInMobileNetwork && isMobileNetwork()) {
            return false;
        }
        File cached = cacheFile(rid, url);
        long limit = Math.max(1, preSizeKb) * 1024L;
        if (cached.isFile() || new File(cached.getPath() + PART_SUFFIX).length() >= limit) {
            return true;
        }
        startCacheTransfer(cached, url, limit);
        return true;
    }

    public static void setCachePersistenceCallback(QHVCNetCachePersistenceCallback callback) {
        persistenceCallback = callback;
    }

    public static boolean cachePersistence(String rid, String path, String url) {
        if (rid == null || rid.isEmpty() || path == null || path.isEmpty() || url == null || url.isEmpty()) {
            return false;
        }
        final Persistence task;
        synchronized (QHVCNet.class) {
            if (!started) {
                return false;
            }
            Persistence running = persistences.get(rid);
            if (running != null && !running.done) {
                return false;
            }
            task = new Persistence(rid, url, new File(path));
            persistences.put(rid, task);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runPersistence(task);
                }
            });
        }
        return true;
    }

    public static boolean cancelCachePersistence(String rid, boolean deleteFile) {
        Persistence task;
        synchronized (QHVCNet.class) {
            task = persistences.remove(rid);
        }
        if (task == null) {
            return false;
        }
        task.deleteFiles = deleteFile;
        task.cancelled.set(true);
        if (deleteFile) {
            task.part.delete();
            task.target.delete();
        }
        return true;
    }

    public static boolean getCachePersistenceSize(String rid, QHVCNetCachedSize cachedSize) {
        Persistence task;
        synchronized (QHVCNet.class) {
            task = persistences.get(rid);
        }
        if (task == null || cachedSize == null) {
            return false;
        }
        cachedSize.cachedSize = task.done ? task.target.length() : task.part.length();
        return true;
    }

    private static void runPersistence(final Persistence task) {
        final String rid = task.rid;
        post(new Runnable() {
            @Override
            public void run() {
                QHVCNetCachePersistenceCallback callback = persistenceCallback;
                if (callback != null) {
                    callback.onStart(rid);
                }
            }
        });
        try {
            File parent = task.target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            final long startedAt = SystemClock.elapsedRealtime();
            final long startBytes = task.part.length();
            final long[] lastReport = {0};
            boolean complete = fetch(task, new Progress() {
                @Override
                public void onBytes(final long downloaded, final long total) {
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport[0] < PROGRESS_INTERVAL_MS && (total < 0 || downloaded < total)) {
                        return;
                    }
                    lastReport[0] = now;
                    long elapsed = Math.max(1, now - startedAt);
                    final double speed = (downloaded - startBytes) * 1000.0 / elapsed;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            QHVCNetCachePersistenceCallback callback = persistenceCallback;
                            if (callback != null) {
                                callback.onProgress(rid, downloaded, total, speed);
                            }
                        }
                    });
                }
            });
            if (task.cancelled.get()) {
                if (task.deleteFiles) {
                    task.part.delete();
                }
                return;
            }
            if (!complete) {
                throw new IOException("the download ended before the end of the source");
            }
            if (task.target.exists() && !task.target.delete()) {
                throw new IOException("cannot replace " + task.target);
            }
            if (!task.part.renameTo(task.target)) {
                throw new IOException("cannot write " + task.target);
            }
            task.done = true;
            post(new Runnable() {
                @Override
                public void run() {
                    QHVCNetCachePersistenceCallback callback = persistenceCallback;
                    if (callback != null) {
                        callback.onSuccess(rid);
                    }
                }
            });
        } catch (final IOException e) {
            if (task.cancelled.get()) {
                return;
            }
            final int code = e instanceof HttpStatusException ? ((HttpStatusException) e).status : ERROR_IO;
            log("cache of " + rid + " failed: " + e);
            post(new Runnable() {
                @Override
                public void run() {
                    QHVCNetCachePersistenceCallback callback = persistenceCallback;
                    if (callback != null) {
                        callback.onFailed(rid, code, String.valueOf(e.getMessage()));
                    }
                }
            });
        }
    }

    private static synchronized void startCacheTransfer(final File cached, String url, long limit) {
        final String key = cached.getName();
        if (cacheTransfers.containsKey(key) || executor == null) {
            return;
        }
        final Transfer transfer = new Transfer(url, new File(cached.getPath() + PART_SUFFIX), limit);
        cacheTransfers.put(key, transfer);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean complete = fetch(transfer, null);
                    if (complete && !transfer.cancelled.get() && transfer.part.renameTo(cached)) {
                        log("cached " + transfer.url);
                    }
                } catch (IOException e) {
                    log("caching " + transfer.url + " failed: " + e);
                } finally {
                    synchronized (QHVCNet.class) {
                        if (cacheTransfers.get(key) == transfer) {
                            cacheTransfers.remove(key);
                        }
                    }
                    trimCache();
                }
            }
        });
    }

    /**
     * Downloads transfer.url into transfer.part, resuming after the bytes it already holds, up to
     * transfer.limit bytes. Returns whether the part now holds the whole source.
     */
    private static boolean fetch(Transfer transfer, Progress progress) throws IOException {
        long offset = transfer.part.length();
        if (transfer.limit >= 0 && offset >= transfer.limit) {
            return false;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(transfer.url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (offset > 0 || transfer.limit >= 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-"
                        + (transfer.limit >= 0 ? String.valueOf(transfer.limit - 1) : ""));
            }
            int status = connection.getResponseCode();
            long total;
            boolean append;
            if (status == 416 && offset > 0) {
                return transfer.limit < 0;
            } else if (status == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
                total = totalFromContentRange(connection.getHeaderField("Content-Range"));
            } else if (status == HttpURLConnection.HTTP_OK) {
                append = false;
                offset = 0;
                total = connection.getContentLength();
            } else {
                throw new HttpStatusException(status);
            }
            long written = offset;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(transfer.part, append);
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (!transfer.cancelled.get()) {
                    int want = buffer.length;
                    if (transfer.limit >= 0) {
                        want = (int) Math.min(want, transfer.limit - written);
                        if (want <= 0) {
                            break;
                        }
                    }
                    read = in.read(buffer, 0, want);
                    if (read == -1) {
                        // without a known total, the end of a range request is not the end of the source
                        return !transfer.cancelled.get()
                                && (total >= 0 ? written >= total : !(append && transfer.limit >= 0));
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    if (progress != null) {
                        progress.onBytes(written, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return total >= 0 && written >= total && !transfer.cancelled.get();
        } finally {
            connection.disconnect();
        }
    }

    private static long totalFromContentRange(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Deletes the least recently used files of the cache folder until it fits its size. */
    private static void trimCache() {
        File dir;
        long limit;
        synchronized (QHVCNet.class) {
            dir = cacheDir;
            limit = cacheLimitBytes;
        }
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= limit) {
            return;
        }
        List<File> oldestFirst = new ArrayList<>(Arrays.asList(files));
        Collections.sort(oldestFirst, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : oldestFirst) {
            if (total <= limit) {
                break;
            }
            String key = file.getName().endsWith(PART_SUFFIX)
                    ? file.getName().substring(0, file.getName().length() - PART_SUFFIX.length()) : file.getName();
            synchronized (QHVCNet.class) {
                if (cacheTransfers.containsKey(key)) {
                    continue;
                }
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    /** The cache file of a source: the MD5 of its rid (or of its URL when there is no rid). */
    private static File cacheFile(String rid, String url) {
        String key = rid != null && !rid.isEmpty() ? rid : url;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return new File(cacheDir, hex.toString());
        } catch (Exception e) {
            return new File(cacheDir, String.valueOf(key.hashCode()));
        }
    }

    private static boolean isHttp(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private static boolean isMobileNetwork() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static void log(String message) {
        if (logLevel > 0) {
            Log.i(TAG, message);
        }
    }

    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
