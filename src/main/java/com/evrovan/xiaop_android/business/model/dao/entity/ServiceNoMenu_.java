/*
 * Describes the ServiceNoMenu entity to ObjectBox. It holds the entity name and id, the cursor
 * factory, the id getter, and one Property per stored field. ServiceNoMenu builds its queries from
 * these constants, and ServiceNoMenuCursor reads their id values at class load to tag what it
 * writes. The identity property is _id, so the store key is kept apart from the menu's own id
 * value.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ServiceNoMenu". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ServiceNoMenu_ implements EntityInfo<ServiceNoMenu> {

    public static final String __DB_NAME = "ServiceNoMenu";
    /**
     * getEntityId repeats this literal, so the two must change together.
     */
    public static final int __ENTITY_ID = 10;
    public static final String __ENTITY_NAME = "ServiceNoMenu";
    public static final Class<ServiceNoMenu> __ENTITY_CLASS = ServiceNoMenu.class;
    public static final CursorFactory<ServiceNoMenu> __CURSOR_FACTORY = new ServiceNoMenuCursor.Factory();
    @Internal
    static final ServiceNoMenuIdGetter __ID_GETTER = new ServiceNoMenuIdGetter();
    public static final ServiceNoMenu_ __INSTANCE = new ServiceNoMenu_();


    /**
     * _id has ordinal 0 but model id 9, because ids 1 to 8 belong to the other fields in order.
     * The true flag makes it the identity property, so the cursor passes it as the record key.
     */
    public static final Property<ServiceNoMenu> _id = new Property<>(__INSTANCE, 0, 9, long.class, "_id", true, "_id");

    /**
     * The field named id is a plain long property, not the identity; the query helpers sort by it.
     */
    public static final Property<ServiceNoMenu> id = new Property<>(__INSTANCE, 1, 1, long.class, "id");

    public static final Property<ServiceNoMenu> name = new Property<>(__INSTANCE, 2, 2, String.class, "name");

    public static final Property<ServiceNoMenu> type = new Property<>(__INSTANCE, 3, 3, int.class, "type");

    public static final Property<ServiceNoMenu> action = new Property<>(__INSTANCE, 4, 4, String.class, "action");

    /**
     * Declared as int; the query helpers compare it against long arguments such as 0L.
     */
    public static final Property<ServiceNoMenu> pid = new Property<>(__INSTANCE, 5, 5, int.class, "pid");

    public static final Property<ServiceNoMenu> pubid = new Property<>(__INSTANCE, 6, 6, String.class, "pubid");

    public static final Property<ServiceNoMenu> owner = new Property<>(__INSTANCE, 7, 7, String.class, "owner");

    public static final Property<ServiceNoMenu> ctime = new Property<>(__INSTANCE, 8, 8, long.class, "ctime");

    /**
     * Each entry sits at the index equal to its ordinal, from _id at 0 to ctime at 8.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ServiceNoMenu>[] __ALL_PROPERTIES = new Property[]{
            _id,
            id,
            name,
            type,
            action,
            pid,
            pubid,
            owner,
            ctime
    };

    /**
     * Points at _id, matching the true flag given to that Property.
     */
    public static final Property<ServiceNoMenu> __ID_PROPERTY = _id;

    @Override
    public String getEntityName() {
        return "ServiceNoMenu";
    }

    @Override
    public int getEntityId() {
        return 10;
    }

    @Override
    public Class<ServiceNoMenu> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "ServiceNoMenu";
    }

    @SuppressWarnings("unchecked")
    @Override
    public Property<ServiceNoMenu>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ServiceNoMenu> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ServiceNoMenu> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ServiceNoMenu> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ServiceNoMenuIdGetter implements IdGetter<ServiceNoMenu> {
        @Override
        public long getId(ServiceNoMenu object) {
            // Returns _id, the store key, not the id field.
            return object._id;
        }
    }

}
