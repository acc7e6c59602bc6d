/*
 * Writes Topic objects into the ObjectBox store through the native cursor of a transaction. The
 * static constants read each property's id from Topic_ once. put reads the entity through its
 * getters and passes property-id and value pairs to the inherited collect calls. The last call
 * returns the row id, which put writes back into the entity. Factory lets the store create this
 * cursor for a transaction.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Topic" entity. Generated code -- do not modify!
 */
public final class TopicCursor extends Cursor<Topic> {
    /**
     * Reads the key from an entity for getId, keeping the id lookup in Topic_.
     */
    private final static Topic_.TopicIdGetter ID_GETTER = Topic_.__ID_GETTER;

    /**
     * Each constant is the id under which the store keeps that property, passed next to its value
     * in the collect calls.
     */
    private final static int __ID_sid = Topic_.sid.id;
    private final static int __ID_iconHead = Topic_.iconHead.id;
    private final static int __ID_title = Topic_.title.id;
    private final static int __ID_isAt = Topic_.isAt.id;
    private final static int __ID_isFixedTop = Topic_.isFixedTop.id;
    private final static int __ID_isMute = Topic_.isMute.id;
    private final static int __ID_lastReceiveTime = Topic_.lastReceiveTime.id;
    private final static int __ID_unreadCount = Topic_.unreadCount.id;
    private final static int __ID_isLabelUnread = Topic_.isLabelUnread.id;
    private final static int __ID_type = Topic_.type.id;
    private final static int __ID_toUid = Topic_.toUid.id;
    private final static int __ID_noChange = Topic_.noChange.id;
    private final static int __ID_firstUnread = Topic_.firstUnread.id;
    private final static int __ID_isRefreshInfo = Topic_.isRefreshInfo.id;
    private final static int __ID_draftMsg = Topic_.draftMsg.id;
    private final static int __ID_draftRecordTime = Topic_.draftRecordTime.id;
    private final static int __ID_isKickOut = Topic_.isKickOut.id;
    private final static int __ID_lastCleanNoteTime = Topic_.lastCleanNoteTime.id;
    private final static int __ID_isMsgAutoClean = Topic_.isMsgAutoClean.id;
    private final static int __ID_isMsgCleanNoPrompt = Topic_.isMsgCleanNoPrompt.id;

    public TopicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Topic_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<Topic> {
        @Override
        public Cursor<Topic> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TopicCursor(tx, cursor, boxStore);
        }
    }

    @Override
    public final long getId(Topic entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID (same value returned by {@link #getId(Topic)})
     */
    @Override
    public final long put(Topic entity) {
        String sid = entity.getSid();
        // A null string gets property id 0, which makes the collect call skip that slot, so the
        // property is left unset instead of stored as text.
        int __id_sid = sid != null ? __ID_sid : 0;
        String iconHead = entity.getIconHead();
        int __id_iconHead = iconHead != null ? __ID_iconHead : 0;
        String title = entity.getTitle();
        int __id_title = title != null ? __ID_title : 0;
        String toUid = entity.getToUid();
        int __id_toUid = toUid != null ? __ID_toUid : 0;
        String draftMsg = entity.getDraftMsg();
        int __id_draftMsg = draftMsg != null ? __ID_draftMsg : 0;

        // The calls must stay in this order: the first passes flag 1 and the last passes flag 2
        // with entity.id, the middle ones pass 0, and together they write one row; these first two
        // calls carry all five strings, then the longs and ints.
        collect400000(cursor, 0L, 1, __id_sid, sid, __id_iconHead, iconHead, __id_title, title, __id_toUid, toUid);
        collect313311(cursor, 0L, 0,
                __id_draftMsg, draftMsg, 0, null, 0, null, 0, null,
                __ID_lastReceiveTime, entity.getLastReceiveTime(), __ID_firstUnread, entity.getFirstUnread(), __ID_draftRecordTime, entity.getDraftRecordTime(),
                __ID_isFixedTop, entity.getIsFixedTop(), __ID_unreadCount, entity.getUnreadCount(), __ID_type, entity.getType(),
                0, 0.0F, 0, 0.0);
        // Booleans are stored as numbers, 1 for true and 0 for false; unused slots are passed as
        // property id 0 with null or zero values.
        collect313311(cursor, 0L, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_lastCleanNoteTime, entity.getLastCleanNoteTime(), __ID_isAt, entity.isAt() ? 1L : 0L, __ID_isMute, entity.isMute() ? 1L : 0L,
                __ID_isLabelUnread, entity.isLabelUnread() ? 1 : 0, __ID_noChange, entity.isNoChange() ? 1 : 0, __ID_isRefreshInfo, entity.isRefreshInfo() ? 1 : 0,
                0, 0.0F, 0, 0.0);
        // Passing entity.id lets the store insert when it is 0 and update the existing row
        // otherwise; the return value is the id the row now has.
        long __assignedEntityId = collect004000(cursor, entity.id, 2,
                __ID_isKickOut, entity.isKickOut() ? 1L : 0L, __ID_isMsgAutoClean, entity.isMsgAutoClean() ? 1L : 0L,
                __ID_isMsgCleanNoPrompt, entity.isMsgCleanNoPrompt() ? 1L : 0L, 0, 0L);

        // Writing the id back is what makes a later put of the same object update its row instead
        // of inserting a new one.
        entity.id = __assignedEntityId;
        return __assignedEntityId;
    }
}
