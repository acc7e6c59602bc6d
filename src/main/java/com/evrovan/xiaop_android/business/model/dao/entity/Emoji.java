/*
 * Stores emoji package records in ObjectBox and gathers the box queries and writes for them as
 * static helpers. Each helper opens the Emoji box from StoreManager's BoxStore, runs one query or
 * put, and on any exception passes it to SogouPlus.onException and returns a fallback: null for
 * reads, false or -1 for writes. List queries order by sortNum, then updateTime. Records are
 * filled from an EmojiPkgsBean through copy and then written with addOrUpdateEmoji.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;

import java.util.List;

@Entity
public class Emoji {
    @Id
    public long id;
    /**
     * Package key taken from the bean, unique across rows: a put that would give a second row the
     * same emojiid fails, and the add helpers then report it and return false or -1.
     */
    @Index
    @Unique
    private int emojiid;
    private String name;
    private String desc;
    private String emojiIcon;

    private long updateTime;
    /**
     * copy never sets path; getUseableEmoji keeps only rows where it is not null.
     */
    private String path;

    private String code;
    private String title;
    private String subtitle;
    private String file;
    private boolean isGif;
    private String size;
    private String src;
    private int ctp;


    /**
     * Primary sort key for the list queries; getMaxSortNumEmoji reads the highest value.
     */
    private int sortNum;

    /**
     * Every row, sortNum ascending with ties broken by ascending updateTime; null if the query
     * throws.
     */
    public static List<Emoji> getAllEmoji() {
        List<Emoji> emojis = null;
        try {
            emojis = StoreManager.getBoxStore().boxFor(Emoji.class).query().order(Emoji_.sortNum).order(Emoji_.updateTime).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return emojis;
    }

    /**
     * Same order as getAllEmoji, limited to rows whose path is not null.
     */
    public static List<Emoji> getUseableEmoji() {
        List<Emoji> emojis = null;
        try {
            emojis = StoreManager.getBoxStore().boxFor(Emoji.class).query().notNull(Emoji_.path).order(Emoji_.sortNum).order(Emoji_.updateTime).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return emojis;
    }

    public static Emoji getEmojiByEmojiID(int id) {
        Emoji emoji = null;
        try {
            // find(0, 1) takes at most one row from offset 0; an empty result leaves the null
            // return.
            List<Emoji> emojis = StoreManager.getBoxStore().boxFor(Emoji.class).query().equal(Emoji_.emojiid, id).build().find(0, 1);
            if (emojis.size() > 0)
                emoji = emojis.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return emoji;
    }

    public static Emoji getMaxSortNumEmoji() {
        Emoji emoji = null;
        try {
            // Descending sortNum with limit 1 yields the row with the highest sortNum, or null on
            // an empty box.
            List<Emoji> emojis = StoreManager.getBoxStore().boxFor(Emoji.class).query().orderDesc(Emoji_.sortNum).build().find(0, 1);
            if (emojis.size() > 0)
                emoji = emojis.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return emoji;
    }

    /**
     * Puts the whole list in one call; the result only tells whether an exception occurred.
     */
    public static boolean addOrUpdateEmoji(List<Emoji> emoji) {
        boolean success = false;
        try {
            StoreManager.getBoxStore().boxFor(Emoji.class).put(emoji);
            success = true;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    /**
     * Returns the id from put: a new id for an entity whose id is 0, the same id for an update,
     * and -1 on failure.
     */
    public static long addOrUpdateEmoji(Emoji emoji) {
        long id = -1;
        try {
            id = StoreManager.getBoxStore().boxFor(Emoji.class).put(emoji);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return id;
    }

    /**
     * Returns how many rows matched and were removed, so 0 means no row had that emojiid; -1 on
     * failure.
     */
    public static long removeEmojiByEmojiID(int id) {
        long num = -1;
        try {
            num = StoreManager.getBoxStore().boxFor(Emoji.class).query().equal(Emoji_.emojiid, id).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return num;
    }

    /**
     * An unfiltered query removes every row; the result is the removed count, or -1 on failure.
     */
    public static long clearEmoji() {
        long num = -1;
        try {
            num = StoreManager.getBoxStore().boxFor(Emoji.class).query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return num;
    }

    public Emoji() {
    }

    public Emoji(int emojiid) {
        this.emojiid = emojiid;
    }


    /**
     * Overwrites the package fields from the bean but leaves id and path, so copying onto a loaded
     * row and putting it updates that row without losing path. sortNum and updateTime are taken
     * only when the bean's uid is non-empty; otherwise their current values stay. A null bean
     * changes nothing.
     */
    public Emoji copy(EmojiPkgsBean pEmojiPkgsBean) {
        if (pEmojiPkgsBean != null) {
            emojiid = pEmojiPkgsBean.id;
            name = pEmojiPkgsBean.name;
            desc = pEmojiPkgsBean.descs;
            emojiIcon = pEmojiPkgsBean.icon;
            code = pEmojiPkgsBean.code;
            title = pEmojiPkgsBean.title;
            subtitle = pEmojiPkgsBean.subtitle;
            file = pEmojiPkgsBean.file;
            isGif = pEmojiPkgsBean.isgif;
            size = pEmojiPkgsBean.size;
            src = pEmojiPkgsBean.src;
            ctp = pEmojiPkgsBean.ctp;
            if (!TextUtils.isEmpty(pEmojiPkgsBean.uid)) {
                sortNum = pEmojiPkgsBean.sortnum;
                updateTime = pEmojiPkgsBean.ts;
            }
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getEmojiid() {
        return emojiid;
    }

    public void setEmojiid(int emojiid) {
        this.emojiid = emojiid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmojiIcon() {
        return emojiIcon;
    }

    public void setEmojiIcon(String emojiIcon) {
        this.emojiIcon = emojiIcon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String pCode) {
        code = pCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String pTitle) {
        title = pTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String pSubtitle) {
        subtitle = pSubtitle;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String pFile) {
        file = pFile;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean pIsGif) {
        isGif = pIsGif;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String pSize) {
        size = pSize;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String pSrc) {
        src = pSrc;
    }

    public int getCtp() {
        return ctp;
    }

    public void setCtp(int pCtp) {
        ctp = pCtp;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int pSortNum) {
        sortNum = pSortNum;
    }
}
