/*
 * Describes the SmartDevice entity to ObjectBox: its name, numeric entity id, Java class, stored
 * properties with their ids and types, the id property, how to read an object's id, and which
 * factory builds cursors. The static fields are initialised in declaration order, and each
 * Property refers back to __INSTANCE. SmartDeviceCursor takes its property ids and id getter from
 * here. The EntityInfo methods return the same static values.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox生成
 * ObjectBox的Class信息
 * {@link EntityInfo} for {@link SmartDevice SmartDevice_}.
 */
public final class SmartDevice_ implements EntityInfo<SmartDevice> {

  /**
   * __DB_NAME, __ENTITY_NAME, getEntityName and getDbName all repeat this literal, so changing one
   * without the others makes them disagree.
   */
  public static final String __DB_NAME = "SmartDevice";

  /**
   * Must match getEntityId, which repeats the literal 19 instead of reading this field.
   */
  public static final int __ENTITY_ID = 19;

  public static final String __ENTITY_NAME = "SmartDevice";

  public static final Class<SmartDevice> __ENTITY_CLASS = SmartDevice.class;
  /**
   * One factory serves every store for this entity, and its createCursor builds a new
   * SmartDeviceCursor on each call.
   */
  public static final CursorFactory<SmartDevice> __CURSOR_FACTORY = new SmartDeviceCursor.Factory();
  @Internal
  static final SmartDeviceIdGetter __ID_GETTER = new SmartDeviceIdGetter();

  /**
   * Declared before the Property fields because each of them passes __INSTANCE to its constructor.
   * If it were moved below them, static initialisation would hand them null.
   */
  public final static SmartDevice_ __INSTANCE = new SmartDevice_();

  /**
   * The arguments are entity info, ordinal, property id, Java type and name. The true flag marks
   * this as the id property, and the last argument gives its db name.
   */
  public final static Property<SmartDevice> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<SmartDevice> type = new Property<>(__INSTANCE, 1, 11, int.class, "type");

  public final static Property<SmartDevice> mac = new Property<>(__INSTANCE, 2, 12, String.class, "mac");

  public final static Property<SmartDevice> sn = new Property<>(__INSTANCE, 3, 13, String.class, "sn");

  /**
   * Ordinal and property id need not match: name has ordinal 4 and id 4, but mac has ordinal 2 and
   * id 12. The cursor writes by id.
   */
  public final static Property<SmartDevice> name = new Property<>(__INSTANCE, 4, 4, String.class, "name");

  public final static Property<SmartDevice> model = new Property<>(__INSTANCE, 5, 14, String.class, "model");

  public final static Property<SmartDevice> isOnLine = new Property<>(__INSTANCE, 6, 25, boolean.class, "isOnLine");

  public final static Property<SmartDevice> isOpen = new Property<>(__INSTANCE, 7, 26, boolean.class, "isOpen");

  public final static Property<SmartDevice> isLcdOn = new Property<>(__INSTANCE, 8, 27, boolean.class, "isLcdOn");

  public final static Property<SmartDevice> isNeedUpdate = new Property<>(__INSTANCE, 9, 28, boolean.class, "isNeedUpdate");

  public final static Property<SmartDevice> isActive = new Property<>(__INSTANCE, 10, 29, boolean.class, "isActive");

  public final static Property<SmartDevice> isNeedAddSelf = new Property<>(__INSTANCE, 11, 30, boolean.class, "isNeedAddSelf");

  public final static Property<SmartDevice> location = new Property<>(__INSTANCE, 12, 15, String.class, "location");

  public final static Property<SmartDevice> deviceRemark = new Property<>(__INSTANCE, 13, 23, String.class, "deviceRemark");

  /**
   * deviceID is an ordinary long column with property id 6, separate from the entity's own id
   * property.
   */
  public final static Property<SmartDevice> deviceID = new Property<>(__INSTANCE, 14, 6, long.class, "deviceID");

  public final static Property<SmartDevice> firmwareVersion = new Property<>(__INSTANCE, 15, 16, String.class, "firmwareVersion");

  public final static Property<SmartDevice> deviceInfo = new Property<>(__INSTANCE, 16, 7, String.class, "deviceInfo");

  public final static Property<SmartDevice> createTime = new Property<>(__INSTANCE, 17, 17, long.class, "createTime");

  public final static Property<SmartDevice> activeTime = new Property<>(__INSTANCE, 18, 18, long.class, "activeTime");

  public final static Property<SmartDevice> lastOpenTime = new Property<>(__INSTANCE, 19, 19, long.class, "lastOpenTime");

  public final static Property<SmartDevice> lastUpdateTime = new Property<>(__INSTANCE, 20, 20, long.class, "lastUpdateTime");

  public final static Property<SmartDevice> deviceOrder = new Property<>(__INSTANCE, 21, 24, int.class, "deviceOrder");

  /**
   * Listed in ordinal order from 0 to 21, and declared after every property so that no entry is
   * still null when the array is built.
   */
  @SuppressWarnings("unchecked")
  public final static Property<SmartDevice>[] __ALL_PROPERTIES = new Property[]{
          id,
          type,
          mac,
          sn,
          name,
          model,
          isOnLine,
          isOpen,
          isLcdOn,
          isNeedUpdate,
          isActive,
          isNeedAddSelf,
          location,
          deviceRemark,
          deviceID,
          firmwareVersion,
          deviceInfo,
          createTime,
          activeTime,
          lastOpenTime,
          lastUpdateTime,
          deviceOrder
  };

  /**
   * Points to the same object as id, so getIdProperty and __ALL_PROPERTIES[0] agree.
   */
  public final static Property<SmartDevice> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "SmartDevice";
  }

  @Override
  public int getEntityId() {
    return 19;
  }

  @Override
  public Class<SmartDevice> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return "SmartDevice";
  }

  @Override
  public Property<SmartDevice>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<SmartDevice> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<SmartDevice> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<SmartDevice> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class SmartDeviceIdGetter implements IdGetter<SmartDevice> {
    @Override
    public long getId(SmartDevice object) {
      return object.id;
    }
  }

}
