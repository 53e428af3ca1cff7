/*
 * greenDAO data access object that maps MessageEntity to the MESSAGE_ENTITY table, keyed by a Long
 * _id. Properties fixes each field's column ordinal and name. createTable and dropTable build the
 * DDL that DaoMaster runs. bindValues writes an entity into a prepared statement at 1-based
 * positions, and the readEntity overloads read a cursor at 0-based positions counted from a start
 * column. Properties, the CREATE statement, bindValues and readEntity all address columns by
 * position, so their column order must agree.
 */
package com.talvetor.general.messageUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    /**
     * The DDL strings below repeat this name literally instead of using the constant, so a rename
     * has to change both.
     */
    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Ordinals 0 to 10 are cursor positions, and each ordinal plus one is the statement bind
     * position; the last argument is the SQL column name.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in the _id column that Android cursor
         * adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property Bitmap = new Property(4, String.class, "bitmap", false, "BITMAP");
        public final static Property Brief = new Property(5, String.class, "brief", false, "BRIEF");
        public final static Property HospName = new Property(6, String.class, "hospName", false, "HOSP_NAME");
        public final static Property Image = new Property(7, String.class, "image", false, "IMAGE");
        public final static Property InsertTime = new Property(8, Long.class, "insertTime", false, "INSERT_TIME");
        public final static Property ReadState = new Property(9, Integer.class, "readState", false, "READ_STATE");
        public final static Property Type = new Property(10, Integer.class, "type", false, "TYPE");
    }

    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid and assigns a value
        // when NULL is bound on insert; that value comes back through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"MESSAGE\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"LINK\" TEXT," +
                "\"BITMAP\" TEXT," +
                "\"BRIEF\" TEXT," +
                "\"HOSP_NAME\" TEXT," +
                "\"IMAGE\" TEXT," +
                "\"INSERT_TIME\" INTEGER," +
                "\"READ_STATE\" INTEGER," +
                "\"TYPE\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "MESSAGE_ENTITY", while false gives
        // DROP TABLE "MESSAGE_ENTITY", which throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // A statement can be bound for more than one entity, so clearing first keeps a field that
        // is null now from inheriting the previous entity's value; unbound parameters are NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }

        String bitmap = entity.getBitmap();
        if (bitmap != null) {
            stmt.bindString(5, bitmap);
        }

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(6, brief);
        }

        String hospName = entity.getHospName();
        if (hospName != null) {
            stmt.bindString(7, hospName);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }

        Long insertTime = entity.getInsertTime();
        if (insertTime != null) {
            stmt.bindLong(9, insertTime);
        }

        Integer readState = entity.getReadState();
        if (readState != null) {
            // The Integer is widened to long, since SQLiteStatement has bindLong but no int
            // binder.
            stmt.bindLong(10, readState);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every position; for example, with offset 3 the id is read from column 3
        // and TYPE from column 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong, getInt and the boxed parameters cannot tell
        // NULL apart otherwise, so a NULL column stays null instead of becoming a number.
        MessageEntity entity = new MessageEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBitmap(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBrief(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHospName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInsertTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setReadState(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true permits update operations on existing rows.
        return true;
    }

}
