/*
 * Describes the Emoji entity to ObjectBox. One shared instance reports the entity name, numeric
 * entity id, class, cursor factory and id getter. Each persisted field gets a static Property that
 * query builders use for conditions and ordering. Every Property is built with __INSTANCE, so that
 * field must stay declared above them: Java runs static initializers in textual order, and a
 * Property placed earlier would receive null.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Emoji". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Emoji_ implements EntityInfo<Emoji> {

public static final String __DB_NAME = "Emoji";

public static final int __ENTITY_ID = 17;

public static final String __ENTITY_NAME = "Emoji";

public static final Class<Emoji> __ENTITY_CLASS = Emoji.class;

public static final CursorFactory<Emoji> __CURSOR_FACTORY = new EmojiCursor.Factory();

@Internal
static final EmojiIdGetter __ID_GETTER = new EmojiIdGetter();

public final static Emoji_ __INSTANCE = new Emoji_();

/**
 * The arguments are owner, ordinal, property id, type, name, an id flag and database name. Here
 * the ordinal is 0 and the property id is 1, and the true flag marks the primary key that
 * __ID_PROPERTY points to.
 */
public static final Property<Emoji> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

/**
 * From here the ordinal and property id step together, with ordinal n paired with id n+1, up to
 * sortNum at ordinal 15 and id 16.
 */
public static final Property<Emoji> emojiid = new Property<>(__INSTANCE, 1, 2, int.class, "emojiid");

public static final Property<Emoji> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

public static final Property<Emoji> desc = new Property<>(__INSTANCE, 3, 4, String.class, "desc");

public static final Property<Emoji> emojiIcon = new Property<>(__INSTANCE, 4, 5, String.class, "emojiIcon");

public static final Property<Emoji> updateTime = new Property<>(__INSTANCE, 5, 6, long.class, "updateTime");

public static final Property<Emoji> path = new Property<>(__INSTANCE, 6, 7, String.class, "path");

public static final Property<Emoji> code = new Property<>(__INSTANCE, 7, 8, String.class, "code");

public static final Property<Emoji> title = new Property<>(__INSTANCE, 8, 9, String.class, "title");

public static final Property<Emoji> subtitle = new Property<>(__INSTANCE, 9, 10, String.class, "subtitle");

public static final Property<Emoji> file = new Property<>(__INSTANCE, 10, 11, String.class, "file");

public static final Property<Emoji> isGif = new Property<>(__INSTANCE, 11, 12, boolean.class, "isGif");

public static final Property<Emoji> size = new Property<>(__INSTANCE, 12, 13, String.class, "size");

public static final Property<Emoji> src = new Property<>(__INSTANCE, 13, 14, String.class, "src");

public static final Property<Emoji> ctp = new Property<>(__INSTANCE, 14, 15, int.class, "ctp");

public static final Property<Emoji> sortNum = new Property<>(__INSTANCE, 15, 16, int.class, "sortNum");

/**
 * The properties are listed in ordinal order, so each Property's position in the array equals its
 * ordinal; a new field is appended here with the next ordinal.
 */
@SuppressWarnings("unchecked")
public static final Property<Emoji>[] __ALL_PROPERTIES = new Property[]{
    id,
    emojiid,
    name,
    desc,
    emojiIcon,
    updateTime,
    path,
    code,
    title,
    subtitle,
    file,
    isGif,
    size,
    src,
    ctp,
    sortNum
};

@SuppressWarnings("unchecked")
public static final Property<Emoji> __ID_PROPERTY = id;

@Override
public String getEntityName() {
    return __ENTITY_NAME;
}

@Override
public int getEntityId() {
    return __ENTITY_ID;
}

@Override
public Class<Emoji> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getDbName() {
    return __DB_NAME;
}

@Override
public Property<Emoji>[] getAllProperties() {
    //noinspection unchecked
    return __ALL_PROPERTIES;
}

@Override
public Property<Emoji> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<Emoji> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<Emoji> getCursorFactory() {
    return __CURSOR_FACTORY;
}

/**
 * Reads the public id field directly, without a getter call; getIdGetter hands this object out to
 * the store.
 */
@Internal
static final class EmojiIdGetter implements IdGetter<Emoji> {

    @Override
    public long getId(Emoji object) {
        return object.id;
    }
}

}
