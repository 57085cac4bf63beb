/*
 * Stores which star ids each user has watched in one SQLite table, and answers whether a user and
 * star pair exists or whether a user has five or more rows. One helper instance and one shared
 * database handle are kept in static fields. closeDatabase nulls the handle, and each query method
 * reopens it when it is null. The methods are synchronized on the instance, and addWatchRecord
 * calls hasWatched while it holds that lock, which Java's reentrant locks allow.
 */
package com.lorrovio.lib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 最近观看历史记录数据库
 */
public class WatchHistoryDatabase extends SQLiteOpenHelper {

    private static SQLiteDatabase database;
    private static WatchHistoryDatabase instance;
    private Context context;

    private WatchHistoryDatabase(Context context) {
        // This is version 1. Raising the number triggers onUpgrade, which drops all history.
        super(context, "watchhistory.db", null, 1);
        this.context = context;
        // The database is opened at construction, so the first getInstance call creates the file
        // and the table.
        database = getWritableDatabase();
    }

    public static WatchHistoryDatabase getInstance(Context ctx) {
        if (instance == null) {
            synchronized (WatchHistoryDatabase.class) {
                // The second check stops two threads that both saw null from each building an
                // instance. A Context passed on a later call is ignored.
                if (instance == null)
                    instance = new WatchHistoryDatabase(ctx);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS table_watch_history(_id Integer PRIMARY KEY autoincrement,user_id  varchar(100),star_id varchar(200))");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This drops every stored row, and onCreate then rebuilds the table empty.
        db.execSQL("DROP TABLE table_watch_history");
        onCreate(db);
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
                // The handle is nulled so that the query methods know to reopen it.
                database = null;
            }
        } catch (Exception e) {
            System.err
                    .print(e.getMessage());
        }
    }

    /**
     * 是否达到观看历史5个上限
     */
    public synchronized boolean isHistoryFull(String userId){
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (database == null) {
            database = getWritableDatabase();
        }
        Cursor cursor = database.query(
                "table_watch_history",
                null,
                "user_id =? ",
                new String[] { userId },
                null, null, null);
        // With five rows for the user, moveToNext succeeds and getCount is 5, so this returns
        // true. With no rows, moveToNext fails first. Only the false path closes the database.
        if (cursor!= null && cursor.moveToNext() && cursor.getCount() >= 5) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            closeDatabase();
            return false;
        }
    }

    /**
     * 是否已观看
     */
    public synchronized boolean hasWatched(String userId, long starId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (database == null) {
            database = getWritableDatabase();
        }
        Cursor cursor = database.query(
                "table_watch_history",
                null,
                "user_id =? And star_id =?",
                new String[] { userId, starId + "" },
                null, null, null);
        if (cursor!= null && cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 添加已观看
     */
    public synchronized void addWatchRecord(String userId, long starId) {
        // 防止重复插入
        if (!hasWatched(userId, starId)) {
            // An empty or null userId makes hasWatched return false, so the row is still inserted.
            ContentValues vals = new ContentValues();
            vals.put("user_id", userId);
            // The long goes into a varchar column, which SQLite stores as text, so the string
            // comparison in hasWatched finds it.
            vals.put("star_id", starId);
            if (database == null) {
                database = getWritableDatabase();
            }
            database.insert("table_watch_history", null, vals);
            closeDatabase();
        }
    }



}
