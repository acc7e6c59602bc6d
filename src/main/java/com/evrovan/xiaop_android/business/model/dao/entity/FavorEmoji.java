/*
 * Stores favourite entries in ObjectBox and wraps the common reads and writes as static helpers,
 * each taking the BoxStore from StoreManager and building a fresh query. Entries are keyed by a
 * unique indexed checksum, ordered for display by sort then id, and removable by checksum, by code
 * or all at once. Most helpers report exceptions to SogouPlus.onException and return null or -1,
 * while the batch addOrUpdateEmoji ignores them.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.util.Log;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;
import io.objectbox.annotation.Unique;
import io.objectbox.query.Query;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据库保存收藏类
 */
@Entity
public class FavorEmoji {

    /**
     * Zero marks an object not yet stored; ObjectBox assigns a new id on put and writes it back
     * here.
     */
    @Id
    public long id;

    /**
     * A second stored object with the same checksum makes put throw, which is why the batch insert
     * looks each checksum up first.
     */
    @Index
    @Unique
    private String checkSum;
    private String code;
    private int sort = 0;

    private float w;
    private float h;

    /**
     * Not persisted, so objects read back from the store start unselected.
     */
    @Transient
    private boolean isSelected = false;

    public static FavorEmoji getFavorEmojiByCheckSum(final String checkSum) {
        List<FavorEmoji> res;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            // find(0, 1) reads at most one row, which is enough given the unique checksum; both no
            // match and a failure return null.
            res = boxStore.boxFor(FavorEmoji.class).query().equal(FavorEmoji_.checkSum, checkSum).build().find(0, 1);
            if (res.size() > 0) {
                return res.get(0);
            }
            return null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return null;
    }

    public static long cleanFavorEmoji() {
        long num;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Query<FavorEmoji> query = boxStore.boxFor(FavorEmoji.class).query().build();
            num = query.remove();
            return num;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    /**
     * Inserts only entries whose checksum is not yet stored, with one lookup per entry, then puts
     * them all in one call. Stored entries are left untouched, a null list puts an empty list, and
     * any exception is dropped without reporting. The class-level lock keeps two batch calls from
     * both seeing a checksum as absent, but the single-object overload does not take it.
     */
    public static synchronized void addOrUpdateEmoji(final List<FavorEmoji> favorEmojis) {
        try {
            final List<FavorEmoji> willAddList = new LinkedList<>();
            if (favorEmojis != null) {
                for (final FavorEmoji emoji : favorEmojis) {
                    final FavorEmoji oldEmoji = FavorEmoji.getFavorEmojiByCheckSum(emoji.getCheckSum());
                    if (oldEmoji == null) {
                        willAddList.add(emoji);
                    }
                }
            }
            final BoxStore boxStore = StoreManager.getBoxStore();
            boxStore.boxFor(FavorEmoji.class).put(willAddList);
        } catch (final Exception e) {
        }
    }

    public static List<FavorEmoji> getAllFavorEmoji() {
        List<FavorEmoji> emojis;
        try {
            final BoxStore boxStore = StoreManager.getBoxStore();
            // Highest sort comes first, and ties go to the higher id: rows (sort 2, id 5), (sort
            // 2, id 9) and (sort 0, id 12) come back as 9, 5, 12.
            final Query<FavorEmoji> query = boxStore.boxFor(FavorEmoji.class).query().orderDesc(FavorEmoji_.sort).orderDesc(FavorEmoji_.id).build();
            emojis = query.find();
            return emojis;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * An id of 0 inserts, and any other id overwrites that row. Returns the stored id, or -1 after
     * logging and reporting a failure such as a duplicate checksum.
     */
    public static long addOrUpdateEmoji(final FavorEmoji emoji) {
        long result;
        try {
            final BoxStore boxStore = StoreManager.getBoxStore();
            result = boxStore.boxFor(FavorEmoji.class).put(emoji);
            return result;
        } catch (final Exception e) {
            Log.e("add_emoji", String.valueOf(e.getMessage()));
            SogouPlus.onException(e);
        }
        return -1;
    }

    public static long removeFavorEmojiByCheckSum(final String checkSum) {
        long result;
        try {
            final BoxStore boxStore = StoreManager.getBoxStore();
            final Query<FavorEmoji> query = boxStore.boxFor(FavorEmoji.class).query().equal(FavorEmoji_.checkSum, checkSum).build();
            // Returns the number of rows removed, which is at most one because checkSum is unique.
            result = query.remove();
            return result;
        } catch (final Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    public static long removeEmojiByEmojiID(final String code) {
        long result;
        try {
            final BoxStore boxStore = StoreManager.getBoxStore();
            // Matches on the code field, so every row sharing that code is removed and the count
            // is returned.
            final Query<FavorEmoji> query = boxStore.boxFor(FavorEmoji.class).query().equal(FavorEmoji_.code, code).build();
            result = query.remove();
            return result;
        } catch (final Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(final String checkSum) {
        this.checkSum = checkSum;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(final int sort) {
        this.sort = sort;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isAddIcon() {
        // The match is case-insensitive, so "AddIcon" counts, and a null code yields false.
        return "addicon".equalsIgnoreCase(this.code);
    }
}
