/*
 * Holds one process-wide DBHelper and caches the writable and readable SQLiteDatabase handles it
 * hands out, reopening either only when it is null or has been closed. Static entry points are
 * synchronized on the class and the getters on the instance, and getInstance creates the singleton
 * on first use through initializeInstance.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.utils.Log;

/**
 * 单例，缓存读写数据库连接
 */
public class DBManager {

    private SQLiteDatabase mWritableDatabase;
    private SQLiteDatabase mReadableDatabase;
    private static DBHelper mDBHelper;
    private static DBManager mInstance;

    /**
     * Later calls are ignored, so the helper stays bound to the first context given.
     */
    public static synchronized void initializeInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager();
            mDBHelper = DBHelper.getInstance(context);
        }
    }

    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            initializeInstance(context);
        }
        return mInstance;
    }

    public synchronized  SQLiteDatabase getWritableDatabase() {
        if (mWritableDatabase == null || !mWritableDatabase.isOpen()) {
            Log.d("DBManager getWritableDatabase");
            mWritableDatabase = mDBHelper.getWritableDatabase();
        }
        return mWritableDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mReadableDatabase == null || !mReadableDatabase.isOpen()) {
            Log.d("DBManager getReadableDatabase");
            mReadableDatabase = mDBHelper.getReadableDatabase();
        }
        return mReadableDatabase;
    }
}
