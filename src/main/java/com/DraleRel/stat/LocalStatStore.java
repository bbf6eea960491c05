/*
 * Persists batches of stat entities in the Aliyun SLS SDK's local database and reads them back.
 * saveStats writes a whole list as one JSON record stamped with the current time. loadStats reads
 * every record, decodes each back into entities, deletes it, and hands the merged list to a
 * LoadCallback. Both run on the shared ThreadPool, so callers return at once and callbacks arrive
 * on a pool thread.
 */
package com.DraleRel.stat;

import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.thread.ThreadPool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 打点日志保存
 */

public class LocalStatStore {

    /**
     * Receives null when the query throws or returns null, and otherwise a list that may be empty.
     */
    public interface LoadCallback {
        void onLoaded(List<StatEntity> stats);
    }

    private static LocalStatStore instance;

    /**
     * Double-checked locking creates the single instance, and with it the database setup, on first
     * use.
     */
    public static LocalStatStore getInstance() {
        if (instance == null) {
            synchronized (LocalStatStore.class) {
                if (instance == null) {
                    instance = new LocalStatStore();
                }
            }
        }
        return instance;
    }

    private LocalStatStore() {
        SLSDatabaseManager.getInstance().setupDB(AppContextHolder.getApplicationContextSafe());
    }

    /**
     * 保存打点日志
     */
    public void saveStats(final List<StatEntity> stats) {
        // The list is read later on a pool thread, so it must not be changed after the call;
        // StatService passes copies.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogEntity logEvent = new LogEntity();
                String json = new Gson().toJson(stats);
                logEvent.setJsonString(json);
                Date date = new Date();
                long time = date.getTime();
                logEvent.setTimestamp(time);
                SLSDatabaseManager.getInstance().insertRecordIntoDB(logEvent);
            }
        });
    }

    /**
     * 读取打点日志
     */
    public void loadStats(final LoadCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<LogEntity> properties = null;
                try {
                    properties = SLSDatabaseManager.getInstance().queryRecordFromDB();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (properties == null) {
                    if (callback != null) {
                        callback.onLoaded(null);
                    }
                    return;
                }
                ArrayList<StatEntity> stats = new ArrayList<>();
                // Each record holds one saved batch, and its decoded entities are appended in
                // query order. The record is deleted even when it decodes to nothing, so a load
                // drains the table.
                for (LogEntity property : properties) {
                    String es = property.getJsonString();
                    Gson gson = new Gson();
                    ArrayList<StatEntity> entities = gson.fromJson(es,
                            new TypeToken<List<StatEntity>>() {
                            }.getType());
                    if (entities != null && !entities.isEmpty()) {
                        stats.addAll(entities);
                    }
                    // 找到并删除
                    SLSDatabaseManager.getInstance().deleteRecordFromDB(property);
                }
                if (callback != null) {
                    callback.onLoaded(stats);
                }
            }
        });
    }
}
