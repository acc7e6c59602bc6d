/*
 * Serializable holder for one red packet's details, passed between screens. The four is-methods
 * map the numeric status onto the states 0 to 3, and each returns false for any other value.
 */
package com.evrovan.xiaop_android.redpackage.bean;

import java.io.Serializable;

public class RedPackageInfoBean implements Serializable {
    public String code;
    public String uid;
    public String uname;
    public String descs;
    public int    type;
    /**
     * Id of the chat message that carries this packet; the open page uses it with a session id to
     * load that message.
     */
    public long   messageId;
    public int    status;// 0:支付未完成, 1:未被领取, 2:红包已经被领取完毕, 3:红包过期 其他 不明确
    public long   pts;
    public long   fts;
    public int    myamount;

    /**
     * 是否未支付
     */
    public boolean isNotPay() {
        return status == 0;
    }

    /**
     * 是否未领取完毕
     */
    public boolean isNotFinished() {
        return status == 1;
    }

    /**
     * 是否已领取完毕
     */
    public boolean isFinished() {
        return status == 2;
    }

    /**
     * 是否已过期
     */
    public boolean isOverDue() {
        return status == 3;
    }
}
