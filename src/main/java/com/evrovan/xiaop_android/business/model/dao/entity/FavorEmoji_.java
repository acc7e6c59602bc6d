/*
 * Describes the FavorEmoji entity to ObjectBox. A shared instance reports its name, entity id,
 * class, cursor factory and id getter, and one static Property per stored field serves query
 * conditions, such as the checkSum lookups, and ordering. __INSTANCE is declared before the
 * properties because each is built with it, and static fields initialize in textual order.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FavorEmoji". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FavorEmoji_ implements EntityInfo<FavorEmoji> {

public static final String __DB_NAME = "FavorEmoji";

public static final int __ENTITY_ID = 20;

public static final String __ENTITY_NAME = "FavorEmoji";

public static final Class<FavorEmoji> __ENTITY_CLASS = FavorEmoji.class;

public static final CursorFactory<FavorEmoji> __CURSOR_FACTORY = new FavorEmojiCursor.Factory();

@Internal
static final FavorEmojiIdGetter __ID_GETTER = new FavorEmojiIdGetter();

public final static FavorEmoji_ __INSTANCE = new FavorEmoji_();

public static final Property<FavorEmoji> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final Property<FavorEmoji> code = new Property<>(__INSTANCE, 1, 2, String.class, "code");

public static final Property<FavorEmoji> checkSum = new Property<>(__INSTANCE, 2, 3, String.class, "checkSum");

/**
 * The ordinal and property id differ from here on: ordinals 3 to 5 map to ids 9 to 11.
 * FavorEmojiCursor reads these ids when it writes sort, w and h.
 */
public static final Property<FavorEmoji> sort = new Property<>(__INSTANCE, 3, 9, int.class, "sort");

public static final Property<FavorEmoji> w = new Property<>(__INSTANCE, 4, 10, float.class, "w");

public static final Property<FavorEmoji> h = new Property<>(__INSTANCE, 5, 11, float.class, "h");

/**
 * Kept in ordinal order; isSelected has no entry because it is transient.
 */
@SuppressWarnings("unchecked")
public static final Property<FavorEmoji>[] __ALL_PROPERTIES = new Property[]{
    id,
    code,
    checkSum,
    sort,
    w,
    h
};

@SuppressWarnings("unchecked")
public static final Property<FavorEmoji> __ID_PROPERTY = id;

@Override
public String getEntityName() {
    return __ENTITY_NAME;
}

@Override
public int getEntityId() {
    return __ENTITY_ID;
}

@Override
public Class<FavorEmoji> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getDbName() {
    return __DB_NAME;
}

@Override
public Property<FavorEmoji>[] getAllProperties() {
    //noinspection unchecked
    return __ALL_PROPERTIES;
}

@Override
public Property<FavorEmoji> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<FavorEmoji> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<FavorEmoji> getCursorFactory() {
    return __CURSOR_FACTORY;
}

/**
 * Reads the public id field directly; FavorEmojiCursor.getId delegates here.
 */
@Internal
static final class FavorEmojiIdGetter implements IdGetter<FavorEmoji> {

    @Override
    public long getId(FavorEmoji object) {
        return object.id;
    }
}

}
