/*
 * ObjectBox entity for one advertising-slot image, linked to its AdInfo through a to-one relation.
 * The two static helpers get the box from StoreManager's shared store and either remove every
 * image with a given code or put one image. On any exception they report it to
 * SogouPlus.onException and return -1, which also covers the case where getBoxStore returns null.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.query.Query;
import io.objectbox.relation.ToOne;

/**
 * 广告位图片
 */
@Entity
public class AdImg {
    /**
     * ObjectBox sets this when the entity is put or read, and the ToOne relation needs it to load
     * and save its target.
     */
    transient BoxStore __boxStore;

    /**
     * Zero marks an object not yet stored; put assigns a new id, while a nonzero id makes put
     * overwrite that row.
     */
    @Id
    public long id;
    public ToOne<AdInfo> adInfo = new ToOne<>(this, AdImg_.adInfo);

    private String code;  // String 广告位图片Code
    private String img;   //String 图片地址
    private String descs; //String 描述
    private int atp;      // int 页面类型 1-跳转外链，2-跳转专题
    private String action;//String 页面路径
    private int duration; //int 广告页面展示期限，单位为秒
    private int mdct;     //int 广告曝光次数上限
    private int aid;      //int  广告id，唯一标识，同一个广告位包含的广告不重复
    private long ts;      //long 广告的使用时间戳（入库）

    /**
     * Leaves id at 0, so passing the result to addOrUpdateAdImg inserts a new row.
     */
    public AdImg(String code, String img, String descs, int atp, String action, int duration, int mdct, int aid, long ts) {
        this.code = code;
        this.img = img;
        this.descs = descs;
        this.atp = atp;
        this.action = action;
        this.duration = duration;
        this.mdct = mdct;
        this.aid = aid;
        this.ts = ts;
    }

    public AdImg() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ToOne<AdInfo> getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(ToOne<AdInfo> adInfo) {
        this.adInfo = adInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public int getAtp() {
        return atp;
    }

    public void setAtp(int atp) {
        this.atp = atp;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMdct() {
        return mdct;
    }

    public void setMdct(int mdct) {
        this.mdct = mdct;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * 通过code删除广告数据  返回值是受影响的数目否则为-1 上传出的错误
     *
     * @param code
     * @return
     */
    public static long removeAdImgByCode(String code) {
        try {
            Box<AdImg> boxAdImg = StoreManager.getBoxStore().boxFor(AdImg.class);
            // Matches code exactly, and every match is removed, so three rows with code A return 3
            // and no match returns 0.
            Query<AdImg> query = boxAdImg.query().equal(AdImg_.code, code).build();
            try {
                long result = query.remove();
                return result;
            } finally {
                // Closing in finally frees the native query even when remove throws; the exception
                // still reaches the outer catch.
                query.close();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            return -1;
        }
    }

    /**
     * 返回新插入条目的id 否则为-1 上传出的错误
     *
     * @param adImg
     * @return
     */
    public static long addOrUpdateAdImg(AdImg adImg) {
        try {
            Box<AdImg> boxAdImg = StoreManager.getBoxStore().boxFor(AdImg.class);
            // Returns the id of the stored row: the new id for an insert, or the existing id for
            // an update.
            long result = boxAdImg.put(adImg);
            return result;
        } catch (Exception e) {
            SogouPlus.onException(e);
            return -1;
        }
    }
}
