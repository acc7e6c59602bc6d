/*
 * Writes ServiceNoAssistMessage objects into ObjectBox through a native cursor tied to one
 * transaction. The nested Factory builds one cursor for each transaction and native handle. put
 * then sends the entity's values to the native side in five collect calls made in a fixed order.
 * Only the last of those calls finishes the write and returns the stored id. Property ids are read
 * once from ServiceNoAssistMessage_ into static ints. The list-valued to property passes through
 * this cursor's StringListConverter before it is stored.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class ServiceNoAssistMessageCursor extends Cursor<ServiceNoAssistMessage> {

    /**
     * Reuses the metadata class's getter, so getId reads ids exactly as the metadata describes
     * them.
     */
    private static final ServiceNoAssistMessage_.ServiceNoAssistMessageIdGetter ID_GETTER = ServiceNoAssistMessage_.__ID_GETTER;

    @Internal
    static final class Factory implements CursorFactory<ServiceNoAssistMessage> {
        @Override
        public Cursor<ServiceNoAssistMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ServiceNoAssistMessageCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Each cursor has its own converter; put calls it only when the to list is not null.
     */
    private final StringListConverter toConverter = new StringListConverter();

    /**
     * Each of these is resolved once when the class loads, which also forces
     * ServiceNoAssistMessage_ to initialize first.
     */
    private static final int __ID_serverId = ServiceNoAssistMessage_.serverId.id;
    private static final int __ID_fr = ServiceNoAssistMessage_.fr.id;
    private static final int __ID_tp = ServiceNoAssistMessage_.tp.id;
    private static final int __ID_s = ServiceNoAssistMessage_.s.id;
    private static final int __ID_m = ServiceNoAssistMessage_.m.id;
    private static final int __ID_fn = ServiceNoAssistMessage_.fn.id;
    private static final int __ID_nn = ServiceNoAssistMessage_.nn.id;
    private static final int __ID_ts = ServiceNoAssistMessage_.ts.id;
    private static final int __ID_oz = ServiceNoAssistMessage_.oz.id;
    private static final int __ID_at = ServiceNoAssistMessage_.at.id;
    private static final int __ID_sid = ServiceNoAssistMessage_.sid.id;
    private static final int __ID_to = ServiceNoAssistMessage_.to.id;
    private static final int __ID_msgCode = ServiceNoAssistMessage_.msgCode.id;
    private static final int __ID_searchContent = ServiceNoAssistMessage_.searchContent.id;
    private static final int __ID_translateTxt = ServiceNoAssistMessage_.translateTxt.id;
    private static final int __ID_isNotRead = ServiceNoAssistMessage_.isNotRead.id;
    private static final int __ID_isNotPlay = ServiceNoAssistMessage_.isNotPlay.id;
    private static final int __ID_isNotMqttSend = ServiceNoAssistMessage_.isNotMqttSend.id;
    private static final int __ID_isNotAck = ServiceNoAssistMessage_.isNotAck.id;
    private static final int __ID_isSendFailed = ServiceNoAssistMessage_.isSendFailed.id;
    private static final int __ID_extOz = ServiceNoAssistMessage_.extOz.id;
    private static final int __ID_progress = ServiceNoAssistMessage_.progress.id;
    private static final int __ID_lastModifyTs = ServiceNoAssistMessage_.lastModifyTs.id;

    /**
     * Passing ServiceNoAssistMessage_.__INSTANCE gives the base Cursor the entity's property
     * layout.
     */
    public ServiceNoAssistMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ServiceNoAssistMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ServiceNoAssistMessage entity) {
        // Delegates to the shared getter instead of reading entity.id itself.
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database and sets the assigned ID on the entity.
     *
     * @return The ID of the object within its database.
     */
    @Override
    public final long put(ServiceNoAssistMessage entity) {
        // For each String, a null value pairs with property id 0, which makes the collect call
        // skip that slot, so nothing is written for that property.
        String fr = entity.getFr();
        int __id1 = fr != null ? __ID_fr : 0;
        String m = entity.getM();
        int __id2 = m != null ? __ID_m : 0;
        String fn = entity.getFn();
        int __id3 = fn != null ? __ID_fn : 0;
        String nn = entity.getNn();
        int __id4 = nn != null ? __ID_nn : 0;
        // The first call of the sequence passes key 0 and flag 1; the later partial calls pass 0
        // for both.
        collect400000(cursor, 0, 1, __id1, fr, __id2, m, __id3, fn, __id4, nn);

        String oz = entity.getOz();
        int __id5 = oz != null ? __ID_oz : 0;
        String at = entity.getAt();
        int __id6 = at != null ? __ID_at : 0;
        String sid = entity.getSid();
        int __id7 = sid != null ? __ID_sid : 0;
        List<String> to = entity.getTo();
        int __id8 = to != null ? __ID_to : 0;
        // The converter runs only when to is non-null (__id8 != 0), so it is never given null; for
        // a null list the slot is skipped like a null String.
        collect400000(cursor, 0, 0,
                __id5, oz,
                __id6, at,
                __id7, sid,
                __id8, __id8 != 0 ? toConverter.convertToDatabaseValue(to) : null);

        String msgCode = entity.getMsgCode();
        int __id9 = msgCode != null ? __ID_msgCode : 0;
        String searchContent = entity.getSearchContent();
        int __id10 = searchContent != null ? __ID_searchContent : 0;
        String translateTxt = entity.getTranslateTxt();
        int __id11 = translateTxt != null ? __ID_translateTxt : 0;
        String extOz = entity.getExtOz();
        int __id12 = extOz != null ? __ID_extOz : 0;
        collect400000(cursor, 0, 0,
                __id9, msgCode,
                __id10, searchContent,
                __id11, translateTxt,
                __id12, extOz);

        // Besides the four unused string and byte-array pairs, this call carries three long slots
        // (serverId, ts, lastModifyTs) and three int slots (tp, s, progress); the float and double
        // slots have id 0 and are ignored.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_serverId, entity.getServerId(),
                __ID_ts, entity.getTs(),
                __ID_lastModifyTs, entity.getLastModifyTs(),
                __ID_tp, entity.getTp(),
                __ID_s, entity.getS(),
                __ID_progress, entity.getProgress(),
                0, 0.0F,
                0, 0.0);
        // Completes the put with flag 2 and the entity's current id as key; with id 0 the store
        // assigns a new id, otherwise it writes to that id. Booleans go as 1 or 0: three through
        // long slots and two through int slots, with the spare int slot unused.
        long insertedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null,
                __ID_isNotRead, entity.isNotRead() ? 1L : 0L,
                __ID_isNotPlay, entity.isNotPlay() ? 1L : 0L,
                __ID_isNotMqttSend, entity.isNotMqttSend() ? 1L : 0L,
                __ID_isNotAck, entity.isNotAck() ? 1 : 0,
                __ID_isSendFailed, entity.isSendFailed() ? 1 : 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        // Writing the id back lets a later put of the same object update that record instead of
        // inserting another.
        entity.id = insertedId;
        return insertedId;
    }
}
