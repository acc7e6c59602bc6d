/*
 * Keeps group members in ObjectBox, one row per member per group session sid, with static helpers
 * for lookup, insert and removal. Rows are usually built from a BuddyInGroupBean through copy,
 * which maps the bean's id to buddyId and its mtype to isOwner; the row's own id stays 0, so put
 * assigns one. Every helper catches exceptions, reports them and returns a fallback: an empty
 * list, null or -1. Queries sort on isOwner, which holds the member type.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.bean.BuddyInGroupBean;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.query.Query;

import java.util.LinkedList;
import java.util.List;

/**
 * 群成员信息存储
 */
@Entity
public class BuddyInGroup {

    /**
     * Sorted by isOwner ascending, so plain members (1) come first, then admins (2), then the
     * creator (3); the order among members of the same type is not set here.
     */
    public static List<BuddyInGroup> getBuddyInGroupBySid(String sid) {
        List<BuddyInGroup> bs;
        try {
            bs = StoreManager.getBoxStore().boxFor(BuddyInGroup.class).query()
                    .equal(BuddyInGroup_.sid, sid)
                    .order(BuddyInGroup_.isOwner)
                    .build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            bs = new LinkedList<>();
        }
        return bs;
    }

    /**
     * Returns the first row matching both sid and userId, or null; if several rows match, the one
     * with the lowest isOwner comes first.
     */
    public static BuddyInGroup getBuddyInGroupBySidAndUserID(String sid, String userID) {
        BuddyInGroup buddyInGroup = null;
        try {
            List<BuddyInGroup> list = StoreManager.getBoxStore().boxFor(BuddyInGroup.class).query()
                    .equal(BuddyInGroup_.sid, sid)
                    .equal(BuddyInGroup_.userId, userID)
                    .order(BuddyInGroup_.isOwner)
                    .build().find();
            if (list.size() > 0) buddyInGroup = list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return buddyInGroup;
    }

    /**
     * Sorts by ascending isOwner, then newest row id first within each type. A limitCount of -1
     * returns all rows; any other value goes to find as the maximum count from offset 0, so 20
     * yields at most the first 20 rows.
     */
    public static List<BuddyInGroup> getBuddyInGroupBySidAscOwnerDescId(String sid, int limitCount) {
        List<BuddyInGroup> members;
        try {
            Query query = StoreManager.getBoxStore().boxFor(BuddyInGroup.class).query()
                    .equal(BuddyInGroup_.sid, sid)
                    .order(BuddyInGroup_.isOwner)
                    .orderDesc(BuddyInGroup_.id)
                    .build();
            if (limitCount == -1) {
                members = query.find();
            } else {
                members = query.find(0, limitCount);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            members = new LinkedList<>();
        }
        return members;
    }

    /**
     * @param sid 群会话id
     * @param limitCount 搜索数量，-1 表示不限
     * @return 按成员类型降序（群创建者、管理员、成员）、buddyId 升序排列的群成员
     */
    public static List<BuddyInGroup> getBuddyInGroupBySidDescOwnerAscBuddyId(String sid, int limitCount) {
        List<BuddyInGroup> bs;
        try {
            Query query = StoreManager.getBoxStore().boxFor(BuddyInGroup.class).query()
                    .equal(BuddyInGroup_.sid, sid)
                    .orderDesc(BuddyInGroup_.isOwner)
                    .order(BuddyInGroup_.buddyId)
                    .build();
            if (limitCount == -1) {
                bs = query.find();
            } else {
                bs = query.find(0, limitCount);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            bs = new LinkedList<>();
        }
        return bs;
    }

    /**
     * put inserts when id is 0 and otherwise writes to the row with that id.
     */
    public static void addOrUpdateBuddyInGroup(BuddyInGroup buddyInGroup) {
        try {
            StoreManager.getBoxStore().boxFor(BuddyInGroup.class).put(buddyInGroup);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public static void addOrUpdateBuddyInGroup(List<BuddyInGroup> buddyInGroup) {
        try {
            StoreManager.getBoxStore().boxFor(BuddyInGroup.class).put(buddyInGroup);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Deletes every member row of the session and returns the number removed, or -1 on failure.
     */
    public static long removeBuddyInGroupBySid(String sid) {
        long count = -1;
        try {
            count = StoreManager.getBoxStore().boxFor(BuddyInGroup.class)
                    .query().equal(BuddyInGroup_.sid, sid).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    @Id
    public long id;
    //会话id
    @Index
    private String sid;
    //群成员id
    @Index
    private String userId;
    //群成员名字
    private String name;
    //群成员拼音
    private String pinyin;
    //成员类型：1 成员，2 管理员，3 群创建者
    private int isOwner ;
    /**
     * Holds the member id taken from the bean; it is separate from the row id that put uses.
     */
    private long buddyId ;

    public BuddyInGroup() {
    }

    public BuddyInGroup(BuddyInGroupBean bigBean) {
        copy(bigBean);
    }

    /**
     * A null bean leaves every field unchanged, and returning this allows chaining. The row id is
     * not copied, so a put of the result inserts a new row even if the same member is already
     * stored.
     */
    public BuddyInGroup copy(BuddyInGroupBean bigBean) {
        if (bigBean != null) {
            this.buddyId = bigBean.getId() ;
            this.sid = bigBean.getSid();
            this.isOwner = bigBean.getMtype();
            this.name = bigBean.getName();
            this.pinyin = bigBean.getPy();
            this.userId = bigBean.getUid();
        }
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * 群创建者
     */
    public boolean isCreator(){
        return this.isOwner == 3 ;
    }

    /**
     * 普通成员
     */
    public boolean isMember(){
        return this.isOwner == 1;
    }

    /**
     * 管理员
     */
    public boolean isAdmin(){
        return this.isOwner == 2 ;
    }

    public long getBuddyId() {
        return buddyId;
    }

    public void setBuddyId(long buddyId) {
        this.buddyId = buddyId;
    }
}
