/*
 * Describes BuddyInGroup to ObjectBox: its entity id, one Property per stored field, the cursor
 * factory and the id getter. The query helpers in BuddyInGroup pass these Property constants to
 * equal and order, and BuddyInGroupCursor reads their ids when writing. The instance is created
 * before the properties that refer to it, so static initialisation never hands them null.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BuddyInGroup_ implements EntityInfo<BuddyInGroup> {

    public static final String __DB_NAME = "BuddyInGroup";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "BuddyInGroup";

    public static final Class<BuddyInGroup> __ENTITY_CLASS = BuddyInGroup.class;

    public static final CursorFactory<BuddyInGroup> __CURSOR_FACTORY = new BuddyInGroupCursor.Factory();

    @Internal
    static final BuddyInGroupIdGetter __ID_GETTER = new BuddyInGroupIdGetter();

    public final static BuddyInGroup_ __INSTANCE = new BuddyInGroup_();

    /**
     * Ordinals run 0 to 6 in array order, while the property ids skip 3 (userId is 4). The cursor
     * uses the id field, not the ordinal.
     */
    public final static Property<BuddyInGroup> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<BuddyInGroup> sid = new Property<>(__INSTANCE, 1, 2, String.class, "sid");
    public final static Property<BuddyInGroup> userId = new Property<>(__INSTANCE, 2, 4, String.class, "userId");
    public final static Property<BuddyInGroup> name = new Property<>(__INSTANCE, 3, 5, String.class, "name");
    public final static Property<BuddyInGroup> pinyin = new Property<>(__INSTANCE, 4, 6, String.class, "pinyin");
    public final static Property<BuddyInGroup> isOwner = new Property<>(__INSTANCE, 5, 7, int.class, "isOwner");
    public final static Property<BuddyInGroup> buddyId = new Property<>(__INSTANCE, 6, 8, long.class, "buddyId");

    /**
     * The order must follow the ordinals, and the array must come after the property fields or it
     * would contain nulls.
     */
    public final static Property<BuddyInGroup>[] __ALL_PROPERTIES = new Property[]{
            id,
            sid,
            userId,
            name,
            pinyin,
            isOwner,
            buddyId
    };

    public final static Property<BuddyInGroup> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<BuddyInGroup> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<BuddyInGroup>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BuddyInGroup> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BuddyInGroup> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BuddyInGroup> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    @Internal
    static final class BuddyInGroupIdGetter implements IdGetter<BuddyInGroup> {
        @Override
        public long getId(BuddyInGroup object) {
            // 0 marks an object not yet stored.
            return object.id;
        }
    }

}
