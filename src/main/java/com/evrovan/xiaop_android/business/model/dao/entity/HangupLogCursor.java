/*
 * Writes HangupLog objects into the ObjectBox store: put sends the voipuuid string with its
 * property id to collect313311 and copies the returned id back onto the object. ObjectBox builds
 * these cursors through the nested Factory that HangupLog_ exposes.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class HangupLogCursor extends Cursor<HangupLog> {
    private static final HangupLog_.HangupLogIdGetter ID_GETTER = HangupLog_.__ID_GETTER;

    private static final int __ID_voipuuid = HangupLog_.voipuuid.id;

    public HangupLogCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HangupLog_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HangupLog entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(HangupLog entity) {
        String voipuuid = entity.getVoipuuid();
        // A null voipuuid gets property id 0, which leaves the slot unused so no value is written.
        int __id1 = voipuuid != null ? __ID_voipuuid : 0;

        long __assignedId = collect313311(cursor, entity.id, 3,
                __id1, voipuuid,
                0, null, 0, null, 0, null,
                0, 0L, 0, 0L,
                0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Keeping the assigned id on the object makes the next put of it update the same row.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<HangupLog> {
        @Override
        public Cursor<HangupLog> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new HangupLogCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
