/*
 * Describes the SingleMessage entity to ObjectBox. It holds one Property per stored field,
 * recording its position, model id, Java type and column name, along with the entity's name, model
 * id, id accessor and cursor factory. The library reads all of this through the EntityInfo
 * methods. SingleMessageCursor takes its property ids from the same Property objects, so writing
 * and describing agree on one layout.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class SingleMessage_ implements EntityInfo<SingleMessage> {

    /**
     * This must stay above the Property fields. Static fields initialize in source order, and each
     * Property captures this instance when it is built, so if it were moved below they would
     * receive null.
     */
    public static final SingleMessage_ __INSTANCE = new SingleMessage_();

    /**
     * The arguments are owning entity, ordinal position, model property id, Java type and name.
     * The extra true marks this as the id property.
     */
    public static final Property<SingleMessage> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<SingleMessage> serverId = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "serverId");
    public static final Property<SingleMessage> fr = new Property<>(__INSTANCE, 2, 3, String.class, "fr");
    public static final Property<SingleMessage> tp = new Property<>(__INSTANCE, 3, 4, Integer.TYPE, "tp");
    public static final Property<SingleMessage> s = new Property<>(__INSTANCE, 4, 5, Integer.TYPE, "s");
    public static final Property<SingleMessage> m = new Property<>(__INSTANCE, 5, 6, String.class, "m");
    public static final Property<SingleMessage> fn = new Property<>(__INSTANCE, 6, 7, String.class, "fn");
    public static final Property<SingleMessage> nn = new Property<>(__INSTANCE, 7, 8, String.class, "nn");
    public static final Property<SingleMessage> ts = new Property<>(__INSTANCE, 8, 9, Long.TYPE, "ts");
    public static final Property<SingleMessage> oz = new Property<>(__INSTANCE, 9, 10, String.class, "oz");
    public static final Property<SingleMessage> at = new Property<>(__INSTANCE, 10, 11, String.class, "at");
    public static final Property<SingleMessage> sid = new Property<>(__INSTANCE, 11, 12, String.class, "sid");
    /**
     * Stored as a String column. StringListConverter maps the entity's List value to and from that
     * string.
     */
    public static final Property<SingleMessage> to = new Property<>(__INSTANCE, 12, 13, String.class, "to", false, "to", StringListConverter.class, List.class);
    public static final Property<SingleMessage> msgCode = new Property<>(__INSTANCE, 13, 14, String.class, "msgCode");
    public static final Property<SingleMessage> searchContent = new Property<>(__INSTANCE, 14, 15, String.class, "searchContent");
    public static final Property<SingleMessage> translateTxt = new Property<>(__INSTANCE, 15, 16, String.class, "translateTxt");
    /**
     * The model id does not have to follow the ordinal. isNotRead sits at position 16 but has id
     * 26, and extOz at 21 has id 22. The cursor writes by id, not by position.
     */
    public static final Property<SingleMessage> isNotRead = new Property<>(__INSTANCE, 16, 26, boolean.class, "isNotRead");
    public static final Property<SingleMessage> isNotPlay = new Property<>(__INSTANCE, 17, 27, boolean.class, "isNotPlay");
    public static final Property<SingleMessage> isNotMqttSend = new Property<>(__INSTANCE, 18, 28, boolean.class, "isNotMqttSend");
    public static final Property<SingleMessage> isNotAck = new Property<>(__INSTANCE, 19, 29, boolean.class, "isNotAck");
    public static final Property<SingleMessage> isSendFailed = new Property<>(__INSTANCE, 20, 30, boolean.class, "isSendFailed");
    public static final Property<SingleMessage> extOz = new Property<>(__INSTANCE, 21, 22, String.class, "extOz");
    public static final Property<SingleMessage> progress = new Property<>(__INSTANCE, 22, 23, Integer.TYPE, "progress");
    public static final Property<SingleMessage> lastModifyTs = new Property<>(__INSTANCE, 23, 24, Long.TYPE, "lastModifyTs");

    /**
     * Listed in ordinal order, so each Property's index here equals its second constructor
     * argument, from id at 0 to lastModifyTs at 23.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SingleMessage>[] __ALL_PROPERTIES = new Property[] {
            id,
            serverId,
            fr,
            tp,
            s,
            m,
            fn,
            nn,
            ts,
            oz,
            at,
            sid,
            to,
            msgCode,
            searchContent,
            translateTxt,
            isNotRead,
            isNotPlay,
            isNotMqttSend,
            isNotAck,
            isSendFailed,
            extOz,
            progress,
            lastModifyTs
    };

    public static final Property<SingleMessage> __ID_PROPERTY = id;

    public static final String __DB_NAME = "SingleMessage";

    public static final Class<SingleMessage> __ENTITY_CLASS = SingleMessage.class;

    public static final String __ENTITY_NAME = "SingleMessage";

    public static final int __ENTITY_ID = 21;

    /**
     * Given to the store so it can open a SingleMessageCursor for each transaction.
     */
    public static final CursorFactory<SingleMessage> __CURSOR_FACTORY = new SingleMessageCursor.Factory();
    /**
     * One instance serves both getIdGetter and SingleMessageCursor.getId.
     */
    @Internal
    static final SingleMessageIdGetter __ID_GETTER = new SingleMessageIdGetter();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<SingleMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SingleMessage>[] getAllProperties() {
        // Returns the shared array itself, not a copy, so writing into it changes it for every
        // reader.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SingleMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SingleMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SingleMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class SingleMessageIdGetter implements IdGetter<SingleMessage> {
        @Override
        public long getId(SingleMessage object) {
            return object.id;
        }
    }
}
