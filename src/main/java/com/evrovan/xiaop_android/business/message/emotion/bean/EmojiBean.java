package com.evrovan.xiaop_android.business.message.emotion.bean;

/**
 * A unicode emoji on the emoticon keyboard: its icon and the text inserted for it.
 */
public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
