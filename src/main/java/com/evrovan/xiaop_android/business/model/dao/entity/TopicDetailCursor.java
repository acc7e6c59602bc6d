/*
 * Writes a TopicDetail into the ObjectBox store field by field. TopicDetail_ supplies the property
 * ids cached in the static fields and the id getter, and Factory builds one cursor per
 * transaction. put spreads the fields over three native collect calls. The first carries strings,
 * the second more strings with the longs and some ints, and the last the remaining ints and the
 * boolean together with the object's id. Only that last call returns the row id, which is written
 * back to the entity.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class TopicDetailCursor extends Cursor<TopicDetail> {
    @Internal
    static final class Factory implements CursorFactory<TopicDetail> {
        @Override
        public Cursor<TopicDetail> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new TopicDetailCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final TopicDetail_.TopicDetailIdGetter ID_GETTER = TopicDetail_.__ID_GETTER;

    /**
     * These are property ids, not positions: notice has id 18 although it is the thirteenth
     * property. Each collect slot must therefore pair a value with its id from here.
     */
    private static final int __ID_sid = TopicDetail_.sid.id;
    private static final int __ID_apns = TopicDetail_.apns.id;
    private static final int __ID_mbct = TopicDetail_.mbct.id;
    private static final int __ID_ismb = TopicDetail_.ismb.id;
    private static final int __ID_name = TopicDetail_.name.id;
    private static final int __ID_desc = TopicDetail_.desc.id;
    private static final int __ID_owner = TopicDetail_.owner.id;
    private static final int __ID_ctime = TopicDetail_.ctime.id;
    private static final int __ID_path = TopicDetail_.path.id;
    private static final int __ID_ecs = TopicDetail_.ecs.id;
    private static final int __ID_qtype = TopicDetail_.qtype.id;
    private static final int __ID_notice = TopicDetail_.notice.id;
    private static final int __ID_noticeTime = TopicDetail_.noticeTime.id;
    private static final int __ID_lts = TopicDetail_.lts.id;
    private static final int __ID_type = TopicDetail_.type.id;
    private static final int __ID_ctype = TopicDetail_.ctype.id;
    private static final int __ID_vtype = TopicDetail_.vtype.id;
    private static final int __ID_stype = TopicDetail_.stype.id;
    private static final int __ID_pubid = TopicDetail_.pubid.id;


    public TopicDetailCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TopicDetail_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TopicDetail entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(TopicDetail entity) {
        // A null string gets property id 0, which leaves its slot empty, so no value is written
        // for that field. For example, a null name gives __id5 = 0.
        int __id1 = entity.getSid() != null ? __ID_sid : 0;
        int __id5 = entity.getName() != null ? __ID_name : 0;
        int __id6 = entity.getDesc() != null ? __ID_desc : 0;
        int __id7 = entity.getOwner() != null ? __ID_owner : 0;
        String sid = entity.getSid();
        String name = entity.getName();
        String desc = entity.getDesc();
        String owner = entity.getOwner();
        collect400000(this.cursor, 0, 1, __id1, sid, __id5, name, __id6, desc, 
                __id7, owner);

        int __id9 = entity.getPath() != null ? __ID_path : 0;
        int __id12 = entity.getNotice() != null ? __ID_notice : 0;
        int __id19 = entity.pubid != null ? __ID_pubid : 0;
        String path = entity.getPath();
        String notice = entity.getNotice();
        String pubid = entity.pubid;
        // Unused slots are filled with 0 or null. This call passes 0 in place of the entity id;
        // only the final call carries entity.id.
        collect313311(this.cursor, 0, 0, __id9, path, __id12, notice, __id19, pubid, 0, null, __ID_ctime, entity.getCtime(),
                __ID_noticeTime, entity.getNoticeTime(), __ID_lts, entity.getLts(), __ID_apns, entity.getApns(), __ID_mbct, entity.getMbct(), __ID_ecs, entity.getEcs(), 
                0, 0, 0, 0);


        // ismb is stored as 1 for true and 0 for false. This call passes entity.id, which is 0 for
        // a new object, and returns the id the row ends up with.
        long id = collect313311(this.cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_qtype, entity.getQtype(), __ID_type, entity.type, __ID_ctype, entity.ctype, __ID_vtype, entity.vtype, __ID_stype, entity.stype, __ID_ismb, entity.getIsmb() ? 1 : 0,
                0, 0, 0, 0);
        // Writing the id back means a second put of the same object updates its row instead of
        // adding a new one.
        entity.id = id;

        return id;
    }
}
