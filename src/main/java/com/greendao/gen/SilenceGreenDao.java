package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.cake.model.greendaobean.SilenceGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SILENCE_GREEN", in the form greenDAO's generator gives it.
 */
public class SilenceGreenDao extends AbstractDao<SilenceGreen, Long> {

    public static final String TABLENAME = "SILENCE_GREEN";

    /**
     * Properties of entity SilenceGreen, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Room = new Property(2, String.class, "room", false, "ROOM");
    }

    public SilenceGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SILENCE_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT ," + // 1: username
                "\"ROOM\" TEXT);"); // 2: room
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SILENCE_GREEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SilenceGreen entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(3, room);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SilenceGreen entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SilenceGreen readEntity(Cursor cursor, int offset) {
        return new SilenceGreen( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // room
        );
    }

    @Override
    public void readEntity(Cursor cursor, SilenceGreen entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SilenceGreen entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SilenceGreen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SilenceGreen entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
