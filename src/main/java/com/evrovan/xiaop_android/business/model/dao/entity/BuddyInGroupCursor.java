/*
 * Writes a BuddyInGroup into ObjectBox's native store. Property ids come from BuddyInGroup_ once
 * when the class loads. put sends the four strings in a first collect call, then the two numbers
 * in a completing call that returns the row id, which is copied back into the entity. Factory
 * gives BuddyInGroup_ a way to create this cursor for each transaction.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BuddyInGroupCursor extends Cursor<BuddyInGroup> {

    private final static BuddyInGroup_.BuddyInGroupIdGetter ID_GETTER = BuddyInGroup_.__ID_GETTER;

    private final static int __ID_sid = BuddyInGroup_.sid.id;
    private final static int __ID_userId = BuddyInGroup_.userId.id;
    private final static int __ID_name = BuddyInGroup_.name.id;
    private final static int __ID_pinyin = BuddyInGroup_.pinyin.id;
    private final static int __ID_isOwner = BuddyInGroup_.isOwner.id;
    private final static int __ID_buddyId = BuddyInGroup_.buddyId.id;

    public BuddyInGroupCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BuddyInGroup_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BuddyInGroup entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(BuddyInGroup entity) {
        // Null strings get property id 0 and are skipped
        String sid = entity.getSid();
        int __id1 = sid != null ? __ID_sid : 0;
        String userId = entity.getUserId();
        int __id2 = userId != null ? __ID_userId : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String pinyin = entity.getPinyin();
        int __id4 = pinyin != null ? __ID_pinyin : 0;

        // First call collects the four string properties
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, sid, __id2, userId, __id3, name, __id4, pinyin);

        // More values
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_buddyId, entity.getBuddyId(),
                __ID_isOwner, entity.getIsOwner(),
                0, 0, 0, 0);
        // Storing the id back lets a later put of the same object replace its row instead of
        // inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<BuddyInGroup> {
        @Override
        public Cursor<BuddyInGroup> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BuddyInGroupCursor(tx, cursor, boxStore);
        }
    }
}
