/*
 * Keeps, for each conversation sid, stored ID ranges [startID, endID] that record which message ID
 * spans are cached locally. Each range is tagged as history (type 0) or TCP (type 1). addHttpPart
 * merges a newly loaded history range with every stored range of the same sid that combinPart
 * reports as overlapping, replacing them all with one covering range. extendTcpPart either grows
 * the furthest-reaching TCP range in place or starts a new one. Both methods compare update times
 * with the login time from shared preferences, so a TCP range only counts as current when it was
 * updated at or after that time.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.util.LinkedList;
import java.util.List;

@Entity
public class MessagePartList {
    /**
     * Stays zero until the entity is first put; MessagePartListCursor then writes the assigned id
     * back into this field.
     */
    @Id
    public long id;
    /**
     * Indexed because every query in this class filters by sid.
     */
    @Index
    private String sid;
    private long startID;
    private long endID;
    private long updateTime;
    private int type; //紧跟最新TCP消息列表Tcp,历史记录Http

    /**
     * Example: with a stored range [10,20] for this sid, adding [15,30] finds an overlap because
     * 15 lies within 10..20, so one range [10,30] is stored and [10,20] is removed. When nothing
     * overlaps, the new range is stored on its own.
     */
    public static void addHttpPart(String sid, long startID, long endID){
        MessagePartList part = new MessagePartList();
        part.setSid(sid);
        part.setStartID(startID);
        part.setEndID(endID);
        part.setUpdateTime(System.currentTimeMillis());
        part.setType(0);

        // When present, the returned list holds the new part itself as well as every stored range
        // it overlaps; null means there was no overlap.
        List<MessagePartList> partWillCombinList = combinPart(part);
        if(partWillCombinList != null && partWillCombinList.size() > 0) {
            // The merged range stays history unless a merged TCP range was updated since the last
            // login, so merging turns an older TCP range into history.
            int type = 0;// 0：历史缓存； 1: TCP缓存
            long lastLoginTime = XiaopSharedPreferencesHelper.getLoginTime();
            // Seeded from the first entry, which is the new part, then widened by each entry so
            // the result spans the union of all of them.
            long minID = partWillCombinList.get(0).startID;
            long maxID = partWillCombinList.get(0).endID;
            for(MessagePartList partModel: partWillCombinList){
                if(partModel.getType() == 1) {
                    if (partModel.getUpdateTime() >= lastLoginTime) { //更新时间在本次登录之后
                        type = 1;
                    }
                }

                if(partModel.startID < minID){
                    minID = partModel.startID;
                }

                if(partModel.endID > maxID){
                    maxID = partModel.endID;
                }
            }

            MessagePartList createPart = new MessagePartList();
            createPart.setSid(part.sid);
            createPart.setStartID(minID);
            createPart.setEndID(maxID);
            createPart.setType(type);
            createPart.setUpdateTime(System.currentTimeMillis());
            //如果数据库添加成功， 需要清楚被合并的数据
            if(StoreManager.getBoxStore().boxFor(MessagePartList.class).put(createPart) > 0) {
                StoreManager.getBoxStore().boxFor(MessagePartList.class).remove(partWillCombinList);
            }

        }else {
            StoreManager.getBoxStore().boxFor(MessagePartList.class).put(part);
        }
    }

    /**
     * Example: if the furthest TCP range is [100,120] and was updated since login, startID 130
     * extends it to [100,130]. A startID of 110, or a range last updated before the login, instead
     * creates a new range [110,110]. Extending the range leaves its updateTime unchanged.
     */
    public static void extendTcpPart(String sid, long startID){
        MessagePartList model = StoreManager.getBoxStore().boxFor(MessagePartList.class).
        query().equal(MessagePartList_.sid, sid).and().equal(MessagePartList_.type,1).orderDesc(MessagePartList_.endID).build().findFirst();

        long lastLoginTime = XiaopSharedPreferencesHelper.getLoginTime();
        if(model != null && model.getUpdateTime() >= lastLoginTime && startID > model.endID) {
            model.setEndID(startID);
            StoreManager.getBoxStore().boxFor(MessagePartList.class).put(model);
        }else {
            MessagePartList part = new MessagePartList();
            part.setSid(sid);
            part.setStartID(startID);
            part.setEndID(startID);
            part.setUpdateTime(System.currentTimeMillis());
            part.setType(1);
            StoreManager.getBoxStore().boxFor(MessagePartList.class).put(part);
        }
    }

    /**
     * Returns null rather than an empty list when nothing overlaps, so callers must check for
     * null. Ranges that merely adjoin, such as [10,20] and [21,30], are not reported as
     * overlapping.
     */
    private static List<MessagePartList> combinPart(MessagePartList part){
        List<MessagePartList> modelList = StoreManager.getBoxStore().boxFor(MessagePartList.class).query()
                .equal(MessagePartList_.sid, part.sid).order(MessagePartList_.startID).build().find();
        List<MessagePartList> combinList = null;
        for(MessagePartList model:modelList){
            // Skips the stored record of the part itself when the part already has an id.
            if(part.id == model.id) {
                continue;
            }

            boolean canCombin = false;

            // This case counts an overlap when the part's start falls inside the stored range.
            if(part.startID >= model.startID && part.startID <= model.endID){
                canCombin = true;
            }

            if(model.startID  >= part.startID && model.endID <= part.startID){
                canCombin = true;
            }

            // This case counts an overlap when the part's end falls inside the stored range.
            if(part.endID >= model.startID && part.endID <= model.endID){
                canCombin = true;
            }

            // This case counts an overlap when the stored range's end falls inside the part. It
            // also catches a stored range that lies wholly inside the part, for example [12,18]
            // within [10,30].
            if(model.endID >= part.startID && model.endID <= part.endID){
                canCombin = true;
            }

            if(canCombin){
                if(combinList == null){
                    combinList = new LinkedList<>();
                }
                // contains compares by reference because the class defines no equals, so the part
                // is added only once however many ranges it overlaps.
                if(!combinList.contains(part)) {
                    combinList.add(part);
                }
                if(!combinList.contains(model)) {
                    combinList.add(model);
                }
            }
        }

        return combinList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getStartID() {
        return startID;
    }

    public void setStartID(long startID) {
        this.startID = startID;
    }

    public long getEndID() {
        return endID;
    }

    public void setEndID(long endID) {
        this.endID = endID;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
