package com.greendao.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, in the form greenDAO's generator gives it.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccessGreenDao.createTable(db, ifNotExists);
        BlockListGreenDao.createTable(db, ifNotExists);
        GroupGreenDao.createTable(db, ifNotExists);
        MessageGreenDao.createTable(db, ifNotExists);
        PurchaseGreenDao.createTable(db, ifNotExists);
        RelationGreenDao.createTable(db, ifNotExists);
        SilenceGreenDao.createTable(db, ifNotExists);
        TopGreenDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccessGreenDao.dropTable(db, ifExists);
        BlockListGreenDao.dropTable(db, ifExists);
        GroupGreenDao.dropTable(db, ifExists);
        MessageGreenDao.dropTable(db, ifExists);
        PurchaseGreenDao.dropTable(db, ifExists);
        RelationGreenDao.dropTable(db, ifExists);
        SilenceGreenDao.dropTable(db, ifExists);
        TopGreenDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccessGreenDao.class);
        registerDaoClass(BlockListGreenDao.class);
        registerDaoClass(GroupGreenDao.class);
        registerDaoClass(MessageGreenDao.class);
        registerDaoClass(PurchaseGreenDao.class);
        registerDaoClass(RelationGreenDao.class);
        registerDaoClass(SilenceGreenDao.class);
        registerDaoClass(TopGreenDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
