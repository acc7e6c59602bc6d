/*
 * Records full-text index actions in ObjectBox, one row per action. Each row holds a type, a start
 * and end id, and two optional lists of changed and deleted ids, kept as strings. Callers build a
 * record with the chainable add and set methods, then save it with addOrUpdateFtsAction. Pending
 * actions are read back in id order with getFtsActionListByID and removed one at a time or all at
 * once. Like the static helpers of FileUploadRecord, every database helper sends exceptions to
 * onException and returns a fallback value.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.business.model.dao.StringListConverter;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fields are public, and ObjectBox reads them without getters.
 */
@Entity
public class FtsActionRecord {
    @Id
    public long id;
    public long startID;                            // 起始id

    public long endID;                              // 终止id

    /**
     * Saved as a single String column through StringListConverter. The list stays null until the
     * first id is added.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> changeIDs;                  // 变更的id组，可为空

    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> delIDs;                     // 被删除的id组，可为空

    public int type;                                // 动作类型

    /*数据库使用*/
    public FtsActionRecord() {
    }

    /**
     *
     * @param type  动作的类型
     */
    public FtsActionRecord(int type) {
        this.type = type;
    }

    /**
     * Returns this, so a record can be built in one chain after the constructor.
     */
    public FtsActionRecord setStartEndID(long startID, long endID) {
        this.startID = startID;
        this.endID = endID;
        return this;
    }

    /**
     * Creates the list on first use and skips ids already present, so adding 7 twice keeps one
     * "7". The contains check scans the whole list, so each add costs time in proportion to the
     * list's size.
     */
    public FtsActionRecord addChangeID(long id) {
        if(null == changeIDs)
            changeIDs = new ArrayList<>();
        String stringID = String.valueOf(id);
        if(!changeIDs.contains(stringID))
            changeIDs.add(stringID);
        return this;
    }

    /**
     * A null or empty array adds nothing and leaves changeIDs null if it was never set.
     * Duplicates, whether inside the array or already stored, are kept once.
     */
    public FtsActionRecord addChangeIDs(long ids[]) {
        if((null != ids) && (ids.length > 0)) {
            if(null == changeIDs)
                changeIDs = new ArrayList<>();
            for(long id : ids) {
                String stringID = String.valueOf(id);
                if(!changeIDs.contains(stringID))
                    changeIDs.add(stringID);
            }
        }
        return this;
    }

    /**
     * A null list counts as 0, so toString and callers need no null check.
     */
    public int getChangeIDSize() {
        return null == changeIDs ? 0 : changeIDs.size();
    }

    /**
     * Follows the same rules as addChangeIDs, but for the deleted-id list.
     */
    public FtsActionRecord addDelIDs(long ids[]) {
        if((null != ids) && (ids.length > 0)) {
            if(null == delIDs)
                delIDs = new ArrayList<>();
            for(long id : ids) {
                String stringID = String.valueOf(id);
                if(!delIDs.contains(stringID))
                    delIDs.add(stringID);
            }
        }
        return this;
    }

    public FtsActionRecord addDelID(long id) {
        if(null == delIDs)
            delIDs = new ArrayList<>();
        String stringID = String.valueOf(id);
        if(!delIDs.contains(stringID))
            delIDs.add(stringID);
        return this;
    }

    public int getDelIDSize() {
        return null == delIDs ? 0 : delIDs.size();
    }


    @Override
    public String toString() {
        StringBuilder  stringBuilder = new StringBuilder();
        // The number after # is Object's identity hash, because this class does not override
        // hashCode.
        stringBuilder.append(FtsActionRecord.class.getSimpleName()).append("#").append(this.hashCode());
        stringBuilder.append("[id=").append(id);
        stringBuilder.append(",type=").append(type);
        stringBuilder.append(",startID=").append(startID);
        stringBuilder.append(",endID=").append(endID);
        stringBuilder.append(",changeIDSize=").append(getChangeIDSize());
        stringBuilder.append(",delIDSize=").append(getDelIDSize()).append("]");
        return stringBuilder.toString();
    }

    public static int getFtsActionCount() {
        int count;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FtsActionRecord> ftsActionRecordBox = boxStore.boxFor(FtsActionRecord.class);
            // The lazy list loads its entries only when they are accessed, and the count is its
            // size: every stored action, or 0 if the query throws.
            List<FtsActionRecord> ftsActionRecordList = ftsActionRecordBox.query().build().findLazy();
            count = ftsActionRecordList.size();
        } catch (Exception e) {
            SogouPlus.onException(e);
            count = 0;
        }
        return count;
    }

    public static List<FtsActionRecord> getFtsActionListByID(long ftsActionID, int count) {
        List<FtsActionRecord> ftsActionList;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FtsActionRecord> ftsActionRecordBox = boxStore.boxFor(FtsActionRecord.class);
            // Matches ids strictly greater than ftsActionID, in ascending order. With ftsActionID
            // 10 and count 5, it returns at most five actions, starting from the first id above
            // 10. A count of 0 or less returns every later action.
            Query<FtsActionRecord> query = ftsActionRecordBox.query().greater(FtsActionRecord_.id, ftsActionID).order(FtsActionRecord_.id).build();
            if(count > 0)
                ftsActionList = query.find(0, count);
            else
                ftsActionList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            ftsActionList = new LinkedList<>();
        }
        return ftsActionList;
    }

    /**
     * 添加或者更新动作记录
     */
    public static long addOrUpdateFtsAction(FtsActionRecord ftsActionRecord) {
        long id;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FtsActionRecord> ftsActionRecordBox = boxStore.boxFor(FtsActionRecord.class);
            // Returns the id that put assigned or kept, or -1 on failure.
            id = ftsActionRecordBox.put(ftsActionRecord);
        } catch (Exception e) {
            SogouPlus.onException(e);
            id = -1;
        }
        return id;
    }

    /**
     * 删除所有
     */
    public static long delFtsAction() {
        long count;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FtsActionRecord> ftsActionRecordBox = boxStore.boxFor(FtsActionRecord.class);
            // Returns the number of actions removed, or -1 if removal threw.
            count = ftsActionRecordBox.query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            count = -1;
        }
        return count;
    }

    /**
     * 删除动作请求
     * @param id
     */
    public static long delFtsActionByID(long id) {
        long count;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FtsActionRecord> ftsActionRecordBox = boxStore.boxFor(FtsActionRecord.class);
            // Because id is unique, the count is 1 when the action existed, 0 when it did not, and
            // -1 on failure.
            count = ftsActionRecordBox.query().equal(FtsActionRecord_.id, id).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            count = -1;
        }
        return count;
    }
}
