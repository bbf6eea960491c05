// Stand-in for the Aliyun Log Service Android SDK: the SDK's local log database, an SQLite file
// ("sls_android_sdk.db") in the app's databases folder with one table of LogEntity rows. The app
// keeps logs there that it could not send; LOGClient keeps failed posts there when the client
// configuration is cachable. Queries return the 30 oldest rows.
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {

    private static final String DB_NAME = "sls_android_sdk.db";
    private static final String TABLE = "LOG_ENTITY";
    private static final int QUERY_LIMIT = 30;

    private static volatile SLSDatabaseManager instance;

    private SQLiteOpenHelper helper;

    private SLSDatabaseManager() {
    }

    public static SLSDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (SLSDatabaseManager.class) {
                if (instance == null) {
                    instance = new SLSDatabaseManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setupDB(Context context) {
        if (helper != null) {
            return;
        }
        Context app = context.getApplicationContext();
        helper = new SQLiteOpenHelper(app != null ? app : context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, END_POINT TEXT, "
                        + "PROJECT TEXT, STORE TEXT, JSON_STRING TEXT, TIMESTAMP INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insertRecordIntoDB(LogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("END_POINT", entity.getEndPoint());
        values.put("PROJECT", entity.getProject());
        values.put("STORE", entity.getStore());
        values.put("JSON_STRING", entity.getJsonString());
        values.put("TIMESTAMP", entity.getTimestamp() != null ? entity.getTimestamp() : System.currentTimeMillis());
        long id = database().insert(TABLE, null, values);
        if (id != -1) {
            entity.setId(id);
        }
    }

    public void deleteRecordFromDB(LogEntity entity) {
        if (entity.getId() != null) {
            database().delete(TABLE, "_id=?", new String[]{String.valueOf(entity.getId())});
        }
    }

    public List<LogEntity> queryRecordFromDB() {
        List<LogEntity> records = new ArrayList<>();
        Cursor cursor = database().query(TABLE,
                new String[]{"_id", "END_POINT", "PROJECT", "STORE", "JSON_STRING", "TIMESTAMP"},
                "TIMESTAMP<=?", new String[]{String.valueOf(System.currentTimeMillis())},
                null, null, "TIMESTAMP ASC", String.valueOf(QUERY_LIMIT));
        try {
            while (cursor.moveToNext()) {
                records.add(new LogEntity(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private synchronized SQLiteDatabase database() {
        if (helper == null) {
            throw new IllegalStateException("SLSDatabaseManager.setupDB(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }
}
