/*
 * Holds shared editor constants: the edit-type codes and intent extra keys that EditUtils writes
 * and MemoEditActivity reads, URL scheme prefixes for the HTML editor page, report period codes
 * and the local editor page address.
 */
package com.evrovan.xiaop_android.editor;

public final class EditConstants {



    /**
     * Stored under KEY_EDIT_TYPE and compared by equality in MemoEditActivity, so the two codes
     * must stay distinct; a missing extra is read as EDIT_TYPE_MEMO.
     */
    public static final int EDIT_TYPE_MEMO = 0x00000001;
    public static final int EDIT_TYPE_DAILY = 0x00000002;


    /** 编辑页参数：编辑类型 */
    public static final String KEY_EDIT_TYPE = "editType";
    /** 编辑页参数：日报信息 */
    public static final String KEY_DAILY_INFO = "dailyInfo";
    /** 编辑页参数：备忘录信息 */
    public static final String KEY_MEMO_INFO = "memoInfo";
    /** 编辑页参数：是否带新建 */
    public static final String KEY_WITH_CREATE = "isWithCreate";
    /** 编辑页参数：是否可编辑 */
    public static final String KEY_IS_EDITABLE = "isEditable";


    /** html编辑页 js协议头 */
    public static final String CALLBACK_SCHEME = "re-callback://";
    public static final String STATE_SCHEME = "re-state://";
    /** html编辑页 native 协议头 */
    public static final String PICTURE_SCHEME = "xiaop://pic-preview";
    public static final String WINDOW_SCROLL = "xiaop://window-scroll";
    public static final String MEMO_IMPORT = "xiaop://memo-import";


    /**
     * Report period codes, kept as plain ints separate from the edit-type codes above.
     */
    public static final int REPORT_TYPE_DAILY = 0;
    public static final int REPORT_TYPE_WEEK = 1;
    public static final int REPORT_TYPE_MONTH = 2;

    /** Assets本地接口 */
    public static final String SETUP_HTML = "file:///android_asset/editor/editor.html";
}
