/*
 * Describes the MessagePartList entity to ObjectBox: its name, its entity id, the six properties
 * with their positions and stored ids, how to read an entity's id, and which factory builds its
 * cursor. The queries in MessagePartList are built from these Property constants, and
 * MessagePartListCursor reads their ids when it writes.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity at index 27.
 */
public final class MessagePartList_ implements EntityInfo<MessagePartList> {
  // @formatter:off
  public static final String __DB_NAME = "MessagePartList";

  public static final int __ENTITY_ID = 27;

  public static final String __ENTITY_NAME = __DB_NAME;

  public static final Class<MessagePartList> __ENTITY_CLASS = MessagePartList.class;

  /**
   * Created once; each createCursor call on it returns a new MessagePartListCursor bound to the
   * given transaction.
   */
  public static final CursorFactory<MessagePartList> __CURSOR_FACTORY = new MessagePartListCursor.Factory();

  @Internal
  static final MessagePartListIdGetter __ID_GETTER = new MessagePartListIdGetter();

  /**
   * This field must be declared before the Property fields. Static fields initialize in textual
   * order and each property is constructed with this instance, so moving it below them would pass
   * null.
   */
  public final static MessagePartList_ __INSTANCE = new MessagePartList_();

  // 主键
  public final static Property<MessagePartList> id = new Property<MessagePartList>(__INSTANCE, 0, 1,
      long.class, "id", true, "id");

  // 会话id
  public final static Property<MessagePartList> sid = new Property<MessagePartList>(__INSTANCE, 1, 2,
      String.class, "sid");

  // 组合部分的开始序号
  public final static Property<MessagePartList> startID = new Property<MessagePartList>(__INSTANCE, 2, 3,
      long.class, "startID");

  // 组合部分的结束序号
  public final static Property<MessagePartList> endID = new Property<MessagePartList>(__INSTANCE, 3, 4,
      long.class, "endID");

  // 类型, 0: Http历史记录, 1: Tcp
  public final static Property<MessagePartList> type = new Property<MessagePartList>(__INSTANCE, 4, 7,
      int.class, "type");

  // 更新时间戳,
  public final static Property<MessagePartList> updateTime = new Property<MessagePartList>(__INSTANCE, 5, 6,
      long.class, "updateTime");

  /**
   * The array order follows each property's first number, 0 to 5. The second number is the stored
   * property id, which is why type (7) and updateTime (6) do not match their positions.
   */
  @SuppressWarnings("unchecked")
  public final static Property<MessagePartList>[] __ALL_PROPERTIES = new Property[]{
      id,
      sid,
      startID,
      endID,
      type,
      updateTime
  };

    public final static Property<MessagePartList> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
      return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public Class<MessagePartList> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * Returns the same string as getEntityName, because __ENTITY_NAME is defined as __DB_NAME.
   */
  @Override
  public String getDbName() {
    return __ENTITY_NAME;
  }

    @Override
  public Property<MessagePartList>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<MessagePartList> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<MessagePartList> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<MessagePartList> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Reads the public id field directly; MessagePartListCursor calls this through its getId.
   */
  @Internal
  static final class MessagePartListIdGetter implements IdGetter<MessagePartList> {
    @Override
    public long getId(MessagePartList object) {
      return object.id;
    }
  }

}
