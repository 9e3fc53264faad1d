package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.cake.model.greendaobean.TopGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TOP_GREEN", in the form greenDAO's generator gives it.
 */
public class TopGreenDao extends AbstractDao<TopGreen, Long> {

    public static final String TABLENAME = "TOP_GREEN";

    /**
     * Properties of entity TopGreen, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Selfname = new Property(1, String.class, "selfname", false, "SELFNAME");
        public final static Property TopId = new Property(2, String.class, "topId", false, "TOP_ID");
        public final static Property TopType = new Property(3, int.class, "topType", false, "TOP_TYPE");
    }

    public TopGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOP_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SELFNAME\" TEXT ," + // 1: selfname
                "\"TOP_ID\" TEXT ," + // 2: topId
                "\"TOP_TYPE\" INTEGER NOT NULL);"); // 3: topType
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOP_GREEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopGreen entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(2, selfname);
        }
        String topId = entity.getTopId();
        if (topId != null) {
            stmt.bindString(3, topId);
        }
        stmt.bindLong(4, entity.getTopType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopGreen entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TopGreen readEntity(Cursor cursor, int offset) {
        return new TopGreen( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // selfname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topId
                cursor.getInt(offset + 3) // topType
        );
    }

    @Override
    public void readEntity(Cursor cursor, TopGreen entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelfname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTopType(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(TopGreen entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TopGreen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TopGreen entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
