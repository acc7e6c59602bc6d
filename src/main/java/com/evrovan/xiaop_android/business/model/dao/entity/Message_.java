/*
 * Describes the Message entity to ObjectBox: its name, entity id 2, its twenty-four properties,
 * the id reader and the cursor factory. Each property pairs a position in __ALL_PROPERTIES with a
 * stored property id. MessageCursor uses those ids to tell the store which column each written
 * value belongs to. The to property is declared as String together with StringListConverter and
 * List, so the entity holds a list while the store keeps the converted value.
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
 * Properties for entity at index 2.
 */
public final class Message_ implements EntityInfo<Message> {
  // @formatter:off
  public static final String __DB_NAME = "Message";

  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = __DB_NAME;

  public static final Class<Message> __ENTITY_CLASS = Message.class;

  /**
   * Built once; each createCursor call on it yields a new MessageCursor for the given transaction.
   */
  public static final CursorFactory<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

  /**
   * MessageCursor copies this into its ID_GETTER field, which backs its getId.
   */
  @Internal
  static final MessageIdGetter __ID_GETTER = new MessageIdGetter();

  /**
   * This field is declared ahead of every Property field. Static fields initialize in textual
   * order and each Property is built with this instance, so moving it below them would pass null.
   */
  public final static Message_ __INSTANCE = new Message_();

  // 主键id
  public final static Property<Message> id = new Property<Message>(__INSTANCE, 0, 1,
      long.class, "id", true, "id");

  // 消息的网络序号
  public final static Property<Message> serverId = new Property<Message>(__INSTANCE, 1, 2,
      long.class, "serverId");

  // 消息的发送方
  public final static Property<Message> fr = new Property<Message>(__INSTANCE, 2, 3,
      String.class, "fr");

  // 消息的类型
  public final static Property<Message> tp = new Property<Message>(__INSTANCE, 3, 4,
      int.class, "tp");

  // 消息的状态
  public final static Property<Message> s = new Property<Message>(__INSTANCE, 4, 5,
      int.class, "s");

  // 消息的内容
  public final static Property<Message> m = new Property<Message>(__INSTANCE, 5, 6,
      String.class, "m");

  // 消息发送方的名字
  public final static Property<Message> fn = new Property<Message>(__INSTANCE, 6, 7,
      String.class, "fn");

  // 消息的昵称
  public final static Property<Message> nn = new Property<Message>(__INSTANCE, 7, 21,
      String.class, "nn");

  // 消息的时间戳
  public final static Property<Message> ts = new Property<Message>(__INSTANCE, 8, 8,
      long.class, "ts");

  // 消息的发生地
  public final static Property<Message> oz = new Property<Message>(__INSTANCE, 9, 9,
      String.class, "oz");

  // 消息的At信息
  public final static Property<Message> at = new Property<Message>(__INSTANCE, 10, 10,
      String.class, "at");

  // 消息所属的会话ID
  public final static Property<Message> sid = new Property<Message>(__INSTANCE, 11, 11,
      String.class, "sid");

  // 消息的接收对象
  public final static Property<Message> to = new Property<Message>(__INSTANCE, 12, 16,
      String.class, "to", false, "to", StringListConverter.class, List.class);

  // 消息的代码
  public final static Property<Message> msgCode = new Property<Message>(__INSTANCE, 13, 15,
      String.class, "msgCode");

  // 消息的搜索内容
  public final static Property<Message> searchContent = new Property<Message>(__INSTANCE, 14, 18,
      String.class, "searchContent");

  // 翻译后的文本内容
  public final static Property<Message> translateTxt = new Property<Message>(__INSTANCE, 15, 29,
      String.class, "translateTxt");

  // 消息的已读状态
  public final static Property<Message> isRead = new Property<Message>(__INSTANCE, 16, 14,
      boolean.class, "isRead");

  // 消息的播放状态，未播放
  public final static Property<Message> isNotPlayed = new Property<Message>(__INSTANCE, 17, 20,
      boolean.class, "isNotPlayed");

  // 消息的发送失败状态
  public final static Property<Message> isSendFailed = new Property<Message>(__INSTANCE, 18, 12,
      boolean.class, "isSendFailed");

  // 消息的发送ACK
  public final static Property<Message> isAcked = new Property<Message>(__INSTANCE, 19, 13,
      boolean.class, "isAcked");

  // 消息通过mqtt发送了
  public final static Property<Message> isMqttSend = new Property<Message>(__INSTANCE, 20, 28,
      boolean.class, "isMqttSend");

  // 消息的Ext里面的Ozone
  public final static Property<Message> extOz = new Property<Message>(__INSTANCE, 21, 30,
      String.class, "extOz");

  // 消息的进度
  public final static Property<Message> progress = new Property<Message>(__INSTANCE, 22, 26,
      int.class, "progress");

  // 最后修改时间戳
  public final static Property<Message> lastModifyTs = new Property<Message>(__INSTANCE, 23, 27,
      long.class, "lastModifyTs");

  /**
   * Entries follow each property's first constructor number, 0 to 23, so position and array index
   * line up. The stored ids do not follow this order: nn sits at position 7 with id 21, and
   * translateTxt at position 15 with id 29. Only the stored id is what MessageCursor writes
   * against.
   */
  @SuppressWarnings("unchecked")
  public final static Property<Message>[] __ALL_PROPERTIES = new Property[]{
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
      isRead,
      isNotPlayed,
      isSendFailed,
      isAcked,
      isMqttSend,
      extOz,
      progress,
      lastModifyTs
  };

    /**
     * The id property is flagged as the id in its own constructor and is the value getIdProperty
     * returns.
     */
    public final static Property<Message> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
      return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public Class<Message> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * Returns the same string as getEntityName, because __ENTITY_NAME is defined as __DB_NAME.
   */
  @Override
  public String getDbName() {
    return __ENTITY_NAME;
  }

    /**
     * Returns the shared static array itself rather than a copy, so a change made through the
     * result affects every caller.
     */
    @Override
  public Property<Message>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Message> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Message> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Message> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Reads the public id field directly; MessageCursor.put writes each assigned id into this same
   * field.
   */
  @Internal
  static final class MessageIdGetter implements IdGetter<Message> {
    @Override
    public long getId(Message object) {
      return object.id;
    }
  }

}
