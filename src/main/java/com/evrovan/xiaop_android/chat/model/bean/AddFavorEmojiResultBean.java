package com.evrovan.xiaop_android.chat.model.bean;

/**
 * A favourite sticker as the server keeps it (/mxpc/favorite/save, /mxpc/favorite/list).
 */
public class AddFavorEmojiResultBean {
    private String checksum;
    private String code;
    private int width;
    private int height;

    public String getChecksum() {
        return checksum;
    }

    public String getCode() {
        return code;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
