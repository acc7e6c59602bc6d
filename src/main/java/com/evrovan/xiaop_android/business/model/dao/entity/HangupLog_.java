package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HangupLog". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HangupLog_ implements EntityInfo<HangupLog> {

    public static final io.objectbox.Property<HangupLog> id;
    public static final io.objectbox.Property<HangupLog> voipuuid;
    public static final Class<HangupLog> __ENTITY_CLASS = HangupLog.class;
    public static final String __DB_NAME = "HangupLog";
    public static final io.objectbox.Property<HangupLog>[] __ALL_PROPERTIES;
    public static final io.objectbox.Property<HangupLog> __ID_PROPERTY;
    public static final int __ENTITY_ID = 13;
    public static final String __ENTITY_NAME = "HangupLog";
    /**
     * Must exist before the static block, since each Property is built with it.
     */
    public static final HangupLog_ __INSTANCE = new HangupLog_();
    /**
     * Constructing the nested Factory leaves HangupLogCursor uninitialized, so its static read of
     * voipuuid.id happens after the block below has run.
     */
    public static final CursorFactory<HangupLog> __CURSOR_FACTORY = new HangupLogCursor.Factory();

    @Internal
    static final HangupLogIdGetter __ID_GETTER = new HangupLogIdGetter();

    static {
        // Arguments are the position in __ALL_PROPERTIES, the property id, the type and the name.
        // The extra true and name mark id as the primary key.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        // Queried by equality in checkHangupLog.
        voipuuid = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "voipuuid");
        // Order must match positions 0 and 1 given above.
        __ALL_PROPERTIES = new io.objectbox.Property[]{
                id,
                voipuuid
        };
        __ID_PROPERTY = id;
    }

    @Internal
    static final class HangupLogIdGetter implements IdGetter<HangupLog> {
        public long getId(HangupLog object) {
            return object.id;
        }
    }

    /**
     * @return The entity class. It is recommended to use the class's constant instead (e.g. Account.class).
     */
    @Override
    public Class<HangupLog> getEntityClass() {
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

    @Override
    public io.objectbox.Property<HangupLog>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<HangupLog> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HangupLog> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HangupLog> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}
