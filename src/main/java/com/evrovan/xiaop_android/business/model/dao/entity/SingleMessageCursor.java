/*
 * Writes a SingleMessage into the ObjectBox store. put spreads the entity's fields over a fixed
 * run of native collect calls grouped by value type, and the last call completes the record and
 * returns its id. Every property id it sends is read from the SingleMessage_ metadata. The nested
 * Factory, exposed through SingleMessage_, lets the store build one of these cursors for each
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

public final class SingleMessageCursor extends Cursor<SingleMessage> {
    /**
     * Turns the to list into the single string column it is stored in. Each cursor holds its own
     * instance, and only put uses it.
     */
    private final StringListConverter toConverter = new StringListConverter();


    private static final SingleMessage_.SingleMessageIdGetter ID_GETTER = SingleMessage_.__ID_GETTER;


    /**
     * Property ids are looked up once from SingleMessage_. Reading them forces that class's static
     * setup to run first.
     */
    private static final int __ID_serverId = SingleMessage_.serverId.id;
    private static final int __ID_fr = SingleMessage_.fr.id;
    private static final int __ID_tp = SingleMessage_.tp.id;
    private static final int __ID_s = SingleMessage_.s.id;
    private static final int __ID_m = SingleMessage_.m.id;
    private static final int __ID_fn = SingleMessage_.fn.id;
    private static final int __ID_nn = SingleMessage_.nn.id;
    private static final int __ID_ts = SingleMessage_.ts.id;
    private static final int __ID_oz = SingleMessage_.oz.id;
    private static final int __ID_at = SingleMessage_.at.id;
    private static final int __ID_sid = SingleMessage_.sid.id;
    private static final int __ID_to = SingleMessage_.to.id;
    private static final int __ID_msgCode = SingleMessage_.msgCode.id;
    private static final int __ID_searchContent = SingleMessage_.searchContent.id;
    private static final int __ID_translateTxt = SingleMessage_.translateTxt.id;
    private static final int __ID_isNotRead = SingleMessage_.isNotRead.id;
    private static final int __ID_isNotPlay = SingleMessage_.isNotPlay.id;
    private static final int __ID_isNotMqttSend = SingleMessage_.isNotMqttSend.id;
    private static final int __ID_isNotAck = SingleMessage_.isNotAck.id;
    private static final int __ID_isSendFailed = SingleMessage_.isSendFailed.id;
    private static final int __ID_extOz = SingleMessage_.extOz.id;
    private static final int __ID_progress = SingleMessage_.progress.id;
    private static final int __ID_lastModifyTs = SingleMessage_.lastModifyTs.id;

    @Internal
    static final class Factory implements CursorFactory<SingleMessage> {
        @Override
        public Cursor<SingleMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SingleMessageCursor(tx, cursor, boxStore);
        }
    }

    @Override
    public final long getId(SingleMessage entity) {
        return ID_GETTER.getId(entity);
    }

    public SingleMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SingleMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(SingleMessage entity) {
        // A property id of 0 marks a slot as empty, so a null string is left out instead of being
        // written. For example, when getFr() is null, only m, fn and nn are sent in this batch.
        int __id5 = entity.getFr() != null ? __ID_fr : 0;
        int __id6 = entity.getM() != null ? __ID_m : 0;
        int __id7 = entity.getFn() != null ? __ID_fn : 0;
        String nn = entity.getNn();
        int __id8 = nn != null ? __ID_nn : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id5, entity.getFr(),
                __id6, entity.getM(),
                __id7, entity.getFn(),
                __id8, nn);
        int __id9 = entity.getOz() != null ? __ID_oz : 0;
        int __id10 = entity.getAt() != null ? __ID_at : 0;
        int __id11 = entity.getSid() != null ? __ID_sid : 0;
        List<String> _toList = entity.getTo();
        int __id12 = _toList != null ? __ID_to : 0;
        // The converter runs only for a non-null list. A null list keeps slot id 0 and is left out
        // of the record.
        String convToList = __id12 != 0 ? toConverter.convertToDatabaseValue(_toList) : null;
        collect400000(cursor, 0, 0,
                __id9, entity.getOz(),
                __id10, entity.getAt(),
                __id11, entity.getSid(),
                __id12, convToList);
        int __id13 = entity.getMsgCode() != null ? __ID_msgCode : 0;
        int __id14 = entity.getSearchContent() != null ? __ID_searchContent : 0;
        int __id15 = entity.getTranslateTxt() != null ? __ID_translateTxt : 0;
        int __id16 = entity.getExtOz() != null ? __ID_extOz : 0;
        collect400000(cursor, 0, 0,
                __id13, entity.getMsgCode(),
                __id14, entity.getSearchContent(),
                __id15, entity.getTranslateTxt(),
                __id16, entity.getExtOz());
        // Carries serverId, ts, lastModifyTs, tp, s and progress. The leading null pairs and the
        // trailing zero pairs are unused slots of this call's fixed shape.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_serverId, entity.getServerId(),
                __ID_ts, entity.getTs(),
                __ID_lastModifyTs, entity.getLastModifyTs(),
                __ID_tp, entity.getTp(),
                __ID_s, entity.getS(),
                __ID_progress, entity.getProgress(),
                0, 0,
                0, 0
        );
        // Booleans go in as 1 or 0, so a true isNotRead is stored as 1.
        long __assignedId = collect313311(cursor, entity.id, 2,
                0, null, 0, null, 0, null, 0, null,
                __ID_isNotRead, entity.isNotRead() ? 1 : 0,
                __ID_isNotPlay, entity.isNotPlay() ? 1 : 0,
                __ID_isNotMqttSend, entity.isNotMqttSend() ? 1 : 0,
                __ID_isNotAck, entity.isNotAck() ? 1 : 0,
                __ID_isSendFailed, entity.isSendFailed() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0
        );
        // Writes the assigned id back, so a new entity carries its store id once put returns, and
        // a later put of the same object updates that row.
        entity.id = __assignedId;
        return __assignedId;
    }
}
