/*
 * Stores contacts in ObjectBox and puts the common reads and writes on the entity as static
 * helpers. Each helper opens the Buddy box from StoreManager's shared BoxStore and runs one put,
 * query or remove. Exceptions are passed to onException instead of thrown, so callers get a
 * fallback: -1 for counts and ids, null for a single lookup, an empty list for a list. Lookups by
 * bid use the index on that field.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.util.LinkedList;
import java.util.List;

@Entity
public class Buddy {
    /**
     * Writes the whole list with one put call; a failure is only reported through onException and
     * is not returned to the caller.
     */
    public static void addBuddyTx(List<Buddy> list) {
        try {
            StoreManager.getBoxStore().boxFor(Buddy.class).put(list);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Removes every Buddy and returns how many were removed, or -1 if the removal threw.
     */
    public static long cleanBuddy() {
        long count = -1;
        try {
            count = StoreManager.getBoxStore().boxFor(Buddy.class).query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    public static List<Buddy> getAllBuddy() {
        List<Buddy> bs;
        try {
            bs = StoreManager.getBoxStore().boxFor(Buddy.class).query().build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            bs = new LinkedList<>();
        }
        return bs;
    }

    public static long removeBuddyByUid(String bid) {
        long count = -1;
        try {
            count = StoreManager.getBoxStore().boxFor(Buddy.class)
                    .query().equal(Buddy_.bid, bid).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    /**
     * Returns the first row whose bid matches, in the order the query yields them, or null when
     * nothing matches or the query fails.
     */
    public static Buddy getBuddyByUid(String bid) {
        Buddy buddy = null;
        try {
            List<Buddy> list = StoreManager.getBoxStore().boxFor(Buddy.class)
                    .query().equal(Buddy_.bid, bid).build().find();
            if (list.size() > 0) buddy = list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return buddy;
    }

    /**
     * Returns the id that put assigned or kept, not a count; -1 means the write failed.
     */
    public static long addOrUpdateTopic(Buddy buddy) {
        long count = -1;
        try {
            count = StoreManager.getBoxStore().boxFor(Buddy.class).put(buddy);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    /**
     * Zero means the object is not yet stored; put fills in the new id.
     */
    @Id
    public long _id;
    @Index
    private String bid;
    private String sid;
    private int cid;
    private long ctime;
    private String category;
    private int status;
    private String dept;
    private String py;
    private String path;
    private String name;

    /**
     * An _id of -1 leaves the field at 0, so put inserts a new row. For example, new Buddy(-1,
     * "b1", ...) is stored under a fresh id that put writes back into _id. Any other value is kept
     * as the id that put will use.
     */
    public Buddy(long _id, String bid, String sid, int cid, long ctime, String category, int status, String dept, String py, String path, String name) {
        if (_id != -1)
            this._id = _id;
        this.bid = bid;
        this.sid = sid;
        this.cid = cid;
        this.ctime = ctime;
        this.category = category;
        this.status = status;
        this.dept = dept;
        this.py = py;
        this.path = path;
        this.name = name;
    }

    public Buddy() {
    }

    public String getBid() {
        return this.bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getCid() {
        return this.cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getCtime() {
        return this.ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDept() {
        return this.dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPy() {
        return this.py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
