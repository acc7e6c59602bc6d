/*
 * Writes Emoji objects into the native ObjectBox store for the Emoji box. put reads each property
 * through the entity's getters, hands them to the native cursor in three collect calls, and writes
 * the id the store returns back onto the entity. Factory lets the store create a cursor bound to a
 * transaction.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Emoji
 */
public final class EmojiCursor extends Cursor<Emoji> {
	/**
	 * Property ids are read once from Emoji_ so put does not look them up on every call.
	 */
	private static final Emoji_.EmojiIdGetter ID_GETTER = Emoji_.__ID_GETTER;

	private static final int __ID_emojiid = Emoji_.emojiid.id;
	private static final int __ID_name = Emoji_.name.id;
	private static final int __ID_desc = Emoji_.desc.id;
	private static final int __ID_emojiIcon = Emoji_.emojiIcon.id;
	private static final int __ID_updateTime = Emoji_.updateTime.id;
	private static final int __ID_path = Emoji_.path.id;
	private static final int __ID_code = Emoji_.code.id;
	private static final int __ID_title = Emoji_.title.id;
	private static final int __ID_subtitle = Emoji_.subtitle.id;
	private static final int __ID_file = Emoji_.file.id;
	private static final int __ID_isGif = Emoji_.isGif.id;
	private static final int __ID_size = Emoji_.size.id;
	private static final int __ID_src = Emoji_.src.id;
	private static final int __ID_ctp = Emoji_.ctp.id;
	private static final int __ID_sortNum = Emoji_.sortNum.id;

	public EmojiCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, Emoji_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(Emoji entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
	public final long put(Emoji entity) {
        String name = entity.getName();
        // A property id of 0 tells the collect call to skip that slot, so null strings are not
        // written.
        int __id3 = name != null ? __ID_name : 0;
        String desc = entity.getDesc();
        int __id4 = desc != null ? __ID_desc : 0;
        String emojiIcon = entity.getEmojiIcon();
        int __id5 = emojiIcon != null ? __ID_emojiIcon : 0;
        String path = entity.getPath();
        int __id7 = path != null ? __ID_path : 0;
        // First batch of four strings: flag 1 opens the record, the middle batch passes 0 and the
        // last call passes 2 to complete it.
        collect400000(cursor, 0, 1, __id3, name, __id4, desc, __id5, emojiIcon, __id7, path);
        String code = entity.getCode();
        int __id8 = code != null ? __ID_code : 0;
        String title = entity.getTitle();
        int __id9 = title != null ? __ID_title : 0;
        String subtitle = entity.getSubtitle();
        int __id10 = subtitle != null ? __ID_subtitle : 0;
        String file = entity.getFile();
        int __id11 = file != null ? __ID_file : 0;
        collect400000(cursor, 0, 0, __id8, code, __id9, title, __id10, subtitle, __id11, file);
        String size = entity.getSize();
        int __id13 = size != null ? __ID_size : 0;
        String src = entity.getSrc();
        int __id14 = src != null ? __ID_src : 0;

        // The final call carries the last two strings plus the numeric properties, with unused
        // slots zeroed; entity.id 0 inserts and a non-zero id updates. isGif goes in as 1 or 0.
        long id = collect313311(cursor, entity.id, 2, __id13, size, __id14, src, 0, null, 0, null, __ID_updateTime, entity.getUpdateTime(), __ID_emojiid, entity.getEmojiid(), __ID_ctp, entity.getCtp(), __ID_sortNum, entity.getSortNum(), __ID_isGif, entity.isGif() ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same entity update that row instead of
        // inserting a new one.
        entity.id = id;
        return id;
	}

	@Internal
	static final class Factory implements CursorFactory<Emoji> {
		@Override
		public Cursor<Emoji> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
			return new EmojiCursor(tx, cursorHandle, boxStoreForEntities);
		}
	}
}
