/*
 * Describes an emoji package, with its metadata and an array of EmojiItemBean entries exposed as a
 * list and as a count.
 */
package com.evrovan.xiaop_android.business.message.model;

import java.util.ArrayList;
import java.util.List;

public class EmojiPkgsBean {
    public String code;
    public int ctp;
    public String descs;
    public String file;
    public String icon;
    public int id;
    public boolean isgif;
    public EmojiItemBean[] items;
    public String name;
    public String size;
    public int sortnum;
    public String src;
    public int state;
    public String subtitle;
    public String title;
    public long ts;
    public String uid;

    /**
     * Copies items into a new ArrayList. A null array yields an empty list, and changes to the
     * list don't touch items.
     */
    public List<EmojiItemBean> getItemList() {
        List<EmojiItemBean> itemList = new ArrayList<>();
        if (items != null) {
            for (EmojiItemBean emojiItemBean : items) {
                itemList.add(emojiItemBean);
            }
        }
        return itemList;
    }

    public int getItemSize() {
        return items == null ? 0 : items.length;
    }
}
