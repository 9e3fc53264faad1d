package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.cake.model.greendaobean.AccessGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCESS_GREEN", in the form greenDAO's generator gives it.
 */
public class AccessGreenDao extends AbstractDao<AccessGreen, Long> {

    public static final String TABLENAME = "ACCESS_GREEN";

    /**
     * Properties of entity AccessGreen, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Selfname = new Property(1, String.class, "selfname", false, "SELFNAME");
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
    }

    public AccessGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCESS_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SELFNAME\" TEXT ," + // 1: selfname
                "\"ROOM_ID\" TEXT);"); // 2: roomId
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCESS_GREEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccessGreen entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(2, selfname);
        }
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccessGreen entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccessGreen readEntity(Cursor cursor, int offset) {
        return new AccessGreen( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // selfname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // roomId
        );
    }

    @Override
    public void readEntity(Cursor cursor, AccessGreen entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelfname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AccessGreen entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccessGreen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AccessGreen entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
