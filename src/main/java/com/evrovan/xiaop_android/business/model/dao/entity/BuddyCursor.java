/*
 * Writes a Buddy into ObjectBox's native store field by field. Property ids are read once from
 * Buddy_ when the class loads. put hands values to the native cursor in two collect calls: the
 * first starts the record, and the second completes it and returns the id, which is written back
 * into the entity. Factory lets Buddy_ create this cursor for each transaction.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BuddyCursor extends Cursor<Buddy> {

    private final static Buddy_.BuddyIdGetter ID_GETTER = Buddy_.__ID_GETTER;

    private final static int __ID_bid = Buddy_.bid.id;
    private final static int __ID_sid = Buddy_.sid.id;
    private final static int __ID_category = Buddy_.category.id;
    private final static int __ID_dept = Buddy_.dept.id;
    private final static int __ID_py = Buddy_.py.id;
    private final static int __ID_path = Buddy_.path.id;
    private final static int __ID_name = Buddy_.name.id;
    private final static int __ID_ctime = Buddy_.ctime.id;
    private final static int __ID_cid = Buddy_.cid.id;
    private final static int __ID_status = Buddy_.status.id;

    public BuddyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Buddy_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Buddy entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Buddy entity) {
        // Null strings get property id 0 and are skipped
        String bid = entity.getBid();
        int __id1 = bid != null ? __ID_bid : 0;
        String sid = entity.getSid();
        int __id2 = sid != null ? __ID_sid : 0;
        String category = entity.getCategory();
        int __id5 = category != null ? __ID_category : 0;
        String dept = entity.getDept();
        int __id7 = dept != null ? __ID_dept : 0;

        // First call collects four string properties
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, bid, __id2, sid, __id5, category, __id7, dept);

        // More values
        String py = entity.getPy();
        int __id8 = py != null ? __ID_py : 0;
        String path = entity.getPath();
        int __id9 = path != null ? __ID_path : 0;
        String name = entity.getName();
        int __id6 = name != null ? __ID_name : 0;

        // The unused string slot passes id 0. ctime, cid and status go into the long slots, with
        // cid and status widened from int, and the trailing zero pairs leave the remaining int,
        // float and double slots empty. PUT_FLAG_COMPLETE ends the record, and an _id of 0 makes
        // the store assign a new id.
        long __assignedId = collect313311(cursor, entity._id, PUT_FLAG_COMPLETE,
                __id8, py, __id9, path, __id6, name, 0, null,
                __ID_ctime, entity.getCtime(),
                __ID_cid, entity.getCid(),
                __ID_status, entity.getStatus(),
                0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        // Writing the id back means a second put of the same object updates its row instead of
        // adding another.
        entity._id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Buddy> {
        @Override
        public Cursor<Buddy> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BuddyCursor(tx, cursor, boxStore);
        }
    }
}
