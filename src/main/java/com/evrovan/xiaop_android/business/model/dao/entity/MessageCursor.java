/*
 * Writes a Message into the ObjectBox store by sending its fields to the native cursor in five
 * chunked collect calls. Three collect400000 calls carry twelve string properties in groups of
 * four. Two collect313311 calls carry the long, int and boolean fields. Only the first call
 * carries PUT_FLAG_FIRST, and only the last carries PUT_FLAG_COMPLETE together with the entity's
 * id, so the five calls must run in this order within one put. Property ids come from the Message_
 * metadata, and the nested Factory is what Message_ uses to hand out a new cursor for each
 * transaction.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class MessageCursor extends Cursor<Message> {
    /**
     * Turns the recipient list into the single value that Message_ declares for the to property;
     * one converter instance is kept per cursor.
     */
    private final StringListConverter toConverter=new StringListConverter();
    /**
     * Reads the entity's public id field and backs getId.
     */
    private static final Message_.MessageIdGetter ID_GETTER = Message_.__ID_GETTER;

    /**
     * Property ids cached from Message_; each one names the column that a value slot is written
     * to, and these are the only ids the put calls use.
     */
    private static final int __ID_serverId = Message_.serverId.id;
    private static final int __ID_from = Message_.fr.id;
    private static final int __ID_type = Message_.tp.id;
    private static final int __ID_status = Message_.s.id;
    private static final int __ID_message = Message_.m.id;
    private static final int __ID_fromName = Message_.fn.id;
    private static final int __ID_nickName = Message_.nn.id;
    private static final int __ID_timestamp = Message_.ts.id;
    private static final int __ID_ownerZone = Message_.oz.id;
    private static final int __ID_atList = Message_.at.id;
    private static final int __ID_sid = Message_.sid.id;
    private static final int __ID_to = Message_.to.id;
    private static final int __ID_msgCode = Message_.msgCode.id;
    private static final int __ID_searchContent = Message_.searchContent.id;
    private static final int __ID_translateTxt = Message_.translateTxt.id;
    private static final int __ID_isRead = Message_.isRead.id;
    private static final int __ID_isNotPlayed = Message_.isNotPlayed.id;
    private static final int __ID_isSendFailed = Message_.isSendFailed.id;
    private static final int __ID_isAcked = Message_.isAcked.id;
    private static final int __ID_isMqttSend = Message_.isMqttSend.id;
    private static final int __ID_extOz = Message_.extOz.id;
    private static final int __ID_progress = Message_.progress.id;
    private static final int __ID_lastModifyTs = Message_.lastModifyTs.id;

    /**
     * The native cursor handle is passed straight to the base class; instances normally come from
     * Factory below.
     */
    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Message_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Message entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Message entity) {
        String from = entity.getFr();
        // A slot id of 0 makes the collect call skip that value, so a null string leaves the
        // property unset instead of being written; every nullable field below uses the same
        // pattern.
        int __id5 = from != null ? __ID_from : 0;
        String message = entity.getM();
        int __id6 = message != null ? __ID_message : 0;
        String fromName = entity.getFn();
        int __id7 = fromName != null ? __ID_fromName : 0;
        String nickName = entity.getNn();
        int __id8 = nickName != null ? __ID_nickName : 0;
        // The first chunk opens the put with PUT_FLAG_FIRST and key 0, because the real id is only
        // supplied in the last chunk.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id5, from, __id6, message, __id7, fromName, __id8, nickName);

        String ownerZone = entity.getOz();
        int __id9 = ownerZone != null ? __ID_ownerZone : 0;
        String atList = entity.getAt();
        int __id10 = atList != null ? __ID_atList : 0;
        String sid = entity.getSid();
        int __id11 = sid != null ? __ID_sid : 0;
        List<String> to = entity.getTo();
        int __id12 = to != null ? __ID_to : 0;

        // The list is converted only when it is non-null; a null list goes out as a skipped slot
        // with a null value.
        collect400000(cursor, 0, 0,
                __id9, ownerZone, __id10, atList, __id11, sid, __id12, __id12 != 0 ? toConverter.convertToDatabaseValue(to) : null);

        String msgCode = entity.getMsgCode();
        int __id13 = msgCode != null ? __ID_msgCode : 0;
        String searchContent = entity.getSearchContent();
        int __id14 = searchContent != null ? __ID_searchContent : 0;
        String translateTxt = entity.getTranslateTxt();
        int __id15 = translateTxt != null ? __ID_translateTxt : 0;
        String extOz = entity.getExtOz();
        int __id16 = extOz != null ? __ID_extOz : 0;

        collect400000(cursor, 0, 0,
                __id13, msgCode, __id14, searchContent, __id15, translateTxt, __id16, extOz);
        // In this fourth chunk the four string slots are unused. The three long slots hold
        // serverId, ts and lastModifyTs, and the three int slots hold tp, s and progress. The
        // float and double slots are empty.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_serverId, entity.getServerId(),
                __ID_timestamp, entity.getTs(),
                __ID_lastModifyTs, entity.getLastModifyTs(),
                __ID_type, entity.getTp(),
                __ID_status, entity.getS(),
                __ID_progress, entity.getProgress(),
                0, 0,
                0, 0);
        // The last chunk closes the put with PUT_FLAG_COMPLETE and the entity's current id. An id
        // of 0 inserts a new record under a freshly assigned id, and a nonzero id overwrites that
        // record. Booleans are sent as 1 or 0: three in long slots and two in int slots.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_isRead, entity.isRead() ? 1 : 0,
                __ID_isNotPlayed, entity.isNotPlayed() ? 1 : 0,
                __ID_isSendFailed, entity.isSendFailed() ? 1 : 0,
                __ID_isAcked, entity.isAcked() ? 1 : 0,
                __ID_isMqttSend, entity.isMqttSend() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the assigned id back means a later put of the same object updates the stored
        // record instead of inserting a second one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Message> {
        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessageCursor(tx, cursor, boxStore);
        }
    }
}
