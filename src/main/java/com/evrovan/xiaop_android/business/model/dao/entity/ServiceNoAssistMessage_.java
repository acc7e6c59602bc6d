/*
 * Describes the ServiceNoAssistMessage entity to ObjectBox. It holds the entity name and id, the
 * cursor factory used to read and write rows, the id getter, and one Property per persisted field.
 * Each Property pairs an ordinal, which is its index in __ALL_PROPERTIES, with a model property
 * id. Query builders take these constants, and a cursor uses their ids to tag values it writes.
 * Java runs static initialisers in declaration order, so __INSTANCE must stay above the Property
 * constants that receive it, and __ALL_PROPERTIES must stay below them.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "ServiceNoAssistMessage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ServiceNoAssistMessage_ implements EntityInfo<ServiceNoAssistMessage> {

    public static final String __DB_NAME = "ServiceNoAssistMessage";
    /**
     * getEntityId returns the same number as a literal, so the two values must change together.
     */
    public static final int __ENTITY_ID = 25;
    public static final String __ENTITY_NAME = "ServiceNoAssistMessage";
    public static final Class<ServiceNoAssistMessage> __ENTITY_CLASS = ServiceNoAssistMessage.class;
    public static final CursorFactory<ServiceNoAssistMessage> __CURSOR_FACTORY = new ServiceNoAssistMessageCursor.Factory();
    @Internal
    static final ServiceNoAssistMessageIdGetter __ID_GETTER = new ServiceNoAssistMessageIdGetter();
    /**
     * Shared owner handed to every Property below; if it were declared after them, they would
     * receive null.
     */
    public static final ServiceNoAssistMessage_ __INSTANCE = new ServiceNoAssistMessage_();


    /**
     * Arguments are owner, ordinal 0, model property id 1, Java type, field name, identity flag
     * and database name. The true flag makes this long the object id, which
     * ServiceNoAssistMessageIdGetter reads.
     */
    public static final Property<ServiceNoAssistMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<ServiceNoAssistMessage> serverId = new Property<>(__INSTANCE, 1, 2, long.class, "serverId");

    public static final Property<ServiceNoAssistMessage> fr = new Property<>(__INSTANCE, 2, 3, String.class, "fr");

    public static final Property<ServiceNoAssistMessage> tp = new Property<>(__INSTANCE, 3, 4, int.class, "tp");

    public static final Property<ServiceNoAssistMessage> s = new Property<>(__INSTANCE, 4, 5, int.class, "s");

    public static final Property<ServiceNoAssistMessage> m = new Property<>(__INSTANCE, 5, 6, String.class, "m");

    public static final Property<ServiceNoAssistMessage> fn = new Property<>(__INSTANCE, 6, 7, String.class, "fn");

    public static final Property<ServiceNoAssistMessage> nn = new Property<>(__INSTANCE, 7, 8, String.class, "nn");

    public static final Property<ServiceNoAssistMessage> ts = new Property<>(__INSTANCE, 8, 9, long.class, "ts");

    public static final Property<ServiceNoAssistMessage> oz = new Property<>(__INSTANCE, 9, 10, String.class, "oz");

    public static final Property<ServiceNoAssistMessage> at = new Property<>(__INSTANCE, 10, 11, String.class, "at");

    public static final Property<ServiceNoAssistMessage> sid = new Property<>(__INSTANCE, 11, 12, String.class, "sid");

    /**
     * This is the only property here with a converter: the entity field is a List, and
     * StringListConverter maps it to and from the String type declared for storage.
     */
    public static final Property<ServiceNoAssistMessage> to = new Property<>(__INSTANCE, 12, 13, String.class, "to", false, "to", StringListConverter.class, List.class);

    public static final Property<ServiceNoAssistMessage> msgCode = new Property<>(__INSTANCE, 13, 14, String.class, "msgCode");

    public static final Property<ServiceNoAssistMessage> searchContent = new Property<>(__INSTANCE, 14, 15, String.class, "searchContent");

    public static final Property<ServiceNoAssistMessage> translateTxt = new Property<>(__INSTANCE, 15, 16, String.class, "translateTxt");

    /**
     * Ordinals keep counting 16 to 20, but the model ids jump to 21 to 25, while extOz, progress
     * and lastModifyTs below carry ids 18 to 20. The ordinal must match the array position, the id
     * is what names the stored property, and the two sequences are independent.
     */
    public static final Property<ServiceNoAssistMessage> isNotRead = new Property<>(__INSTANCE, 16, 21, boolean.class, "isNotRead");

    public static final Property<ServiceNoAssistMessage> isNotPlay = new Property<>(__INSTANCE, 17, 22, boolean.class, "isNotPlay");

    public static final Property<ServiceNoAssistMessage> isNotMqttSend = new Property<>(__INSTANCE, 18, 23, boolean.class, "isNotMqttSend");

    public static final Property<ServiceNoAssistMessage> isNotAck = new Property<>(__INSTANCE, 19, 24, boolean.class, "isNotAck");

    public static final Property<ServiceNoAssistMessage> isSendFailed = new Property<>(__INSTANCE, 20, 25, boolean.class, "isSendFailed");

    public static final Property<ServiceNoAssistMessage> extOz = new Property<>(__INSTANCE, 21, 18, String.class, "extOz");

    public static final Property<ServiceNoAssistMessage> progress = new Property<>(__INSTANCE, 22, 19, int.class, "progress");

    public static final Property<ServiceNoAssistMessage> lastModifyTs = new Property<>(__INSTANCE, 23, 20, long.class, "lastModifyTs");

    /**
     * Entry order must equal each Property's ordinal, from id at index 0 to lastModifyTs at index
     * 23.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ServiceNoAssistMessage>[] __ALL_PROPERTIES = new Property[]{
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

    /**
     * id is the identity property, the one declared with the true flag.
     */
    public static final Property<ServiceNoAssistMessage> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "ServiceNoAssistMessage";
    }

    @Override
    public int getEntityId() {
        return 25;
    }

    @Override
    public Class<ServiceNoAssistMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "ServiceNoAssistMessage";
    }

    @SuppressWarnings("unchecked")
    @Override
    public Property<ServiceNoAssistMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ServiceNoAssistMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ServiceNoAssistMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ServiceNoAssistMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ServiceNoAssistMessageIdGetter implements IdGetter<ServiceNoAssistMessage> {
        @Override
        public long getId(ServiceNoAssistMessage object) {
            // Returns the id field as it stands; ObjectBox treats 0 as an object that has not been
            // stored yet.
            return object.id;
        }
    }

}
