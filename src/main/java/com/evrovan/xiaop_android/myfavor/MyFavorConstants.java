/*
 * Integer codes and string keys shared by the favorites code: content types, source types,
 * operation codes, field keys and paging sizes. In the helper shown, the content type codes pick
 * which item class is built, and the interest codes are written into beans converted from interest
 * articles.
 */
package com.evrovan.xiaop_android.myfavor;

public class MyFavorConstants {
    /**
     * Content type codes; MyFavorHelper.getBaseFavorItem builds a dedicated item class only for 1
     * through 6, so 0 and 7 to 11 all render as UnknownFavorItem there.
     */
    public static final int FAVOR_TYPE_UNKNOWN = 0;
    public static final int FAVOR_TYPE_TEXT = 1;
    public static final int FAVOR_TYPE_IMAGE = 2;
    public static final int FAVOR_TYPE_VOICE = 3;
    public static final int FAVOR_TYPE_VIDEO = 4;
    public static final int FAVOR_TYPE_FILE = 5;
    public static final int FAVOR_TYPE_CHAT_RECORD = 6;
    public static final int FAVOR_TYPE_IMAGE_TEXT = 7;
    public static final int FAVOR_TYPE_INTEREST = 8;
    public static final int FAVOR_TYPE_FWD = 9; //转发类
    public static final int FAVOR_TYPE_HAPPY = 10; //标签文章
    public static final int FAVOR_TYPE_MEMO = 11;

    /**
     * Source type codes, stored in a bean's stype. The values do not follow declaration order
     * (EDIT is 8, MEMO is 7), so compare against the constants, never by position.
     */
    public static final int FAVOR_FROM_TYPE_UNKNOWN = 0;
    public static final int FAVOR_FROM_TYPE_USER = 1;
    public static final int FAVOR_FROM_TYPE_PUBNO = 2;
    public static final int FAVOR_FROM_TYPE_HAPPY_REAL = 3;
    public static final int FAVOR_FROM_TYPE_HAPPY_ANONYMOUS = 4;
    public static final int FAVOR_FROM_TYPE_INTEREST = 5;
    public static final int FAVOR_FROM_TYPE_HTML = 6;
    public static final int FAVOR_FROM_TYPE_EDIT = 8;
    public static final int FAVOR_FROM_TYPE_MEMO = 7;

    public static final int FAVOR_OPERATE_TYPE_DEL = 1;
    public static final int FAVOR_OPERATE_TYPE_FWD = 2;
    public static final int FAVOR_OPERATE_TYPE_MORE = 3;

    public static final String FAVOR_KEY_OZ = "oz";
    public static final String FAVOR_KEY_TP = "tp";
    public static final String FAVOR_KEY_TS = "ts";
    public static final String FAVOR_KEY_M = "m";
    public static final String FAVOR_KEY_INTEREST_ARTICLE_TITLE = "title";
    public static final String FAVOR_KEY_INTEREST_ARTICLE_UNAME = "uname";
    public static final String FAVOR_KEY_INTEREST_ARTICLE_GNAME = "gname";
    public static final String FAVOR_KEY_INTEREST_ARTICLE_CODE = "code";
    public static final String FAVOR_KEY_INTEREST_ARTICLE_UPATH = "upath";
    public static final String FAVOR_KEY_INTEREST_ARTICLE_TXT = "text";
    public static final String FAVOR_KEY_INTEREST_ARTICLE_IMG = "img";


    public static final String KEY_FAVOR_TYPE = "favorType";
    public static final String KEY_FAVOR_ITEM = "favorItem";

    public static final int SIZE_PER_LOAD = 20;
    /**
     * Derived from the page size: 20 * 8 = 160, so changing SIZE_PER_LOAD changes this too.
     */
    public static final int SIZE_HEADER = SIZE_PER_LOAD * 8;

    public static final boolean IS_SUPPORT_CATEGORY = true;

}
