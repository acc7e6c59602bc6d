package com.evrovan.xiaop_android.business.message.emotion;

/**
 * Kinds of emoticon clicks the keyboard hands to its listener.
 */
public class Constants {
    /** 小表情: inserted into the text */
    public static final int EMOTICON_CLICK_TEXT = 1;
    /** 大表情 (sticker package): sent as a sticker message */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
    /** 收藏的表情: sent as an image */
    public static final int EMOTICON_CLICK_FAVOREMOJI = 3;
}
