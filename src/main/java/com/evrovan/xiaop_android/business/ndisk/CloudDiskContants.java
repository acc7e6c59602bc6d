/*
 * Shared flag values, integer codes and string keys for the cloud disk feature. The only mutable
 * member is IS_OPEND, a static flag any class can read and write, so its value is process-wide
 * state rather than per screen.
 */
package com.evrovan.xiaop_android.business.ndisk;

public final class CloudDiskContants {
    public static boolean IS_OPEND = false;

    public static final boolean IS_HTTP_UPLOAD = false;
    public static final boolean IS_UPLOAD_LOCAL_FILE = true;
    public static final boolean IS_TRANSFER_NEW_UI = true;
    public static final boolean IS_BACK_UPLOAD = true;

    /**
     * -1 marks the no-folding state; the other three fold states count up from 0.
     */
    public static final int DISK_FOLD_STATE_NO = -1;
    public static final int DISK_FOLD_STATE_SHOW_MORE = 0;
    public static final int DISK_FOLD_STATE_HIDE_SELF = 1;
    public static final int DISK_FOLD_STATE_SHOW_FOLDING = 2;

    public static final int DISK_TYPE_PERSONAL = 1;
    public static final int DISK_TYPE_GROUP = 2;
    public static final int DISK_TYPE_COMPANY = 3;

    /**
     * Operation codes are not contiguous (1, 2 and 3, then 6), so code handling them must not
     * assume a dense 1..n range.
     */
    public static final int OPERATION_UPLOAD_FILE = 1;
    public static final int OPERATION_CREATE_DIR = 2;
    public static final int OPERATION_DELETE_FILE = 3;
    public static final int OPERATION_TRANSFER_SAVE_FILE = 6;

    /**
     * Argument keys; the code that writes a value and the code that reads it must use the same
     * constant for the value to be found.
     */
    public static final String KEY_OPERATE_TYPE = "operateType";
    public static final String KEY_OPERATE_FILES = "operateFiles";
    public static final String KEY_DISK_FILE = "diskFile";
    public static final String KEY_IS_DIRECT_BACK = "isDirectBack";
    public static final String KEY_SHARE_DISK_ID = "shareDiskID";
    public static final String KEY_IS_MINE = "isMine";
    public static final String KEY_FILE_CODE = "fileCode";
    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_UPLOAD_URIS = "uploadUris";

    public static final int FILE_FUN_DELETE = 1;
    public static final int FILE_FUN_RENAME = 2;
    public static final int FILE_FUN_FWD = 3;
    public static final int FILE_FUN_TRAN_SCREEN = 4;
    public static final int FILE_FUN_TRANSFER = 5;
    public static final int FILE_FUN_TRANSFER_EXCUTE = 6;
    public static final int FILE_FUN_CREATE_NEW_FOLDER = 7;
    public static final int FILE_FUN_MOVE = 8;
    public static final int FILE_FUN_MOVE_EXCUTE = 9;
    public static final int FILE_FUN_SHARE = 10;
    /**
     * The two outer functions jump to 33 and 34, apart from the 1 to 10 run above.
     */
    public static final int FILE_FUN_OUTER_UPLOAD = 33;
    public static final int FILE_FUN_CODE_SAVE = 34;

    /**
     * Each sort key has an ascending and descending pair, where the ascending code is even and the
     * descending one is the next odd number. For example, size is 2 ascending and 3 descending, so
     * for these values code / 2 picks the key and code % 2 the direction.
     */
    public static final int ORDER_NAME_ASC = 0;
    public static final int ORDER_NAME_DESC = 1;
    public static final int ORDER_SIZE_ASC = 2;
    public static final int ORDER_SIZE_DESC = 3;
    public static final int ORDER_CTIME_ASC = 4;
    public static final int ORDER_CTIME_DESC = 5;
    public static final int ORDER_MTIME_ASC = 6;
    public static final int ORDER_MTIME_DESC = 7;
}
