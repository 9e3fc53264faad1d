package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BLOCK_LIST_GREEN", in the form greenDAO's generator gives it.
 */
public class BlockListGreenDao extends AbstractDao<BlockListGreen, Long> {

    public static final String TABLENAME = "BLOCK_LIST_GREEN";

    /**
     * Properties of entity BlockListGreen, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Selfname = new Property(1, String.class, "selfname", false, "SELFNAME");
        public final static Property Blockusername = new Property(2, String.class, "blockusername", false, "BLOCKUSERNAME");
    }

    public BlockListGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLOCK_LIST_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SELFNAME\" TEXT ," + // 1: selfname
                "\"BLOCKUSERNAME\" TEXT);"); // 2: blockusername
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOCK_LIST_GREEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockListGreen entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(2, selfname);
        }
        String blockusername = entity.getBlockusername();
        if (blockusername != null) {
            stmt.bindString(3, blockusername);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockListGreen entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BlockListGreen readEntity(Cursor cursor, int offset) {
        return new BlockListGreen( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // selfname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // blockusername
        );
    }

    @Override
    public void readEntity(Cursor cursor, BlockListGreen entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelfname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlockusername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(BlockListGreen entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BlockListGreen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BlockListGreen entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
