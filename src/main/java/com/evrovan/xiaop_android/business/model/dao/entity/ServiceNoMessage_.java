/*
 * Describes the ServiceNoMessage entity to ObjectBox: its name, entity id, the Property objects
 * used in queries, the id getter and the cursor factory. ObjectBox reads these through the
 * EntityInfo methods. ServiceNoMessageCursor takes each property's id from here when it writes, so
 * changing an id here changes the column put writes to. Every member is static and built once,
 * when the class is initialised.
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
 * Properties for entity "ServiceNoMessage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ServiceNoMessage_ implements EntityInfo<ServiceNoMessage> {

  public static final String __DB_NAME = "ServiceNoMessage";

  /**
   * getEntityId returns the same number as a literal, so the two must stay equal.
   */
  public static final int __ENTITY_ID = 22;

  public static final String __ENTITY_NAME = "ServiceNoMessage";

  public static final Class<ServiceNoMessage> __ENTITY_CLASS = ServiceNoMessage.class;

  /**
   * Returned by getCursorFactory, so each transaction that needs a cursor gets a
   * ServiceNoMessageCursor.
   */
  public static final CursorFactory<ServiceNoMessage> __CURSOR_FACTORY = new ServiceNoMessageCursor.Factory();
  
  @Internal
  static final ServiceNoMessageIdGetter __ID_GETTER = new ServiceNoMessageIdGetter();

  /**
   * Static fields initialise in textual order, and each Property below takes __INSTANCE as its
   * owner. If this line moved below them, they would get a null owner.
   */
  public final static ServiceNoMessage_ __INSTANCE = new ServiceNoMessage_();

  /**
   * The arguments are the owner, the ordinal (the position in __ALL_PROPERTIES), the property id,
   * the Java type and the name; the true marks this as the id property.
   */
  public final static Property<ServiceNoMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<ServiceNoMessage> serverId = new Property<>(__INSTANCE, 1, 2, long.class, "serverId");

  public final static Property<ServiceNoMessage> fr = new Property<>(__INSTANCE, 2, 3, String.class, "fr");

  public final static Property<ServiceNoMessage> tp = new Property<>(__INSTANCE, 3, 4, int.class, "tp");

  public final static Property<ServiceNoMessage> s = new Property<>(__INSTANCE, 4, 5, int.class, "s");

  public final static Property<ServiceNoMessage> m = new Property<>(__INSTANCE, 5, 6, String.class, "m");

  public final static Property<ServiceNoMessage> fn = new Property<>(__INSTANCE, 6, 7, String.class, "fn");

  public final static Property<ServiceNoMessage> nn = new Property<>(__INSTANCE, 7, 8, String.class, "nn");

  public final static Property<ServiceNoMessage> ts = new Property<>(__INSTANCE, 8, 9, long.class, "ts");

  public final static Property<ServiceNoMessage> oz = new Property<>(__INSTANCE, 9, 10, String.class, "oz");

  public final static Property<ServiceNoMessage> at = new Property<>(__INSTANCE, 10, 11, String.class, "at");

  public final static Property<ServiceNoMessage> sid = new Property<>(__INSTANCE, 11, 12, String.class, "sid");

  /**
   * The column is a String, while the entity holds a List that StringListConverter converts; the
   * cursor uses the same converter on put.
   */
  public final static Property<ServiceNoMessage> to = new Property<>(__INSTANCE, 12, 13, String.class, "to", false, "to", StringListConverter.class, List.class);

  public final static Property<ServiceNoMessage> msgCode = new Property<>(__INSTANCE, 13, 14, String.class, "msgCode");

  public final static Property<ServiceNoMessage> searchContent = new Property<>(__INSTANCE, 14, 15, String.class, "searchContent");

  public final static Property<ServiceNoMessage> translateTxt = new Property<>(__INSTANCE, 15, 16, String.class, "translateTxt");

  /**
   * Ids jump from 16 to 26 here while ordinals continue at 16, and extOz takes id 22 at ordinal
   * 21. The cursor uses only the ids, so neither sequence has to be contiguous.
   */
  public final static Property<ServiceNoMessage> isNotRead = new Property<>(__INSTANCE, 16, 26, boolean.class, "isNotRead");

  public final static Property<ServiceNoMessage> isNotPlay = new Property<>(__INSTANCE, 17, 27, boolean.class, "isNotPlay");

  public final static Property<ServiceNoMessage> isNotMqttSend = new Property<>(__INSTANCE, 18, 28, boolean.class, "isNotMqttSend");

  public final static Property<ServiceNoMessage> isNotAck = new Property<>(__INSTANCE, 19, 29, boolean.class, "isNotAck");

  public final static Property<ServiceNoMessage> isSendFailed = new Property<>(__INSTANCE, 20, 30, boolean.class, "isSendFailed");

  public final static Property<ServiceNoMessage> extOz = new Property<>(__INSTANCE, 21, 22, String.class, "extOz");

  public final static Property<ServiceNoMessage> progress = new Property<>(__INSTANCE, 22, 23, int.class, "progress");

  public final static Property<ServiceNoMessage> lastModifyTs = new Property<>(__INSTANCE, 23, 24, long.class, "lastModifyTs");

  /**
   * Entries run in ordinal order, from id at 0 to lastModifyTs at 23. The array is declared after
   * every property, so none of its entries is null.
   */
  @SuppressWarnings("unchecked")
  public final static Property<ServiceNoMessage>[] __ALL_PROPERTIES = new Property[] {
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

  public final static Property<ServiceNoMessage> __ID_PROPERTY = id;

  /**
   * getEntityName and getDbName return the literal rather than __ENTITY_NAME or __DB_NAME, so a
   * rename has to change both.
   */
  @Override
  public String getEntityName() {
    return "ServiceNoMessage";
  }

  @Override
  public int getEntityId() {
    return 22;
  }

  @Override
  public Class<ServiceNoMessage> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return "ServiceNoMessage";
  }

  @Override
  public Property<ServiceNoMessage>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ServiceNoMessage> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ServiceNoMessage> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ServiceNoMessage> getCursorFactory() {
    return __CURSOR_FACTORY;
  }


  /**
   * Reads the public id field directly; the cursor's getId goes through this same getter.
   */
  @Internal
  static final class ServiceNoMessageIdGetter implements IdGetter<ServiceNoMessage> {
    @Override
    public long getId(ServiceNoMessage object) {
      return object.id;
    }
  }
  
}
