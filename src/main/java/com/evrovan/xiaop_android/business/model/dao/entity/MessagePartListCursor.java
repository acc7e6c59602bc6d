/*
 * Writes a MessagePartList into the ObjectBox store with a single collect313311 call that both
 * opens and completes the put. The call sends sid in a string slot and startID, endID, updateTime
 * and type in numeric slots, keyed by the property ids from MessagePartList_. The nested Factory
 * is what MessagePartList_ hands out to build a cursor for each transaction.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class MessagePartListCursor extends Cursor<MessagePartList> {
    private static final MessagePartList_.MessagePartListIdGetter ID_GETTER = MessagePartList_.__ID_GETTER;

    private static final int __ID_sid = MessagePartList_.sid.id;
    private static final int __ID_startID = MessagePartList_.startID.id;
    private static final int __ID_endID = MessagePartList_.endID.id;
    private static final int __ID_type = MessagePartList_.type.id;
    private static final int __ID_updateTime = MessagePartList_.updateTime.id;

    public MessagePartListCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessagePartList_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MessagePartList entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(MessagePartList entity) {
        String sid = entity.getSid();
        // A slot id of 0 skips the value, so a null sid leaves the property unset.
        int __id6 = sid != null ? __ID_sid : 0;

        // The combined flags make this one call the whole put. An entity id of 0 gets a newly
        // assigned id, and a nonzero id overwrites that record. type goes in the first int slot,
        // while the other three numbers fill the long slots.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id6, sid, 0, null, 0, null, 0, null,
                __ID_startID, entity.getStartID(),
                __ID_endID, entity.getEndID(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_type, entity.getType(),
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the id back lets MessagePartList compare and remove the stored record by id
        // later.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<MessagePartList> {
        @Override
        public Cursor<MessagePartList> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessagePartListCursor(tx, cursor, boxStore);
        }
    }
}
