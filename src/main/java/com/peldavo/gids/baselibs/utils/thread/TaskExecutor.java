package com.peldavo.gids.baselibs.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main thread (post, runOnUiThread) or on a background pool (execute).
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4);

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        pool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
