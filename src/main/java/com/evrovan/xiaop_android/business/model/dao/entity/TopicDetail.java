/*
 * Stores one record per sid in the local ObjectBox store and offers static helpers to write, look
 * up and delete such records by sid. A record is filled either through the full constructor or by
 * copying from a GroupDetailBean or a PubnoDetailBean.Data. Both copy methods return the same
 * object, so the result can go straight into addOrUpdateTopicDetail. The store assigns id on the
 * first put, and after that a put of the same object replaces its stored row. Every helper catches
 * its own exceptions and reports them, so callers get null or -1 instead of a throw.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.model.bean.PubnoDetailBean;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;
import io.objectbox.query.Query;

import java.util.List;

@Entity
public class TopicDetail {

    /**
     * Zero means the object is not yet stored. The cursor writes the assigned id back here on put,
     * so later puts of the same object update that row.
     */
    @Id
    public long id;
    /**
     * Indexed for the by-sid queries below and unique, so at most one stored row has a given sid.
     * Putting a new object (id 0) whose sid already exists fails the constraint.
     */
    @Index @Unique
    private String sid;
    private int apns;
    private int mbct;
    private boolean ismb;
    private String name;
    private String desc;
    private String owner;
    private long ctime;
    private String path;
    private int ecs;
    private int qtype;
    public int type;//账号类型
    public int ctype;//账号类别
    public int vtype;//认证类型
    public int stype;//订阅号/服务号
    public String pubid;
    private String notice;
    private long noticeTime;
    /**
     * Set only through setLts; neither the constructor nor either copy method touches it.
     */
    private long lts;

    /**  添加或者更新单个TopicDetail  */
    public static void addOrUpdateTopicDetail(final TopicDetail mTopicDetail) {
        try {
            final Box<TopicDetail> boxTopicDetail = StoreManager.getBoxStore().boxFor(TopicDetail.class);
            // Runs the put inside a write transaction. Any failure, such as a unique sid clash,
            // lands in the catch; then nothing is stored and the caller is not told.
            StoreManager.getBoxStore().runInTx(() -> boxTopicDetail.put(mTopicDetail));
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**  根据sid获取TopicDetail  */
    public static TopicDetail getSingleTopicDetailBySid(String sid){
        TopicDetail topicDetail = null;
        try {
            Box<TopicDetail> boxTopicDetail = StoreManager.getBoxStore().boxFor(TopicDetail.class);
            Query<TopicDetail> query = boxTopicDetail.query()
                    .equal(TopicDetail_.sid, sid)
                    .build();
            List<TopicDetail> topicDetailList = query.find();
            // Because sid is unique, the list holds zero or one entry. With none, or after an
            // exception, the method returns null, so callers must check for null.
            if(topicDetailList.size() > 0)
                topicDetail = topicDetailList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return topicDetail;
    }

    /**  根据sid删除TopicDetail  */
    public static long removeTopicDetailBySid(final String sid) {
        long result;
        try {
            Box<TopicDetail> boxTopicDetail = StoreManager.getBoxStore().boxFor(TopicDetail.class);
            Query<TopicDetail> query = boxTopicDetail.query()
                    .equal(TopicDetail_.sid, sid)
                    .build();
            // Returns the number of removed rows. That is 0 when no row has this sid and at most 1
            // given the unique index; -1 comes only from the exception path.
            result = query.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = -1;
        }
        return result;
    }

    /**
     * Leaves id at 0, so the next put inserts a row, and leaves notice, noticeTime and lts at
     * their defaults.
     */
    public TopicDetail(String sid,int apns, int mbct, boolean ismb, String name, String desc, String owner, long ctime, String path, int ecs,int qtype,int type,int ctype,int vtype,int stype,String pubid) {
        this.sid = sid;
        this.apns=apns;
        this.mbct = mbct;
        this.ismb = ismb;
        this.name = name;
        this.desc = desc;
        this.owner = owner;
        this.ctime=ctime;
        this.path=path;
        this.ecs=ecs;
        this.qtype=qtype;
        this.type=type;
        this.ctype=ctype;
        this.vtype=vtype;
        this.stype=stype;
        this.pubid=pubid;
    }

    public TopicDetail() {
    }

    /**  从GroupDetailBean拷贝全部信息然后转为TopicDetail  */
    public TopicDetail copyFullGroupDetail(GroupDetailBean groupDetailBean) {
        // A null bean leaves the object unchanged. The copy overwrites every field it sets,
        // including sid, but keeps id, lts, type, ctype, vtype, stype and pubid. Copying into an
        // object loaded from the store therefore keeps its row id, and the next put updates that
        // row.
        if (groupDetailBean != null) {
            sid = groupDetailBean.getSid();
            ismb = groupDetailBean.ismb();
            desc = groupDetailBean.getDescs();
            owner = groupDetailBean.getOwner();
            ctime = groupDetailBean.getCtime();
            path = groupDetailBean.getPath();
            ecs = groupDetailBean.getEcs();
            qtype = groupDetailBean.getQtype();
            name = groupDetailBean.getName();
            mbct = groupDetailBean.getMbct();
            apns = groupDetailBean.getApns();
            notice = groupDetailBean.getAnnouncement();
            noticeTime = groupDetailBean.getAnnouncetime();
        }
        return this;
    }
    public TopicDetail copyFullPubnoDetail(PubnoDetailBean.Data pubDetailBean) {
        // sid, owner, mbct, ecs, qtype, notice and noticeTime keep whatever they held before,
        // which on a fresh object means null or 0. A null bean changes nothing.
        if (pubDetailBean != null) {

            // The flag is inverted into apns: allowpns true stores 0, and false stores 1.
            setApns(pubDetailBean.allowpns? 0:1);
            setIsmb(pubDetailBean.ismember);
            setName(pubDetailBean.name);
            setDesc(pubDetailBean.descs);
            setCtime(pubDetailBean.ctime);
            setPath(pubDetailBean.path);
            setPubid(pubDetailBean.pubid);
            setType(pubDetailBean.type);
            setCtype(pubDetailBean.ctype);
            setVtype(pubDetailBean.vtype);
            setStype(pubDetailBean.stype);
        }
        return this;
    }


    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public String getSid() { return sid;}
    public void setSid(String sid) { this.sid = sid;}

    public int getApns() {
        return apns;
    }

    public void setApns(int apns) {
        this.apns = apns;
    }

    public int getMbct() {
        return mbct;
    }

    public void setMbct(int mbct) {
        this.mbct = mbct;
    }

    public boolean getIsmb() { return ismb; }
    public void setIsmb(boolean ismb) { this.ismb = ismb; }


    public String getName() { return name; }
    public void setName(String name) { this.name = name; }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getEcs() {
        return ecs;
    }

    public void setEcs(int ecs) {
        this.ecs = ecs;
    }
    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public long getLts() {
        return lts;
    }

    public void setLts(long lts) {
        this.lts = lts;
    }
}
