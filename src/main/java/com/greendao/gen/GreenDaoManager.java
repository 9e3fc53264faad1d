package com.greendao.gen;

import android.content.Context;

import com.zenrafen.live.cake.common.App;

/**
 * Holds the one DaoSession of the app, opened on the SQLite database "cake.db" through
 * DaoMaster.DevOpenHelper. Without an earlier init the first getInstance opens it on
 * App.getAppContext().
 */
public class GreenDaoManager {
    private static final String DB_NAME = "cake.db";
    private static GreenDaoManager instance;
    private final DaoSession daoSession;

    private GreenDaoManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Opens the session on the database of this context's application, replacing any earlier one.
     */
    public static synchronized void init(Context context) {
        instance = new GreenDaoManager(context.getApplicationContext());
    }

    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            init(App.getAppContext());
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
