/*
 * Writes ServiceNoMenu objects through ObjectBox's native cursor. put sends the four String fields
 * in a first collect call, then sends the four numeric fields together with the key in a
 * completing call. It stores the returned key back into _id. The property ids are copied once from
 * ServiceNoMenu_ when the class loads.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "ServiceNoMenu".
 */
public final class ServiceNoMenuCursor extends Cursor<ServiceNoMenu> {
    /**
     * Reads _id, not id, so getId reports the store key.
     */
    private static final ServiceNoMenu_.ServiceNoMenuIdGetter ID_GETTER = ServiceNoMenu_.__ID_GETTER;


    private final static int __ID_id = ServiceNoMenu_.id.id;
    private final static int __ID_name = ServiceNoMenu_.name.id;
    private final static int __ID_type = ServiceNoMenu_.type.id;
    private final static int __ID_action = ServiceNoMenu_.action.id;
    private final static int __ID_pid = ServiceNoMenu_.pid.id;
    private final static int __ID_pubid = ServiceNoMenu_.pubid.id;
    private final static int __ID_owner = ServiceNoMenu_.owner.id;
    private final static int __ID_ctime = ServiceNoMenu_.ctime.id;

    public ServiceNoMenuCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ServiceNoMenu_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ServiceNoMenu entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within the box.
     */
    @Override
    public final long put(ServiceNoMenu entity) {
        String name = entity.getName();
        // A property id of 0 tells collect to skip that slot, so a null String is left out of the
        // record rather than written.
        int __id1 = name != null ? __ID_name : 0;
        String action = entity.getAction();
        int __id3 = action != null ? __ID_action : 0;
        String pubid = entity.getPubid();
        int __id6 = pubid != null ? __ID_pubid : 0;
        String owner = entity.getOwner();
        int __id7 = owner != null ? __ID_owner : 0;

        // Opens the record with key 0 and PUT_FLAG_FIRST, carrying the four String slots. It must
        // come before the completing call, which carries the actual key.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, name, __id3, action, __id6, pubid, __id7, owner);

        // Finishes the record with the current _id, two longs and two ints widened to long. It
        // returns the key used, which is a newly assigned one when _id was 0.
        long __assignedId = collect004000(cursor, entity._id, PUT_FLAG_COMPLETE,
                __ID_id, entity.getId(), __ID_ctime, entity.getCtime(),
                __ID_type, entity.getType(), __ID_pid, entity.getPid());
        // Writing the key back means a later put of the same object updates its row instead of
        // inserting a copy.
        entity._id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<ServiceNoMenu> {
        @Override
        public Cursor<ServiceNoMenu> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            // ObjectBox calls this inside a transaction; cursorHandle is the native handle the new
            // cursor wraps.
            return new ServiceNoMenuCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
