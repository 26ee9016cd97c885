/*
 * init builds the database and keeps the greenDAO session in a static field, and later callers
 * reach the PushData table through getPushDataDao. init must run first, or getPushDataDao throws a
 * NullPointerException.
 */
package com.miterix.sunbar.database;

import android.content.Context;

import com.miterix.sunbar.bean.db.DaoMaster;
import com.miterix.sunbar.bean.db.DaoSession;
import com.miterix.sunbar.bean.db.PushDataDao;

/**
 * Opens the app's SQLite database through greenDAO once, at application start, and hands out its
 * session.
 */
public class DBServer {

    private static final String TAG = "DBServer";
    public static final String DB_NAME = "sunbar.db";

    private static DaoSession sDaoSession;

    public static void init(Context context) {
        // DevOpenHelper is greenDAO's development helper: on a schema version change it drops and
        // recreates all tables.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }

    public static PushDataDao getPushDataDao() {
        return sDaoSession.getPushDataDao();
    }
}
