/*
 * Describes the FtsActionRecord entity to ObjectBox: six Property objects with their ordinals,
 * ids, Java types and names, plus the entity and database names, the id getter and the cursor
 * factory. The static fields are built once at class load, and the interface getters return them,
 * so queries and FtsActionRecordCursor share the same instances. The two list fields are declared
 * as String columns with StringListConverter, so they are stored in converted form and read back
 * as List.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "FtsActionRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FtsActionRecord_ implements EntityInfo<FtsActionRecord> {

    /**
     * Assigned in the static block below; each Property's id is the number FtsActionRecordCursor
     * passes when writing that field.
     */
    public static final io.objectbox.Property<FtsActionRecord> id;
    public static final io.objectbox.Property<FtsActionRecord> type;
    public static final io.objectbox.Property<FtsActionRecord> startID;
    public static final io.objectbox.Property<FtsActionRecord> endID;
    public static final io.objectbox.Property<FtsActionRecord> changeIDs;
    public static final io.objectbox.Property<FtsActionRecord> delIDs;

    public static final Class<FtsActionRecord> __ENTITY_CLASS = FtsActionRecord.class;
    public static final String __DB_NAME = "FtsActionRecord";
    public static final io.objectbox.Property<FtsActionRecord>[] __ALL_PROPERTIES;
    public static final io.objectbox.Property<FtsActionRecord> __ID_PROPERTY;
    public static final int __ENTITY_ID = 26;
    public static final String __ENTITY_NAME = "FtsActionRecord";

    /**
     * Created before the static block runs, because static initializers run in textual order and
     * every Property takes this instance as its entity.
     */
    public static final FtsActionRecord_ __INSTANCE = new FtsActionRecord_();

    public static final CursorFactory<FtsActionRecord> __CURSOR_FACTORY = new FtsActionRecordCursor.Factory();

    @Internal
    static final FtsActionRecordIdGetter __ID_GETTER = new FtsActionRecordIdGetter();

    static {
        // Arguments are entity, ordinal, property id, Java type and name; the true flag and the
        // repeated name mark id as the id property and give its database name.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        type = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "type");
        startID = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "startID");
        endID = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "endID");
        // String.class is the stored type, while the extra arguments name the converter and the
        // List type the field holds in Java.
        changeIDs = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "changeIDs",
                false, "changeIDs", StringListConverter.class, List.class);
        delIDs = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "delIDs",
                false, "delIDs", StringListConverter.class, List.class);
        // Array order follows the ordinals 0 to 5 given above.
        __ALL_PROPERTIES = new io.objectbox.Property[]{
                id,
                type,
                startID,
                endID,
                changeIDs,
                delIDs
        };
        __ID_PROPERTY = id;
    }

    @Internal
    static final class FtsActionRecordIdGetter implements IdGetter<FtsActionRecord> {
        /**
         * Reads the public id field directly; FtsActionRecordCursor.put writes the assigned id
         * into this same field.
         */
        public long getId(FtsActionRecord object) {
            return object.id;
        }
    }

    /**
     * @return The entity class. It is recommended to use the class's constant instead (e.g. Account.class).
     */
    @Override
    public Class<FtsActionRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * @return The entity name. It is recommended to use the class's constant instead (e.g. Account.class).
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * @return The entity's DB name. It is recommended to use the class's constant instead (e.g. Account.class).
     */
    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the shared static array itself, so callers must not modify it.
     */
    @Override
    public io.objectbox.Property<FtsActionRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<FtsActionRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FtsActionRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FtsActionRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}
