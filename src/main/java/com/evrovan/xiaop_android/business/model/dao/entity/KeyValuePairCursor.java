/*
 * Writes KeyValuePair objects into the ObjectBox store: put passes key and value as two string
 * properties with their ids to collect313311. It then copies the returned id back onto the object,
 * so later puts update that row. ObjectBox creates these cursors through the nested Factory that
 * KeyValuePair_ exposes.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class KeyValuePairCursor extends Cursor<KeyValuePair> {
    private static final KeyValuePair_.KeyValuePairIdGetter ID_GETTER = KeyValuePair_.__ID_GETTER;

    /**
     * Ids come from KeyValuePair_, where key is property 2 and value is property 3.
     */
    private static final int __ID_key = KeyValuePair_.key.id;
    private static final int __ID_value = KeyValuePair_.value.id;

    public KeyValuePairCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, KeyValuePair_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(KeyValuePair entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(KeyValuePair entity) {
        String key = entity.getKey();
        // A null key or value gets property id 0 and is not written, so setPreferValue with a null
        // value saves a row that holds only its key.
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.getValue();
        int __id2 = value != null ? __ID_value : 0;

        long __assignedId = collect313311(cursor, entity.id, 3,
                __id1, key,
                __id2, value,
                0, null, 0, null,
                0, 0L, 0, 0L,
                0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The assigned id goes back onto the object, which is what lets addOrUpdatePair update
        // instead of insert on the next put.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<KeyValuePair> {
        @Override
        public Cursor<KeyValuePair> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new KeyValuePairCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
