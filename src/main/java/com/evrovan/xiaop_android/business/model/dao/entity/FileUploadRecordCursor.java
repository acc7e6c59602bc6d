/*
 * Writes FileUploadRecord objects into ObjectBox. put sends the fields to the native cursor in
 * four batches: two of four strings each, then two of longs. The first batch is flagged as the
 * start and the last as complete. The last batch returns the row id, which put stores back on the
 * entity. Property ids come from FileUploadRecord_, and ObjectBox creates this cursor through its
 * nested Factory.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FileUploadRecordCursor extends Cursor<FileUploadRecord> {
    /**
     * Shared getter that reads the id field directly; getId delegates to it.
     */
    private static final FileUploadRecord_.FileUploadRecordIdGetter ID_GETTER = FileUploadRecord_.__ID_GETTER;

    /**
     * The numeric property ids from FileUploadRecord_ are cached once, so put can pass them to the
     * native collect calls without looking them up again.
     */
    private final static int __ID_dwarfFileId = FileUploadRecord_.dwarfFileId.id;
    private final static int __ID_digest = FileUploadRecord_.digest.id;
    private final static int __ID_filePath = FileUploadRecord_.filePath.id;
    private final static int __ID_fileName = FileUploadRecord_.fileName.id;
    private final static int __ID_fileSize = FileUploadRecord_.fileSize.id;
    private final static int __ID_fileTime = FileUploadRecord_.fileTime.id;
    private final static int __ID_thumbUri = FileUploadRecord_.thumbUri.id;
    private final static int __ID_vid = FileUploadRecord_.vid.id;
    private final static int __ID_vtype = FileUploadRecord_.vtype.id;
    private final static int __ID_parentId = FileUploadRecord_.parentId.id;
    private final static int __ID_parentName = FileUploadRecord_.parentName.id;
    private final static int __ID_currentSize = FileUploadRecord_.currentSize.id;
    private final static int __ID_state = FileUploadRecord_.state.id;
    private final static int __ID_uploadMethod = FileUploadRecord_.uploadMethod.id;
    private final static int __ID_failMsg = FileUploadRecord_.failMsg.id;

    public FileUploadRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FileUploadRecord_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FileUploadRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Each field is read through its getter, so a getter must return the value that should be
     * stored.
     */
    @Override
    public long put(FileUploadRecord entity) {
        String dwarfFileId = entity.getDwarfFileId();
        // A null string is sent with property id 0, which leaves that slot unset instead of
        // writing a value.
        int __id1 = dwarfFileId != null ? __ID_dwarfFileId : 0;
        String digest = entity.getDigest();
        int __id2 = digest != null ? __ID_digest : 0;
        String filePath = entity.getFilePath();
        int __id3 = filePath != null ? __ID_filePath : 0;
        String fileName = entity.getFileName();
        int __id4 = fileName != null ? __ID_fileName : 0;
        // Only this first batch carries PUT_FLAG_FIRST; the middle batches pass 0 for the flag.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id1, dwarfFileId, __id2, digest, __id3, filePath, __id4, fileName);

        String thumbUri = entity.getThumbUri();
        int __id5 = thumbUri != null ? __ID_thumbUri : 0;
        String vid = entity.getVid();
        int __id6 = vid != null ? __ID_vid : 0;
        String parentName = entity.getParentName();
        int __id7 = parentName != null ? __ID_parentName : 0;
        String failMsg = entity.getFailMsg();
        int __id8 = failMsg != null ? __ID_failMsg : 0;
        collect400000(this.cursor, 0, 0, __id5, thumbUri, __id6, vid, __id7, parentName, __id8, failMsg);

        // All four of these long values are always written. Unlike the strings, they are never
        // skipped.
        collect004000(this.cursor, 0, 0, __ID_fileSize, (long) entity.getFileSize(), __ID_fileTime, (long) entity.getFileTime(), __ID_parentId, entity.getParentId(), __ID_currentSize, entity.getCurrentSize());

        // This closing call passes the current entity.id and PUT_FLAG_COMPLETE, and its last
        // id/value pair is 0, 0, which fills no slot. The id that comes back is the newly assigned
        // one when entity.id was 0.
        long id = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE, __ID_vtype, (long) entity.getVtype(), __ID_state, (long) entity.getState(), __ID_uploadMethod, (long) entity.getUploadMethod(), 0, 0);
        entity.id = id;
        return id;
    }



    /**
     * Reached through FileUploadRecord_.__CURSOR_FACTORY whenever ObjectBox needs a cursor inside
     * a transaction.
     */
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<FileUploadRecord> {
        public Cursor<FileUploadRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FileUploadRecordCursor(tx, cursor, boxStore);
        }
    }
}
