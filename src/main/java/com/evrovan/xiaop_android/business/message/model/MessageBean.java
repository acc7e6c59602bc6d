/*
 * Wire form of a chat message with short field names. createSendMsgBean starts outgoing messages,
 * addTo and addAt collect uids without repeats, and toMessage converts to the stored Message
 * entity, serialising oz and the mention list to JSON. The dp value is read as a bit mask.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.LinkedList;
import java.util.List;

/**
 * message 数据类
 */
public class MessageBean {

    /**
     * Recipient uids; null until the first addTo or setTo.
     */
    private List<String> to;
    private Long id;
    private String sid;
    /**
     * 发送方uid
     */
    private String fr;
    /**
     * 消息类型 : 0（Text），10（Text，网页链接），1000（Image），2000（Video），3000（Voice），4000（文件），5000（Location），6000（名片），8000：红包，10000（Image，图文明信片），50000（动画表情），60000（代办），21000（充值，扣款，红包），70000，75000（会议邀请），76000（新版会议室预订）77000（考勤），其他：不认识，自定义拓展
     */
    private int tp;
    /**
     * 消息状态 : 发送者状态（1：等待发送，2：待发送，3：已发送，4：发送出错，5：已读，6：已收到，receipt待定），接收者状态（1：未读，2：已读，receipt待定）
     */
    private int s;
    /**
     * 原始内容(根据tp不同，灵活变化,详见文档)
     */
    private String m;
    /**
     * 发送方名称
     */
    private String fn;
    private String nn;
    private long ts;
    /**
     * Kept as an untyped object so any payload bean can be attached; toMessage stores it as JSON.
     */
    private Object oz;
    // AT信息："key:at" : "uid数组","key:pubid" : "pubid""txt:互动通用文本"
    private List<String> at;
    /**
     * 业务DP信息
     */
    private int dp;

    private int v;//oz里的version
    
    /**
     * Starts an outgoing message in status 2, stamped with the calibrated clock. From msg only the
     * body text and the mention list are taken, and a null msg leaves both unset. An empty to adds
     * no recipient.
     */
    public static MessageBean createSendMsgBean(String uid, String userName, String to, Message msg) {
        MessageBean messageBean = new MessageBean();
        messageBean.setFr(uid);
        messageBean.setFn(userName);
        messageBean.addTo(to);
        messageBean.setS(2);
        messageBean.setTs(GlobalVars.getCalibrationTime());
        if (msg != null) {
            messageBean.setM(msg.getM());
            messageBean.setAt(msg.getAtList());
        }
        return messageBean;
    }

    /**
     * Unboxes id, so it throws NullPointerException while id is still null; toMessage reads the
     * field directly instead.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getNn() {
        return nn;
    }

    public void setNn(String nn) {
        this.nn = nn;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public Object getOz() {
        return oz;
    }

    public void setOz(Object oz) {
        this.oz = oz;
    }

    public List<String> getAt() {
        return at;
    }

    public void setAt(List<String> at) {
        this.at = at;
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

    public List<String> getTo() {
        return to;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }

    /**
     * Ignores null or empty uids, creates the list lazily, and keeps insertion order while
     * skipping repeats. addAt below follows the same rules.
     */
    public void addTo(String toUid) {
        if (!TextUtils.isEmpty(toUid)) {
            if (to == null) {
                to = new LinkedList<>();
            } else if (to.contains(toUid)) {
                // 已存在则不重复添加
                return;
            }
            to.add(toUid);
        }
    }

    public void addAt(String atUid) {
        if (!TextUtils.isEmpty(atUid)) {
            if (at == null) {
                at = new LinkedList<>();
            } else if (at.contains(atUid)) {
                // 已存在则不重复添加
                return;
            }
            at.add(atUid);
        }
    }

    /**
     * The server id is copied only when id was set. oz and at go through Gson, so a null value is
     * stored as the JSON text null, not as a null field.
     */
    public Message toMessage() {
        Gson gson = new Gson();
        Message msg = new Message();
        if(this.id != null){
            msg.setServerId(this.id);
        }
        msg.setFr(fr);
        msg.setTp(tp);
        msg.setS(s);
        msg.setM(m);
        msg.setFn(fn);
        msg.setNn(nn);
        msg.setTs(ts);
        msg.setOz(gson.toJson(oz));
        msg.setAt(gson.toJson(at));
        msg.setSid(sid);
        msg.setTo(to);

        return msg;
    }

    /* ----------------业务 dp--------------- */

    public int getDp() {
        return dp;
    }

    public void setDp(int dp) {
        this.dp = dp;
    }

    /**
     * Any non-zero flag value counts.
     */
    public boolean hasDP() {
        return dp != 0;
    }

    /**
     * Tests bit value 4: dp 6 (binary 110) gives true, dp 3 (binary 011) gives false.
     */
    public boolean isAndroidDP() {
        return (dp & 4) == 4;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }
    
}
