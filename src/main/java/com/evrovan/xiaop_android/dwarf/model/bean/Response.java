/*
 * Pairs each server reply with its numeric code: the 1xx codes are ready and complete replies, the
 * 2xx codes are request errors, the 3xx codes are internal and coding errors, and 400 rejects a
 * sync address.
 */
package com.evrovan.xiaop_android.dwarf.model.bean;

public enum Response {
    READY_FOR_RECV(100),
    READY_FOR_SEND(101),
    READY_FOR_SYNC(102),
    UPLOAD_COMPLETE(103),
    WRONG_MAGIC_WORD(201),
    MAGIC_WORD_ALREADY_CHECKED(202),
    MAGIC_WORD_NOT_CHECKED(203),
    INVALID_REQUEST(204),
    FILE_NOT_FOUND(205),
    ILLEGAL_INDEX_NEWFILE(206),
    INDEX_OUT_OF_BOUND(207),
    ILLEGAL_FILE_STATUS(208),
    INVALID_KEY(209),
    FILE_NOT_BELONG(209),
    INTERNAL_ERROR(300),
    DECODING_ERROR(301),
    ENCODING_ERROR(302),
    ILLEGAL_SYNC_IP(400);

    private int code;

    private Response(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
