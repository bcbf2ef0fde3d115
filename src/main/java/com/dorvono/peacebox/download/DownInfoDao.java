/*
 * Maps DownInfo to the DOWN_INFO table for greenDAO. It creates and drops the table, binds a
 * DownInfo's fields into insert and update statements, and reads rows back into new or existing
 * DownInfo objects. The column order is fixed in four places that must agree: the Properties
 * ordinals, the CREATE TABLE text, the 1-based bind indexes and the cursor offsets.
 */
package com.dorvono.peacebox.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWN_INFO" (DownInfo), in the shape greenDAO generates.
 */
public class DownInfoDao extends AbstractDao<DownInfo, Long> {

    public static final String TABLENAME = "DOWN_INFO";

    /**
     * Properties of entity DownInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in SQLite's usual "_id" column. The other ordinals
         * follow the column order in createTable.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property SavePath = new Property(1, String.class, "savePath", false, "SAVE_PATH");
        public final static Property CountLength = new Property(2, long.class, "countLength", false, "COUNT_LENGTH");
        public final static Property ReadLength = new Property(3, long.class, "readLength", false, "READ_LENGTH");
        public final static Property StateInte = new Property(4, int.class, "stateInte", false, "STATE_INTE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }

    public DownInfoDao(DaoConfig config) {
        super(config);
    }

    public DownInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "DOWN_INFO", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SAVE_PATH\" TEXT," + // 1: savePath
                "\"COUNT_LENGTH\" INTEGER NOT NULL ," + // 2: countLength
                "\"READ_LENGTH\" INTEGER NOT NULL ," + // 3: readLength
                "\"STATE_INTE\" INTEGER NOT NULL ," + // 4: stateInte
                "\"URL\" TEXT);"); // 5: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "DOWN_INFO", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownInfo entity) {
        // Clearing first leaves every unbound parameter NULL, so a null savePath or url is stored
        // as NULL rather than as the previous row's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, one above the Properties ordinal, so id is at 1 and url at 6.
        // The id is bound as given, so two records with the same id collide on the primary key.
        // Two new DownInfo(url) objects, both at id 0, are an example.
        stmt.bindLong(1, entity.getId());
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(2, savePath);
        }
        stmt.bindLong(3, entity.getCountLength());
        stmt.bindLong(4, entity.getReadLength());
        stmt.bindLong(5, entity.getStateInte());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownInfo entity) {
        // Same binding as the DatabaseStatement overload, for greenDAO's SQLiteStatement path, so
        // both overloads must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(2, savePath);
        }
        stmt.bindLong(3, entity.getCountLength());
        stmt.bindLong(4, entity.getReadLength());
        stmt.bindLong(5, entity.getStateInte());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the first of them is
        // the id.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DownInfo readEntity(Cursor cursor, int offset) {
        DownInfo entity = new DownInfo( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // savePath
                cursor.getLong(offset + 2), // countLength
                cursor.getLong(offset + 3), // readLength
                cursor.getInt(offset + 4), // stateInte
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownInfo entity, int offset) {
        // Refills an existing DownInfo in place without touching its listener, so a listener
        // attached earlier stays.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSavePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountLength(cursor.getLong(offset + 2));
        entity.setReadLength(cursor.getLong(offset + 3));
        entity.setStateInte(cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownInfo entity, long rowId) {
        // Copies SQLite's row id into the entity. For an INTEGER PRIMARY KEY column, the row id is
        // the _id value itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownInfo entity) {
        if (entity != null) {
            // The id is a primitive long, so every non-null entity yields a key, including 0.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownInfo entity) {
        // This throws for every entity, so callers cannot use hasKey with this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
