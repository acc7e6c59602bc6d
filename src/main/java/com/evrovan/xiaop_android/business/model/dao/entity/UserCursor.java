/*
 * Writes User objects into ObjectBox storage. put reads each property through its getter and hands
 * the values to the native cursor in fixed groups, then finishes with a call that supplies the
 * entity's _id and returns the id the store assigned, which it writes back into the entity.
 * Property ids are cached once from the User_ metadata, and Factory builds a UserCursor for each
 * transaction and raw native cursor handed to it. getId reads the key through the same User_ id
 * getter.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "User".
 */
public final class UserCursor extends Cursor<User> {
    /**
     * Property ids are read once from User_ so that each put passes plain ints instead of
     * consulting the metadata again.
     */
    private final static int __ID_uid = User_.uid.id;
    private final static int __ID_uno = User_.uno.id;
    private final static int __ID_sex = User_.sex.id;
    private final static int __ID_realName = User_.realName.id;
    private final static int __ID_realPath = User_.realPath.id;
    private final static int __ID_descs = User_.descs.id;
    private final static int __ID_deptId = User_.deptId.id;
    private final static int __ID_deptIds = User_.deptIds.id;
    private final static int __ID_deptPath = User_.deptPath.id;
    private final static int __ID_wechat = User_.wechat.id;
    private final static int __ID_extphone = User_.extphone.id;
    private final static int __ID_mobphone = User_.mobphone.id;
    private final static int __ID_showmob = User_.showmob.id;
    private final static int __ID_masterId = User_.masterId.id;
    private final static int __ID_pinyinName = User_.pinyinName.id;
    private final static int __ID_jobdescr = User_.jobdescr.id;
    private final static int __ID_seatno = User_.seatno.id;
    private final static int __ID_seatdesc = User_.seatdesc.id;
    private final static int __ID_voipno = User_.voipno.id;
    private final static int __ID_extno = User_.extno.id;
    private final static int __ID_leadersDesc = User_.leadersDesc.id;
    private final static int __ID_status = User_.status.id;
    private final static int __ID_dismission = User_.dismission.id;
    private final static int __ID_buddyStatus = User_.buddyStatus.id;
    private final static int __ID_entrydate = User_.entrydate.id;
    private final static int __ID_leftdate = User_.leftdate.id;
    private final static int __ID_sid = User_.sid.id;


    /**
     * Binds this cursor to a transaction and native handle together with the User_ entity
     * description; instances come from Factory.
     */
    public UserCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, User_.__INSTANCE, boxStore);
    }

    /**
     * Reads entity._id through the User_ id getter; 0 means the object has no row yet.
     */
    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of this object within its box.
     */
    @Override
    public final long put(User entity) {
        // A null string maps to property id 0, which marks its slot as unused in the same way as
        // the 0, null padding pairs passed in the last call.
        String uid = entity.getUid();
        int __id1 = uid != null ? __ID_uid : 0;
        String uno = entity.getUno();
        int __id2 = uno != null ? __ID_uno : 0;
        String sex = entity.getSex();
        int __id3 = sex != null ? __ID_sex : 0;
        String realName = entity.getRealName();
        int __id4 = realName != null ? __ID_realName : 0;

        // Strings go in batches of four (id, value) pairs; the third argument is 1 on this first
        // call, 0 on the middle calls and 2 on the last one.
        collect400000(cursor, 0, 1,
                __id1, uid, __id2, uno, __id3, sex, __id4, realName);

        String realPath = entity.getRealPath();
        int __id5 = realPath != null ? __ID_realPath : 0;
        String descs = entity.getDescs();
        int __id6 = descs != null ? __ID_descs : 0;
        String deptId = entity.getDeptId();
        int __id7 = deptId != null ? __ID_deptId : 0;
        String deptIds = entity.getDeptIds();
        int __id8 = deptIds != null ? __ID_deptIds : 0;

        collect400000(cursor, 0, 0,
                __id5, realPath, __id6, descs,
                __id7, deptId, __id8, deptIds);

        String deptPath = entity.getDeptPath();
        int __id9 = deptPath != null ? __ID_deptPath : 0;
        String wechat = entity.getWechat();
        int __id10 = wechat != null ? __ID_wechat : 0;
        String extphone = entity.getExtphone();
        int __id11 = extphone != null ? __ID_extphone : 0;
        String mobphone = entity.getMobphone();
        int __id12 = mobphone != null ? __ID_mobphone : 0;

        collect400000(cursor, 0, 0,
                __id9, deptPath, __id10, wechat,
                __id11, extphone, __id12, mobphone);

        String masterId = entity.getMasterId();
        int __id13 = masterId != null ? __ID_masterId : 0;
        String pinyinName = entity.getPinyinName();
        int __id14 = pinyinName != null ? __ID_pinyinName : 0;
        String jobdescr = entity.getJobdescr();
        int __id15 = jobdescr != null ? __ID_jobdescr : 0;
        String seatno = entity.getSeatno();
        int __id16 = seatno != null ? __ID_seatno : 0;

        collect400000(cursor, 0, 0,
                __id13, masterId, __id14, pinyinName,
                __id15, jobdescr, __id16, seatno);

        String seatdesc = entity.getSeatdesc();
        int __id17 = seatdesc != null ? __ID_seatdesc : 0;
        String voipno = entity.getVoipno();
        int __id18 = voipno != null ? __ID_voipno : 0;
        String extno = entity.getExtno();
        int __id19 = extno != null ? __ID_extno : 0;
        String leadersDesc = entity.getLeadersDesc();
        int __id20 = leadersDesc != null ? __ID_leadersDesc : 0;

        collect400000(cursor, 0, 0,
                __id17, seatdesc, __id18, voipno,
                __id19, extno, __id20, leadersDesc);

        String sid = entity.getSid();
        int __id21 = sid != null ? __ID_sid : 0;

        // The last call passes entity._id (0 for a new object), sid with three empty string slots,
        // and all six numeric fields. The numeric fields are always written because primitives
        // cannot be null, and the trailing 0 pairs are unused slots.
        long __assignedId = collect313311(cursor, entity._id, 2,
                __id21, sid, 0, null, 0, null, 0, null, __ID_entrydate, entity.getEntrydate(), __ID_leftdate, entity.getLeftdate(), __ID_showmob, entity.getShowmob(), __ID_status, entity.getStatus(), __ID_dismission, entity.getDismission(), __ID_buddyStatus, entity.getBuddyStatus(), 0, 0, 0, 0);
        // Writing the id back is what lets User.addOrUpdateUser callers see the stored key, so a
        // second put of the same object updates its row instead of inserting a new one.
        entity._id = __assignedId;
        return __assignedId;
    }

    /**
     * Opens a UserCursor for a given transaction and native handle and holds no state of its own.
     */
    @Internal
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new UserCursor(tx, rawCursor, boxStore);
        }
    }

    /**
     * Shared accessor for the _id field, used by getId.
     */
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

}
