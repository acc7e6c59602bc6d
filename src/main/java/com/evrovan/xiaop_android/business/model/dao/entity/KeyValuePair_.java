package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "KeyValuePair". Can be used for QueryBuilder and for referencing DB names.
 */
public final class KeyValuePair_ implements EntityInfo<KeyValuePair> {

    public static final io.objectbox.Property<KeyValuePair> id;
    public static final io.objectbox.Property<KeyValuePair> key;
    public static final io.objectbox.Property<KeyValuePair> value;
    public static final Class<KeyValuePair> __ENTITY_CLASS = KeyValuePair.class;
    public static final String __DB_NAME = "KeyValuePair";
    public static final io.objectbox.Property<KeyValuePair>[] __ALL_PROPERTIES;
    public static final io.objectbox.Property<KeyValuePair> __ID_PROPERTY;
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "KeyValuePair";
    /**
     * Must be created before the static block, which passes it to every Property.
     */
    public static final KeyValuePair_ __INSTANCE = new KeyValuePair_();
    /**
     * Building the nested Factory does not initialize KeyValuePairCursor, whose static fields read
     * key.id and value.id set below.
     */
    public static final CursorFactory<KeyValuePair> __CURSOR_FACTORY = new KeyValuePairCursor.Factory();

    @Internal
    static final KeyValuePairIdGetter __ID_GETTER = new KeyValuePairIdGetter();

    static {
        // Arguments are the position in __ALL_PROPERTIES, the property id, the type and the name.
        // true with the DB name marks the primary key.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        // Queried by equality in getPreferByKey and removePreferValue(String).
        key = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "key");
        value = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "value");
        // Order must match positions 0 to 2 given above.
        __ALL_PROPERTIES = new io.objectbox.Property[]{
                id,
                key,
                value
        };
        __ID_PROPERTY = id;
    }

    @Internal
    static final class KeyValuePairIdGetter implements IdGetter<KeyValuePair> {
        public long getId(KeyValuePair object) {
            return object.id;
        }
    }

    /**
     * @return The entity class. It is recommended to use the class's constant instead (e.g. Account.class).
     */
    @Override
    public Class<KeyValuePair> getEntityClass() {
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
    public io.objectbox.Property<KeyValuePair>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<KeyValuePair> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<KeyValuePair> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<KeyValuePair> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}
