package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.cake.model.greendaobean.MessageGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_GREEN", in the form greenDAO's generator gives it.
 */
public class MessageGreenDao extends AbstractDao<MessageGreen, Long> {

    public static final String TABLENAME = "MESSAGE_GREEN";

    /**
     * Properties of entity MessageGreen, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Date = new Property(2, long.class, "date", false, "DATE");
        public final static Property Selfname = new Property(3, String.class, "selfname", false, "SELFNAME");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(7, int.class, "gender", false, "GENDER");
        public final static Property Message = new Property(8, String.class, "message", false, "MESSAGE");
        public final static Property Image = new Property(9, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property Read = new Property(11, int.class, "read", false, "READ");
        public final static Property Sender = new Property(12, int.class, "sender", false, "SENDER");
        public final static Property Read2 = new Property(13, int.class, "read2", false, "READ2");
        public final static Property VideoTime = new Property(14, int.class, "videoTime", false, "VIDEO_TIME");
    }

    public MessageGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT ," + // 1: uid
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"SELFNAME\" TEXT ," + // 3: selfname
                "\"USERNAME\" TEXT ," + // 4: username
                "\"NICKNAME\" TEXT ," + // 5: nickname
                "\"AVATAR\" TEXT ," + // 6: avatar
                "\"GENDER\" INTEGER NOT NULL ," + // 7: gender
                "\"MESSAGE\" TEXT ," + // 8: message
                "\"IMAGE\" TEXT ," + // 9: image
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"READ\" INTEGER NOT NULL ," + // 11: read
                "\"SENDER\" INTEGER NOT NULL ," + // 12: sender
                "\"READ2\" INTEGER NOT NULL ," + // 13: read2
                "\"VIDEO_TIME\" INTEGER NOT NULL);"); // 14: videoTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_GREEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageGreen entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getDate());
        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(4, selfname);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        stmt.bindLong(8, entity.getGender());
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(9, message);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(10, image);
        }
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getRead());
        stmt.bindLong(13, entity.getSender());
        stmt.bindLong(14, entity.getRead2());
        stmt.bindLong(15, entity.getVideoTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageGreen entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageGreen readEntity(Cursor cursor, int offset) {
        return new MessageGreen( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.getLong(offset + 2), // date
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // selfname
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
                cursor.getInt(offset + 7), // gender
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // message
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // image
                cursor.getInt(offset + 10), // type
                cursor.getInt(offset + 11), // read
                cursor.getInt(offset + 12), // sender
                cursor.getInt(offset + 13), // read2
                cursor.getInt(offset + 14) // videoTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, MessageGreen entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getLong(offset + 2));
        entity.setSelfname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.getInt(offset + 7));
        entity.setMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setRead(cursor.getInt(offset + 11));
        entity.setSender(cursor.getInt(offset + 12));
        entity.setRead2(cursor.getInt(offset + 13));
        entity.setVideoTime(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageGreen entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageGreen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageGreen entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
