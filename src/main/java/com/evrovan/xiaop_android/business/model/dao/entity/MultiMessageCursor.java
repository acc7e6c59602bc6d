/*
 * Maps a MultiMessage entity onto ObjectBox's native cursor so it can be stored. The static
 * property ids are read from MultiMessage_, and the cursor is bound to MultiMessage_.__INSTANCE.
 * put() reads each field through the entity's getters and sends the values in five collect calls
 * on the same native cursor handle. Only the last call carries the entity's id and the completing
 * flag, so the five calls must stay in this order. The store then hands back the assigned id,
 * which put() writes into the entity.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class MultiMessageCursor extends Cursor<MultiMessage> {
    /**
     * One converter per cursor instance; it turns the List<String> in "to" into the single String
     * the "to" property is stored as.
     */
    private final  StringListConverter toConverter = new StringListConverter();

    private static final MultiMessage_.MultiMessageIdGetter ID_GETTER = MultiMessage_.__ID_GETTER;


    /**
     * These hold schema property ids (the second number in each Property constructor), not
     * positions in __ALL_PROPERTIES; collect calls expect the schema id.
     */
    private final static int __ID_serverId = MultiMessage_.serverId.id;
    private final static int __ID_fr = MultiMessage_.fr.id;
    private final static int __ID_tp = MultiMessage_.tp.id;
    private final static int __ID_s = MultiMessage_.s.id;
    private final static int __ID_m = MultiMessage_.m.id;
    private final static int __ID_fn = MultiMessage_.fn.id;
    private final static int __ID_nn = MultiMessage_.nn.id;
    private final static int __ID_ts = MultiMessage_.ts.id;
    private final static int __ID_oz = MultiMessage_.oz.id;
    private final static int __ID_at = MultiMessage_.at.id;
    private final static int __ID_sid = MultiMessage_.sid.id;
    private final static int __ID_to = MultiMessage_.to.id;

    private final static int __ID_msgCode = MultiMessage_.msgCode.id;
    private final static int __ID_searchContent = MultiMessage_.searchContent.id;
    private final static int __ID_translateTxt = MultiMessage_.translateTxt.id;
    private final static int __ID_isNotRead = MultiMessage_.isNotRead.id;
    private final static int __ID_isNotPlay = MultiMessage_.isNotPlay.id;
    private final static int __ID_isNotMqttSend = MultiMessage_.isNotMqttSend.id;
    private final static int __ID_isNotAck = MultiMessage_.isNotAck.id;
    private final static int __ID_isSendFailed = MultiMessage_.isSendFailed.id;
    private final static int __ID_extOz = MultiMessage_.extOz.id;
    private final static int __ID_progress = MultiMessage_.progress.id;
    private final static int __ID_lastModifyTs = MultiMessage_.lastModifyTs.id;

    /**
     * Built only through Factory, which ObjectBox reaches via MultiMessage_.__CURSOR_FACTORY;
     * passing MultiMessage_.__INSTANCE ties this cursor to that entity's schema.
     */
    public MultiMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MultiMessage_.__INSTANCE, boxStore);
    }

    /**
     * Reads the id field directly through MultiMessage_'s getter; 0 is what put() is called with
     * for an entity not yet stored.
     */
    @Override
    public final long getId(MultiMessage entity) {
        return ID_GETTER.getId(entity);
    }


    /**
     * Each nullable String gets slot id 0 when null, so that slot is skipped and no value is
     * written for it. The first collect call passes flag 1 to open the put. The final call passes
     * flag 2 with the entity id to close it. The return value is the id the store kept or
     * assigned.
     */
    @Override
    public final long put(MultiMessage entity) {
        String fr = entity.getFr();
        int __id2 = fr != null ? __ID_fr : 0;
        String m = entity.getM();
        int __id5 = m != null ? __ID_m : 0;
        String fn = entity.getFn();
        int __id6 = fn != null ? __ID_fn : 0;
        String nn = entity.getNn();
        int __id7 = nn != null ? __ID_nn : 0;
        // Flag 1 marks the first collect of this put; the key is 0 because the id is only given on
        // the completing call.
        collect400000(cursor, 0, 1,
                __id2, fr, __id5, m, __id6, fn, __id7, nn);
        String oz = entity.getOz();
        int __id9 = oz != null ? __ID_oz : 0;
        String at = entity.getAt();
        int __id10 = at != null ? __ID_at : 0;
        String sid = entity.getSid();
        int __id12 = sid != null ? __ID_sid : 0;
        List<String> to = entity.getTo();
        int __id13 = to != null ? __ID_to : 0;

        // The converter runs only when "to" is non-null, so it is never given a null list.
        collect400000(cursor, 0, 0,
                __id9, oz, __id10, at, __id12, sid, __id13, __id13 != 0 ? toConverter.convertToDatabaseValue(to) : null);

        String msgCode = entity.getMsgCode();
        int __id14 = msgCode != null ? __ID_msgCode : 0;
        String searchContent = entity.getSearchContent();
        int __id15 = searchContent != null ? __ID_searchContent : 0;
        String translateTxt = entity.getTranslateTxt();
        int __id16 = translateTxt != null ? __ID_translateTxt : 0;
        String extOz = entity.getExtOz();
        int __id22 = extOz != null ? __ID_extOz : 0;


        collect400000(cursor, 0, 0,
                __id14, msgCode, __id15, searchContent, __id16, translateTxt, __id22, extOz);

        // The four leading null pairs fill the string and byte-array slots of this signature. Slot
        // 0 on the trailing float and double pairs leaves them unused. Only the longs and ints are
        // written here.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_serverId, entity.getServerId(), __ID_ts, entity.getTs(), __ID_lastModifyTs,
                entity.getLastModifyTs(),
                __ID_tp, entity.getTp(), __ID_s, entity.getS(),  __ID_progress, entity.getProgress(), 0, 0, 0, 0);

        // Booleans go into int slots as 1 or 0, e.g. isNotRead()==true writes 1. This call passes
        // entity.id and flag 2, which completes the put and yields the assigned id.
        long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null,
                __ID_isNotRead, entity.isNotRead() ? 1 : 0, __ID_isNotPlay, entity.isNotPlay() ? 1 : 0,
                __ID_isNotMqttSend, entity.isNotMqttSend() ? 1 : 0,
                __ID_isNotAck, entity.isNotAck() ? 1 : 0, __ID_isSendFailed, entity.isSendFailed()? 1: 0, 0, 0, 0, 0, 0, 0);

        // Writing the id back means a second put of the same object updates that row instead of
        // inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }


    /**
     * Stateless; every createCursor call wraps the given transaction and native handle in a new
     * cursor.
     */
    @Internal
    static final class Factory implements CursorFactory<MultiMessage> {
        @Override
        public Cursor<MultiMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MultiMessageCursor(tx, cursor, boxStore);
        }
    }

  
}
