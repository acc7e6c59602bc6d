/*
 * Writes FtsActionRecord objects into the ObjectBox store through a native cursor. put turns the
 * two string lists into their stored form with StringListConverter. It then hands every field,
 * each with its property id, to collect313311, and copies the returned id back onto the object.
 * The property ids come from FtsActionRecord_, and ObjectBox creates these cursors through the
 * nested Factory, which FtsActionRecord_ exposes as its cursor factory.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class FtsActionRecordCursor extends Cursor<FtsActionRecord> {
    private static final FtsActionRecord_.FtsActionRecordIdGetter ID_GETTER = FtsActionRecord_.__ID_GETTER;

    /**
     * Property ids read from FtsActionRecord_, so they follow its numbering: type is 2, startID 3,
     * endID 4, changeIDs 5 and delIDs 6.
     */
    private static final int __ID_type = FtsActionRecord_.type.id;
    private static final int __ID_startID = FtsActionRecord_.startID.id;
    private static final int __ID_endID = FtsActionRecord_.endID.id;
    private static final int __ID_changeIDs = FtsActionRecord_.changeIDs.id;
    private static final int __ID_delIDs = FtsActionRecord_.delIDs.id;

    /**
     * One converter per list field; each turns a List<String> into the single String column the
     * property is declared with.
     */
    private final StringListConverter changeIDsConverter = new StringListConverter();
    private final StringListConverter delIDsConverter = new StringListConverter();

    public FtsActionRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FtsActionRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FtsActionRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(FtsActionRecord entity) {
        List<String> changeIDs = entity.changeIDs;
        // A null list gets property id 0 and a null value, which leaves that slot unused so the
        // property is not written; a non-null list is converted first.
        int __id5 = changeIDs != null ? __ID_changeIDs : 0;
        List<String> delIDs = entity.delIDs;
        int __id6 = delIDs != null ? __ID_delIDs : 0;

        // type is an int but goes in a long slot beside startID and endID; the zero ids and values
        // fill the unused slots.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id5, __id5 != 0 ? changeIDsConverter.convertToDatabaseValue(changeIDs) : null,
                __id6, __id6 != 0 ? delIDsConverter.convertToDatabaseValue(delIDs) : null,
                0, null, 0, null,
                __ID_startID, entity.startID, __ID_endID, entity.endID,
                __ID_type, entity.type,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the assigned id back lets a later put of the same object update its row instead
        // of adding a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<FtsActionRecord> {
        @Override
        public Cursor<FtsActionRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FtsActionRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
