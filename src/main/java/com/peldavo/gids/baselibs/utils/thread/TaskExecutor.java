package com.peldavo.gids.baselibs.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: queued (post, execute), delayed, or at once when already there
 * (runOnUiThread). Work for a background thread goes to ThreadPool.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        mainHandler.post(task);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
