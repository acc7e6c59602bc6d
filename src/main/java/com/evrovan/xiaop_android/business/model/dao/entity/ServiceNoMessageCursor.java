/*
 * Writes ServiceNoMessage objects into an ObjectBox store through a native cursor handle.
 * ObjectBox calls the Factory to build a cursor inside a transaction. put then sends the entity's
 * fields to the native side in a fixed series of collect calls, tags each field with the property
 * id taken from ServiceNoMessage_, and stores the returned id back on the entity.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

@SuppressWarnings("unused")
public final class ServiceNoMessageCursor extends Cursor<ServiceNoMessage> {
  /**
   * ObjectBox calls this whenever a transaction needs a cursor for this entity; the long argument
   * is the native cursor handle.
   */
  @Internal
  static final class Factory implements CursorFactory<ServiceNoMessage> {
    @Override
    public Cursor<ServiceNoMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ServiceNoMessageCursor(tx, cursor, boxStore);
    }
  }

  private static final ServiceNoMessage_.ServiceNoMessageIdGetter ID_GETTER = ServiceNoMessage_.__ID_GETTER;

  /**
   * Turns the to list into the single String the column holds; each cursor has its own converter.
   */
  private final StringListConverter toConverter = new StringListConverter();

  /**
   * Property ids come from ServiceNoMessage_, so each value is tagged with the model's id, e.g.
   * isNotRead goes out under 26, not its ordinal 16.
   */
  private static final int __ID_serverId = ServiceNoMessage_.serverId.id;
  private static final int __ID_fr = ServiceNoMessage_.fr.id;
  private static final int __ID_tp = ServiceNoMessage_.tp.id;
  private static final int __ID_s = ServiceNoMessage_.s.id;
  private static final int __ID_m = ServiceNoMessage_.m.id;
  private static final int __ID_fn = ServiceNoMessage_.fn.id;
  private static final int __ID_nn = ServiceNoMessage_.nn.id;
  private static final int __ID_ts = ServiceNoMessage_.ts.id;
  private static final int __ID_oz = ServiceNoMessage_.oz.id;
  private static final int __ID_at = ServiceNoMessage_.at.id;
  private static final int __ID_sid = ServiceNoMessage_.sid.id;
  private static final int __ID_to = ServiceNoMessage_.to.id;
  private static final int __ID_msgCode = ServiceNoMessage_.msgCode.id;
  private static final int __ID_searchContent = ServiceNoMessage_.searchContent.id;
  private static final int __ID_translateTxt = ServiceNoMessage_.translateTxt.id;
  private static final int __ID_isNotRead = ServiceNoMessage_.isNotRead.id;
  private static final int __ID_isNotPlay = ServiceNoMessage_.isNotPlay.id;
  private static final int __ID_isNotMqttSend = ServiceNoMessage_.isNotMqttSend.id;
  private static final int __ID_isNotAck = ServiceNoMessage_.isNotAck.id;
  private static final int __ID_isSendFailed = ServiceNoMessage_.isSendFailed.id;
  private static final int __ID_extOz = ServiceNoMessage_.extOz.id;
  private static final int __ID_progress = ServiceNoMessage_.progress.id;
  private static final int __ID_lastModifyTs = ServiceNoMessage_.lastModifyTs.id;

  public ServiceNoMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ServiceNoMessage_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ServiceNoMessage entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Five collect calls make one put: the first carries PUT_FLAG_FIRST, the last carries
   * PUT_FLAG_COMPLETE with the entity id and returns the stored id, and the rest pass id 0 so the
   * object stays open. Any slot whose property id is 0 is ignored.
   */
  @Override
  public final long put(ServiceNoMessage entity) {
    String fr = entity.getFr();
    // A null string sends property id 0, so that property is not written at all.
    int __id2 = fr != null ? __ID_fr : 0;
    String m = entity.getM();
    int __id5 = m != null ? __ID_m : 0;
    String fn = entity.getFn();
    int __id6 = fn != null ? __ID_fn : 0;
    String nn = entity.getNn();
    int __id7 = nn != null ? __ID_nn : 0;
    collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST, __id2, fr, __id5, m, __id6, fn, __id7, nn);

    String oz = entity.getOz();
    int __id10 = oz != null ? __ID_oz : 0;
    String at = entity.getAt();
    int __id11 = at != null ? __ID_at : 0;
    String sid = entity.getSid();
    int __id12 = sid != null ? __ID_sid : 0;
    List<String> to = entity.getTo();
    int __id13 = to != null ? __ID_to : 0;
    // The converter runs only for a non-null list; a null list sends id 0 and null.
    collect400000(cursor, 0, 0, __id10, oz, __id11, at, __id12, sid, __id13, __id13 != 0 ? toConverter.convertToDatabaseValue(to) : null);

    String msgCode = entity.getMsgCode();
    int __id14 = msgCode != null ? __ID_msgCode : 0;
    String searchContent = entity.getSearchContent();
    int __id15 = searchContent != null ? __ID_searchContent : 0;
    String translateTxt = entity.getTranslateTxt();
    int __id16 = translateTxt != null ? __ID_translateTxt : 0;
    String extOz = entity.getExtOz();
    int __id22 = extOz != null ? __ID_extOz : 0;
    collect400000(cursor, 0, 0, __id14, msgCode, __id15, searchContent, __id16, translateTxt, __id22, extOz);

    // serverId, ts and lastModifyTs fill the long slots, and tp, s and progress fill the int
    // slots; the string, byte-array, float and double slots stay empty with id 0.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_serverId, entity.getServerId(), __ID_ts, entity.getTs(), __ID_lastModifyTs, entity.getLastModifyTs(), __ID_tp, entity.getTp(), __ID_s, entity.getS(), __ID_progress, entity.getProgress(), 0, 0, 0, 0);

    // Booleans go as 1 or 0. An entity id of 0 makes ObjectBox assign a new id; a nonzero id
    // overwrites that object.
    long __assignedId = collect313311(cursor, entity.id, Cursor.PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_isNotRead, entity.isNotRead() ? 1 : 0, __ID_isNotPlay, entity.isNotPlay() ? 1 : 0, __ID_isNotMqttSend, entity.isNotMqttSend() ? 1 : 0, __ID_isNotAck, entity.isNotAck() ? 1 : 0, __ID_isSendFailed, entity.isSendFailed() ? 1 : 0, 0, 0, 0, 0, 0, 0);
    // With the id written back, a later put of the same object updates rather than inserts.
    entity.id = __assignedId;
    return __assignedId;
  }
}
