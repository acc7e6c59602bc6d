/*
 * Describes the Topic entity to ObjectBox in the same way TopicDetail_ does: names, entity id 5,
 * twenty-one properties, the id property, a TopicCursor factory and an id getter. Queries on Topic
 * refer to these static Property objects, and writes look up property ids through them. As in
 * TopicDetail_, __INSTANCE is declared before the properties, so each one receives a non-null
 * owner. The getters simply return the static fields, so changing a value means changing the field
 * it reads.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Topic_ implements EntityInfo<Topic> {
    public static final String __DB_NAME = "Topic";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "Topic";

    public static final Class<Topic> __ENTITY_CLASS = Topic.class;

    public static final CursorFactory<Topic> __CURSOR_FACTORY = new TopicCursor.Factory();

    @Internal
    static final TopicIdGetter __ID_GETTER = new TopicIdGetter();

    public final static Topic_ __INSTANCE = new Topic_();

    /**
     * Only id passes true for the id flag, which matches __ID_PROPERTY below. The last string is
     * its stored name.
     */
    public final static Property<Topic> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Topic> sid = new Property<>(__INSTANCE, 1, 2, String.class, "sid");

    public final static Property<Topic> iconHead = new Property<>(__INSTANCE, 2, 3, String.class, "iconHead");

    public final static Property<Topic> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");

    /**
     * Positions run from 0 to 20 without gaps, while property ids skip numbers, here jumping from
     * 4 to 7. As a result, no property's id equals its position.
     */
    public final static Property<Topic> isAt = new Property<>(__INSTANCE, 4, 7, boolean.class, "isAt");

    public final static Property<Topic> isFixedTop = new Property<>(__INSTANCE, 5, 8, int.class, "isFixedTop");

    public final static Property<Topic> isMute = new Property<>(__INSTANCE, 6, 9, boolean.class, "isMute");

    public final static Property<Topic> lastReceiveTime = new Property<>(__INSTANCE, 7, 10, long.class, "lastReceiveTime");

    public final static Property<Topic> unreadCount = new Property<>(__INSTANCE, 8, 12, int.class, "unreadCount");

    /**
     * isLabelUnread sits at position 9 but has property id 32, the highest here, so ids do not
     * grow with position.
     */
    public final static Property<Topic> isLabelUnread = new Property<>(__INSTANCE, 9, 32, boolean.class, "isLabelUnread");

    public final static Property<Topic> type = new Property<>(__INSTANCE, 10, 13, int.class, "type");

    public final static Property<Topic> toUid = new Property<>(__INSTANCE, 11, 14, String.class, "toUid");

    public final static Property<Topic> noChange = new Property<>(__INSTANCE, 12, 15, boolean.class, "noChange");

    public final static Property<Topic> firstUnread = new Property<>(__INSTANCE, 13, 16, long.class, "firstUnread");

    public final static Property<Topic> isRefreshInfo = new Property<>(__INSTANCE, 14, 17, boolean.class, "isRefreshInfo");

    public final static Property<Topic> draftMsg = new Property<>(__INSTANCE, 15, 19, String.class, "draftMsg");

    public final static Property<Topic> draftRecordTime = new Property<>(__INSTANCE, 16, 20, long.class, "draftRecordTime");

    public final static Property<Topic> isKickOut = new Property<>(__INSTANCE, 17, 21, boolean.class, "isKickOut");

    public final static Property<Topic> lastCleanNoteTime = new Property<>(__INSTANCE, 18, 25, long.class, "lastCleanNoteTime");

    public final static Property<Topic> isMsgAutoClean = new Property<>(__INSTANCE, 19, 29, boolean.class, "isMsgAutoClean");

    public final static Property<Topic> isMsgCleanNoPrompt = new Property<>(__INSTANCE, 20, 30, boolean.class, "isMsgCleanNoPrompt");
    @SuppressWarnings("unchecked")
    public final static Property<Topic>[] __ALL_PROPERTIES = new Property[]{
            id,
            sid,
            iconHead,
            title,
            isAt,
            isFixedTop,
            isMute,
            lastReceiveTime,
            unreadCount,
            isLabelUnread,
            type,
            toUid,
            noChange,
            firstUnread,
            isRefreshInfo,
            draftMsg,
            draftRecordTime,
            isKickOut,
            lastCleanNoteTime,
            isMsgAutoClean,
            isMsgCleanNoPrompt
    };

    /**
     * Points at id, the one property flagged as the id.
     */
    public final static Property<Topic> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Topic> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Topic>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Topic> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Topic> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Topic> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class TopicIdGetter implements IdGetter<Topic> {
        @Override
        public long getId(Topic object) {
            // Reads the id field of Topic directly, without a getter.
            return object.id;
        }
    }

}
