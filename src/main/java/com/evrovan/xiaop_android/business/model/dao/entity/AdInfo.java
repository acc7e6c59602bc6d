package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.List;

/**
 * 广告位: an ad slot with its time window (sts..ets) and its images. Images parsed from the server
 * come as a plain list; images of a stored slot are the AdImg rows that point back to it.
 */
@Entity
public class AdInfo {
    /**
     * Set by AdInfoCursor.put when the entity is stored.
     */
    transient BoxStore __boxStore;

    @Id
    public long id;

    private String code;    // String 广告位Code
    private String title;   // String 广告位名称
    private String owner;   // String 创建人
    private int position;   // int 广告位位置
    private long cts;       // long 创建时间
    private long sts;       // long 开始时间
    private long ets;       // long 结束时间

    @Backlink(to = "adInfo")
    private List<AdImg> imgs = new ToMany<>(this, AdInfo_.imgs);

    public AdInfo() {
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getOwner() {
        return owner;
    }

    public int getPosition() {
        return position;
    }

    public long getCts() {
        return cts;
    }

    public long getSts() {
        return sts;
    }

    public long getEts() {
        return ets;
    }

    public List<AdImg> getImgs() {
        return imgs;
    }

    /**
     * 通过code查询广告位, null when there is none or on an error
     */
    public static AdInfo getAdInfoByCode(String code) {
        try {
            Box<AdInfo> box = StoreManager.getBoxStore().boxFor(AdInfo.class);
            return box.query().equal(AdInfo_.code, code).build().findFirst();
        } catch (Exception e) {
            SogouPlus.onException(e);
            return null;
        }
    }

    /**
     * 查询时间窗口包含ts的广告位, null when there is none or on an error
     */
    public static AdInfo getAdInfoByStartTimeAndEndTime(long ts) {
        try {
            Box<AdInfo> box = StoreManager.getBoxStore().boxFor(AdInfo.class);
            return box.query().lessOrEqual(AdInfo_.sts, ts).greaterOrEqual(AdInfo_.ets, ts)
                    .build().findFirst();
        } catch (Exception e) {
            SogouPlus.onException(e);
            return null;
        }
    }

    /**
     * 通过code查询广告位列表; an error gives an empty list
     */
    public static List<AdInfo> getAdInfoListByCode(String code) {
        try {
            Box<AdInfo> box = StoreManager.getBoxStore().boxFor(AdInfo.class);
            return box.query().equal(AdInfo_.code, code).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            return new java.util.LinkedList<>();
        }
    }

    /**
     * 返回新插入条目的id 否则为-1. The slot's images are pointed at it, so storing them afterwards
     * links them to this slot.
     */
    public static long addOrUpdateAdInfo(AdInfo adInfo) {
        try {
            Box<AdInfo> box = StoreManager.getBoxStore().boxFor(AdInfo.class);
            long result = box.put(adInfo);
            if (adInfo.imgs != null) {
                for (AdImg img : adInfo.imgs) {
                    img.adInfo.setTarget(adInfo);
                }
            }
            return result;
        } catch (Exception e) {
            SogouPlus.onException(e);
            return -1;
        }
    }

    /**
     * 通过code删除广告位 返回值是受影响的数目否则为-1
     */
    public static long removeAdInfoByCode(String code) {
        try {
            Box<AdInfo> box = StoreManager.getBoxStore().boxFor(AdInfo.class);
            return box.query().equal(AdInfo_.code, code).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            return -1;
        }
    }
}
