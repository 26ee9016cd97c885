/*
 * Maps PushData objects to rows of the PUSH_DATA SQLite table for greenDAO. createTable defines 17
 * columns, and their order is shared by the Properties ordinals, the 1-based bind indexes in both
 * bindValues overloads and the cursor offsets in both readEntity overloads, so any column change
 * must be made in all of them together. UserInfo and List<String> fields pass through converter
 * objects to become text columns. After an insert, updateKeyAfterInsert copies the new row id into
 * the entity's nid.
 */
package com.miterix.sunbar.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miterix.sunbar.bean.UserInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUSH_DATA".
*/
public class PushDataDao extends AbstractDao<PushData, Long> {

    public static final String TABLENAME = "PUSH_DATA";

    /**
     * Properties of entity PushData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: readEntity uses it as the cursor
         * offset, and bindValues uses it plus one as the bind index. Nid is flagged as the primary
         * key and maps to _id.
         */
        public final static Property Nid = new Property(0, long.class, "nid", true, "_id");
        public final static Property PushId = new Property(1, String.class, "pushId", false, "PUSH_ID");
        public final static Property PushFrom = new Property(2, String.class, "pushFrom", false, "PUSH_FROM");
        /**
         * Typed String because the column holds the converted JSON text, not the UserInfo itself.
         */
        public final static Property PushFromInfo = new Property(3, String.class, "pushFromInfo", false, "PUSH_FROM_INFO");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property SubType = new Property(5, String.class, "subType", false, "SUB_TYPE");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        /**
         * Icons and TargetUserIdList are likewise String-typed columns that hold
         * ConverterStringList output.
         */
        public final static Property Icons = new Property(8, String.class, "icons", false, "ICONS");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        public final static Property ExtraInfo = new Property(10, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property TaskGroupName = new Property(12, String.class, "taskGroupName", false, "TASK_GROUP_NAME");
        public final static Property IconString = new Property(13, String.class, "iconString", false, "ICON_STRING");
        public final static Property TargetUserIdList = new Property(14, String.class, "targetUserIdList", false, "TARGET_USER_ID_LIST");
        public final static Property IsRead = new Property(15, boolean.class, "isRead", false, "IS_READ");
        public final static Property MyId = new Property(16, String.class, "myId", false, "MY_ID");
    }

    /**
     * Converters belong to each DAO instance; icons and targetUserIdList each get their own
     * ConverterStringList even though the type is the same.
     */
    private final ConverterUserInfo pushFromInfoConverter = new ConverterUserInfo();
    private final ConverterStringList iconsConverter = new ConverterStringList();
    private final ConverterStringList targetUserIdListConverter = new ConverterStringList();

    /**
     * Constructor without a DaoSession, for use outside a session.
     */
    public PushDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession calls this, passing itself so the DAO belongs to that session.
     */
    public PushDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Besides _id, only TIME, CREATE_TIME and IS_READ are NOT NULL; this matches bindValues,
        // which always binds those primitive fields but may leave object fields unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ," + // 0: nid
                "\"PUSH_ID\" TEXT," + // 1: pushId
                "\"PUSH_FROM\" TEXT," + // 2: pushFrom
                "\"PUSH_FROM_INFO\" TEXT," + // 3: pushFromInfo
                "\"TYPE\" TEXT," + // 4: type
                "\"SUB_TYPE\" TEXT," + // 5: subType
                "\"TITLE\" TEXT," + // 6: title
                "\"CONTENT\" TEXT," + // 7: content
                "\"ICONS\" TEXT," + // 8: icons
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"EXTRA_INFO\" TEXT," + // 10: extraInfo
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 11: createTime
                "\"TASK_GROUP_NAME\" TEXT," + // 12: taskGroupName
                "\"ICON_STRING\" TEXT," + // 13: iconString
                "\"TARGET_USER_ID_LIST\" TEXT," + // 14: targetUserIdList
                "\"IS_READ\" INTEGER NOT NULL ," + // 15: isRead
                "\"MY_ID\" TEXT);"); // 16: myId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_DATA\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first because a null field is skipped rather than bound; without the
     * reset, a reused statement would keep the previous entity's value at that index instead of
     * writing NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PushData entity) {
        stmt.clearBindings();
        // nid is a primitive long, so index 1 always receives a value.
        stmt.bindLong(1, entity.getNid());
 
        String pushId = entity.getPushId();
        if (pushId != null) {
            stmt.bindString(2, pushId);
        }
 
        String pushFrom = entity.getPushFrom();
        if (pushFrom != null) {
            stmt.bindString(3, pushFrom);
        }
 
        UserInfo pushFromInfo = entity.getPushFromInfo();
        if (pushFromInfo != null) {
            // The UserInfo is written as the JSON text produced by ConverterUserInfo.
            stmt.bindString(4, pushFromInfoConverter.convertToDatabaseValue(pushFromInfo));
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(6, subType);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        List<String> icons = entity.getIcons();
        if (icons != null) {
            // The list becomes one text value through ConverterStringList; a null list leaves the
            // column NULL.
            stmt.bindString(9, iconsConverter.convertToDatabaseValue(icons));
        }
        // TIME is declared NOT NULL, and as a primitive long it is always bound.
        stmt.bindLong(10, entity.getTime());
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(11, extraInfo);
        }
        stmt.bindLong(12, entity.getCreateTime());
 
        String taskGroupName = entity.getTaskGroupName();
        if (taskGroupName != null) {
            stmt.bindString(13, taskGroupName);
        }
 
        String iconString = entity.getIconString();
        if (iconString != null) {
            stmt.bindString(14, iconString);
        }
 
        List<String> targetUserIdList = entity.getTargetUserIdList();
        if (targetUserIdList != null) {
            stmt.bindString(15, targetUserIdListConverter.convertToDatabaseValue(targetUserIdList));
        }
        // The boolean is stored as 1 for true and 0 for false.
        stmt.bindLong(16, entity.getIsRead() ? 1L: 0L);
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(17, myId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement; the
     * two bodies must stay identical when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getNid());
 
        String pushId = entity.getPushId();
        if (pushId != null) {
            stmt.bindString(2, pushId);
        }
 
        String pushFrom = entity.getPushFrom();
        if (pushFrom != null) {
            stmt.bindString(3, pushFrom);
        }
 
        UserInfo pushFromInfo = entity.getPushFromInfo();
        if (pushFromInfo != null) {
            stmt.bindString(4, pushFromInfoConverter.convertToDatabaseValue(pushFromInfo));
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(6, subType);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        List<String> icons = entity.getIcons();
        if (icons != null) {
            stmt.bindString(9, iconsConverter.convertToDatabaseValue(icons));
        }
        stmt.bindLong(10, entity.getTime());
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(11, extraInfo);
        }
        stmt.bindLong(12, entity.getCreateTime());
 
        String taskGroupName = entity.getTaskGroupName();
        if (taskGroupName != null) {
            stmt.bindString(13, taskGroupName);
        }
 
        String iconString = entity.getIconString();
        if (iconString != null) {
            stmt.bindString(14, iconString);
        }
 
        List<String> targetUserIdList = entity.getTargetUserIdList();
        if (targetUserIdList != null) {
            stmt.bindString(15, targetUserIdListConverter.convertToDatabaseValue(targetUserIdList));
        }
        stmt.bindLong(16, entity.getIsRead() ? 1L: 0L);
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(17, myId);
        }
    }

    /**
     * The key is the first column of this entity's block, read as a plain long.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public PushData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 17 columns start in the cursor row, so the same code works
        // when they follow other columns. Each nullable column is checked with isNull first, so
        // SQL NULL comes back as null instead of reaching getString or a converter: a NULL
        // PUSH_FROM_INFO yields a null pushFromInfo, while stored JSON is parsed into a UserInfo.
        // Arguments follow the PushData constructor order.
        PushData entity = new PushData( //
            cursor.getLong(offset + 0), // nid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pushId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pushFrom
            cursor.isNull(offset + 3) ? null : pushFromInfoConverter.convertToEntityProperty(cursor.getString(offset + 3)), // pushFromInfo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : iconsConverter.convertToEntityProperty(cursor.getString(offset + 8)), // icons
            cursor.getLong(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extraInfo
            cursor.getLong(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // taskGroupName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // iconString
            cursor.isNull(offset + 14) ? null : targetUserIdListConverter.convertToEntityProperty(cursor.getString(offset + 14)), // targetUserIdList
            cursor.getShort(offset + 15) != 0, // isRead
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // myId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing PushData in place with the same column mapping as the
     * constructor-based readEntity, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, PushData entity, int offset) {
        entity.setNid(cursor.getLong(offset + 0));
        entity.setPushId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPushFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPushFromInfo(cursor.isNull(offset + 3) ? null : pushFromInfoConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcons(cursor.isNull(offset + 8) ? null : iconsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setExtraInfo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setTaskGroupName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIconString(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTargetUserIdList(cursor.isNull(offset + 14) ? null : targetUserIdListConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        // Any non-zero value in IS_READ reads as true, so 1 becomes true and 0 becomes false.
        entity.setIsRead(cursor.getShort(offset + 15) != 0);
        entity.setMyId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /**
     * Copies the SQLite row id returned by the insert into nid and returns it as the key; an
     * insert that yields row id 42 leaves the entity with nid 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(PushData entity, long rowId) {
        entity.setNid(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity; otherwise the primitive nid is boxed, so a non-null
     * entity always has a non-null key, even when it is 0.
     */
    @Override
    public Long getKey(PushData entity) {
        if(entity != null) {
            return entity.getNid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushData entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
