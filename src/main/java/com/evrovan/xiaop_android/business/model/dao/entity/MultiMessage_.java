/*
 * Describes the MultiMessage entity to ObjectBox: its name, entity id, class, every stored
 * property with its type and schema id, the id property, the id getter, and the cursor factory.
 * MultiMessageCursor reads the property ids and the id getter from here to write entities.
 * ObjectBox reaches the cursor through getCursorFactory(). Static fields are set up in the order
 * written, so __INSTANCE must be created before any Property that references it.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class MultiMessage_ implements EntityInfo<MultiMessage> {

    public static final String __DB_NAME = "MultiMessage";

    /**
     * Entity id in the ObjectBox schema; it has to agree with the store's model for this entity.
     */
    public static final int __ENTITY_ID = 23;

    public static final String __ENTITY_NAME = "MultiMessage";

    public static final Class<MultiMessage> __ENTITY_CLASS = MultiMessage.class;

    /**
     * Creating the nested Factory does not require a MultiMessageCursor instance; cursors are only
     * built later, per transaction.
     */
    public static final CursorFactory<MultiMessage> __CURSOR_FACTORY = new MultiMessageCursor.Factory();

    /**
     * Shared with MultiMessageCursor as its ID_GETTER, so both read the id the same way.
     */
    @Internal
    static final MultiMessageIdGetter __ID_GETTER = new MultiMessageIdGetter();

    /**
     * Must be set before the Property fields below, because each passes __INSTANCE while static
     * initialisation is still running; moved lower, they would receive null.
     */
    public static final MultiMessage_ __INSTANCE = new MultiMessage_();

    /**
     * Arguments are ordinal, schema id, type, name, then a flag marking the id property and its
     * database name.
     */
    public static final Property<MultiMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<MultiMessage> serverId =
            new Property<>(__INSTANCE, 1, 2, long.class, "serverId");

    public static final Property<MultiMessage> fr =
            new Property<>(__INSTANCE, 2, 3, String.class, "fr");

    public static final Property<MultiMessage> tp =
            new Property<>(__INSTANCE, 3, 4, int.class, "tp");

    public static final Property<MultiMessage> s =
            new Property<>(__INSTANCE, 4, 5, int.class, "s");

    public static final Property<MultiMessage> m =
            new Property<>(__INSTANCE, 5, 6, String.class, "m");

    public static final Property<MultiMessage> fn =
            new Property<>(__INSTANCE, 6, 7, String.class, "fn");

    public static final Property<MultiMessage> nn =
            new Property<>(__INSTANCE, 7, 8, String.class, "nn");

    public static final Property<MultiMessage> ts =
            new Property<>(__INSTANCE, 8, 9, long.class, "ts");

    public static final Property<MultiMessage> oz =
            new Property<>(__INSTANCE, 9, 10, String.class, "oz");

    public static final Property<MultiMessage> at =
            new Property<>(__INSTANCE, 10, 11, String.class, "at");

    public static final Property<MultiMessage> sid =
            new Property<>(__INSTANCE, 11, 12, String.class, "sid");

    /**
     * Stored as String but exposed as List through StringListConverter; the converter class and
     * the List type are both given so reads and writes convert the same way.
     */
    public static final Property<MultiMessage> to =
            new Property<>(__INSTANCE, 12, 13, String.class, "to", false, "to", StringListConverter.class, List.class);


    public static final Property<MultiMessage> msgCode =
            new Property<>(__INSTANCE, 13, 14, String.class, "msgCode");

    public static final Property<MultiMessage> searchContent =
            new Property<>(__INSTANCE, 14, 15, String.class, "searchContent");

    public static final Property<MultiMessage> translateTxt =
            new Property<>(__INSTANCE, 15, 16, String.class, "translateTxt");

    /**
     * Here the ordinal (16) and the schema id (26) differ. MultiMessageCursor writes by schema id,
     * so the second number is the one that must match the store.
     */
    public static final Property<MultiMessage> isNotRead =
            new Property<>(__INSTANCE, 16, 26, boolean.class, "isNotRead");

    public static final Property<MultiMessage> isNotPlay =
            new Property<>(__INSTANCE, 17, 27, boolean.class, "isNotPlay");

    public static final Property<MultiMessage> isNotMqttSend =
            new Property<>(__INSTANCE, 18, 28, boolean.class, "isNotMqttSend");

    public static final Property<MultiMessage> isNotAck =
            new Property<>(__INSTANCE, 19, 29, boolean.class, "isNotAck");

    public static final Property<MultiMessage> isSendFailed =
            new Property<>(__INSTANCE, 20, 30, boolean.class, "isSendFailed");

    public static final Property<MultiMessage> extOz =
            new Property<>(__INSTANCE, 21, 22, String.class, "extOz");

    public static final Property<MultiMessage> progress =
            new Property<>(__INSTANCE, 22, 23, int.class, "progress");

    public static final Property<MultiMessage> lastModifyTs =
            new Property<>(__INSTANCE, 23, 24, long.class, "lastModifyTs");

    /**
     * Order follows the ordinals 0 to 23; getAllProperties() returns this same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MultiMessage>[] __ALL_PROPERTIES = new Property[] {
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
     * getIdProperty() returns the same id Property as the first entry of __ALL_PROPERTIES.
     */
    public static final Property<MultiMessage> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<MultiMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MultiMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MultiMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MultiMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MultiMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Returns the raw id field, so a not-yet-stored entity reports 0.
     */
    @Internal
    static final class MultiMessageIdGetter implements IdGetter<MultiMessage> {
        @Override
        public long getId(MultiMessage object) {
            return object.id;
        }
    }

}
