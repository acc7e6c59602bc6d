/*
 * Describes the TopicDetail entity to ObjectBox: its names, entity id 9, its twenty properties,
 * which one is the id, and how to create cursors and read ids. The static Property objects are
 * also used by queries, as in TopicDetail.getSingleTopicDetailBySid. TopicDetailCursor reads their
 * ids when it writes. Static initialisation order matters here, because each field may only refer
 * to fields declared above it.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TopicDetail_ implements EntityInfo<TopicDetail> {
    public static final String __DB_NAME = "TopicDetail";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "TopicDetail";

    public static final Class<TopicDetail> __ENTITY_CLASS = TopicDetail.class;

    public static final CursorFactory<TopicDetail> __CURSOR_FACTORY = new TopicDetailCursor.Factory();

    @Internal
    static final TopicDetailIdGetter __ID_GETTER = new TopicDetailIdGetter();

    /**
     * Must stay above the Property fields. They pass __INSTANCE to their constructors, and a field
     * declared later would still be null at that point.
     */
    public final static TopicDetail_ __INSTANCE = new TopicDetail_();

    /**
     * The arguments are the owner, the position in __ALL_PROPERTIES, the property id, the Java
     * type and the name. For id, the extra true marks it as the id property, and the last string
     * gives its stored name.
     */
    public final static Property<TopicDetail> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<TopicDetail> sid = new Property<>(__INSTANCE, 1, 2, String.class, "sid");

    public final static Property<TopicDetail> apns = new Property<>(__INSTANCE, 2, 3, int.class, "apns");

    public final static Property<TopicDetail> mbct = new Property<>(__INSTANCE, 3, 4, int.class, "mbct");

    public final static Property<TopicDetail> ismb = new Property<>(__INSTANCE, 4, 5, boolean.class, "ismb");

    public final static Property<TopicDetail> name = new Property<>(__INSTANCE, 5, 6, String.class, "name");

    public final static Property<TopicDetail> desc = new Property<>(__INSTANCE, 6, 7, String.class, "desc");

    public final static Property<TopicDetail> owner = new Property<>(__INSTANCE, 7, 8, String.class, "owner");

    public final static Property<TopicDetail> ctime = new Property<>(__INSTANCE, 8, 9, long.class, "ctime");

    public final static Property<TopicDetail> path = new Property<>(__INSTANCE, 9, 10, String.class, "path");

    public final static Property<TopicDetail> ecs = new Property<>(__INSTANCE, 10, 11, int.class, "ecs");

    public final static Property<TopicDetail> qtype = new Property<>(__INSTANCE, 11, 12, int.class, "qtype");

    /**
     * From here the property ids no longer follow the positions. notice, noticeTime and lts are
     * ids 18 to 20, while type through pubid are ids 13 to 17, so code must use .id rather than
     * the position.
     */
    public final static Property<TopicDetail> notice = new Property<>(__INSTANCE, 12, 18, String.class, "notice");

    public final static Property<TopicDetail> noticeTime = new Property<>(__INSTANCE, 13, 19, long.class, "noticeTime");

    public final static Property<TopicDetail> lts = new Property<>(__INSTANCE, 14, 20, long.class, "lts");

    public final static Property<TopicDetail> type = new Property<>(__INSTANCE, 15, 13, int.class, "type");

    public final static Property<TopicDetail> ctype = new Property<>(__INSTANCE, 16, 14, int.class, "ctype");

    public final static Property<TopicDetail> vtype = new Property<>(__INSTANCE, 17, 15, int.class, "vtype");

    public final static Property<TopicDetail> stype = new Property<>(__INSTANCE, 18, 16, int.class, "stype");

    public final static Property<TopicDetail> pubid = new Property<>(__INSTANCE, 19, 17, String.class, "pubid");
    @SuppressWarnings("unchecked")
    public final static Property<TopicDetail>[] __ALL_PROPERTIES = new Property[]{
            id,
            sid,
            apns,
            mbct,
            ismb,
            name,
            desc,
            owner,
            ctime,
            path,
            ecs,
            qtype,
            notice,
            noticeTime,
            lts,
            type,
            ctype,
            vtype,
            stype,
            pubid
    };

    /**
     * Points at id, the only property created with the id flag set; getIdProperty returns it.
     */
    public final static Property<TopicDetail> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<TopicDetail> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<TopicDetail>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TopicDetail> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TopicDetail> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TopicDetail> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class TopicDetailIdGetter implements IdGetter<TopicDetail> {
        @Override
        public long getId(TopicDetail object) {
            return object.id;
        }
    }

}
