/*
 * Writes FavorEmoji objects into the store through two collect313311 calls, using property ids
 * read from FavorEmoji_ when the class loads.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "FavorEmoji".
 */
public final class FavorEmojiCursor extends Cursor<FavorEmoji> {
/**
 * Registered in FavorEmoji_ as the cursor factory; it wraps the given transaction and native
 * cursor handle in a new FavorEmojiCursor.
 */
@Internal
static final class Factory implements CursorFactory<FavorEmoji> {
    @Override
    public Cursor<FavorEmoji> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        return new FavorEmojiCursor(tx, cursor, boxStoreForEntities);
    }
}

private static final FavorEmoji_.FavorEmojiIdGetter ID_GETTER = FavorEmoji_.__ID_GETTER;


private final static int __ID_code = FavorEmoji_.code.id;
private final static int __ID_checkSum = FavorEmoji_.checkSum.id;
private final static int __ID_sort = FavorEmoji_.sort.id;
private final static int __ID_w = FavorEmoji_.w.id;
private final static int __ID_h = FavorEmoji_.h.id;

public FavorEmojiCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, FavorEmoji_.__INSTANCE, boxStore);
}

@Override
public final long getId(FavorEmoji entity) {
    return ID_GETTER.getId(entity);
}

@Override
public final long put(FavorEmoji entity) {
    String code = entity.getCode();
    // A null string is sent with property id 0, like the unused slots, so no value goes out for
    // it.
    int __id1 = code != null ? __ID_code : 0;
    String checkSum = entity.getCheckSum();
    int __id2 = checkSum != null ? __ID_checkSum : 0;

    collect313311(cursor, 0, 1,
            __id1, code, __id2, checkSum, 0, null, 0, null,
            __ID_sort, entity.getSort(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            __ID_w, entity.getW(), 0, 0);
    // Only this second call passes entity.id, and only its result is kept. The returned id is
    // stored back, so a new object with id 0 carries its assigned id afterwards.
    long id = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, __ID_h, entity.getH(), 0, 0);
    entity.id = id;
    return id;

}
}
