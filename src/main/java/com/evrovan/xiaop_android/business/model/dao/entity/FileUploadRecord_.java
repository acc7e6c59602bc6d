/*
 * Describes FileUploadRecord to ObjectBox. It defines one Property per stored field, plus the
 * entity's name, id, class, id getter and cursor factory. The Property constants are what query
 * code passes to equal, notEqual and order. The cursor reads each constant's numeric id when
 * writing fields, and the EntityInfo overrides return these same static values.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FileUploadRecord_ implements EntityInfo<FileUploadRecord> {

    /**
     * Single shared instance that every Property below and the cursor constructor refer to.
     */
    public final static FileUploadRecord_ __INSTANCE = new FileUploadRecord_();

    /**
     * The arguments are the owning info, the ordinal, the property id, the Java type and the name.
     * Only id passes the extra true flag that marks it as the id property.
     */
    public final static Property<FileUploadRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The ordinal (1) and the property id (15) differ here and on several later lines. The cursor
     * writes by property id, not by position, so the two numbers must not be swapped.
     */
    public final static Property<FileUploadRecord> dwarfFileId = new Property<>(__INSTANCE, 1, 15, String.class, "dwarfFileId");
    public final static Property<FileUploadRecord> digest = new Property<>(__INSTANCE, 2, 5, String.class, "digest");
    public final static Property<FileUploadRecord> filePath = new Property<>(__INSTANCE, 3, 6, String.class, "filePath");
    public final static Property<FileUploadRecord> fileName = new Property<>(__INSTANCE, 4, 3, String.class, "fileName");
    public final static Property<FileUploadRecord> fileSize = new Property<>(__INSTANCE, 5, 4, long.class, "fileSize");
    public final static Property<FileUploadRecord> fileTime = new Property<>(__INSTANCE, 6, 7, long.class, "fileTime");
    public final static Property<FileUploadRecord> thumbUri = new Property<>(__INSTANCE, 7, 16, String.class, "thumbUri");
    public final static Property<FileUploadRecord> vid = new Property<>(__INSTANCE, 8, 8, String.class, "vid");
    public final static Property<FileUploadRecord> vtype = new Property<>(__INSTANCE, 9, 9, int.class, "vtype");
    public final static Property<FileUploadRecord> parentId = new Property<>(__INSTANCE, 10, 10, long.class, "parentId");
    public final static Property<FileUploadRecord> parentName = new Property<>(__INSTANCE, 11, 17, String.class, "parentName");
    public final static Property<FileUploadRecord> currentSize = new Property<>(__INSTANCE, 12, 11, long.class, "currentSize");
    public final static Property<FileUploadRecord> state = new Property<>(__INSTANCE, 13, 12, int.class, "state");
    public final static Property<FileUploadRecord> uploadMethod = new Property<>(__INSTANCE, 14, 13, int.class, "uploadMethod");
    public final static Property<FileUploadRecord> failMsg = new Property<>(__INSTANCE, 15, 14, String.class, "failMsg");

    /**
     * Listed in ordinal order, 0 through 15, to match the second constructor argument of each
     * Property.
     */
    public final static Property<FileUploadRecord>[] __ALL_PROPERTIES = new Property[]{
        id,
        dwarfFileId,
        digest,
        filePath,
        fileName,
        fileSize,
        fileTime,
        thumbUri,
        vid,
        vtype,
        parentId,
        parentName,
        currentSize,
        state,
        uploadMethod,
        failMsg
    };

    public final static Property<FileUploadRecord> __ID_PROPERTY = id;

    /**
     * Reads the public id field directly, with no getter in between.
     */
    @Internal
    final static class FileUploadRecordIdGetter implements IdGetter<FileUploadRecord> {
        public long getId(FileUploadRecord object) {
            return object.id;
        }
    }

    @Internal
    static final FileUploadRecordIdGetter __ID_GETTER = new FileUploadRecordIdGetter();

    public final static Class<FileUploadRecord> __ENTITY_CLASS = FileUploadRecord.class;

    /**
     * Created once; each call to createCursor builds a new FileUploadRecordCursor.
     */
    public final static CursorFactory<FileUploadRecord> __CURSOR_FACTORY = new FileUploadRecordCursor.Factory();

    public final static String __ENTITY_NAME = "FileUploadRecord";

    public final static String __DB_NAME = "FileUploadRecord";

    /**
     * Returned by getEntityId, and must match the id ObjectBox holds for this entity.
     */
    public final static int __ENTITY_ID = 15;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<FileUploadRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<FileUploadRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FileUploadRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FileUploadRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FileUploadRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
