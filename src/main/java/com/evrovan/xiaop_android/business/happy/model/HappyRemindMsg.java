package com.evrovan.xiaop_android.business.happy.model;

/**
 * The msg JSON of a feed reminder. type: 1 comment, 2 praise/reward, 3 reply, 4 invitation to
 * answer, 5 feed notice. A reward (reward = 1) carries its amount and gift code; cmtid is the
 * comment the reminder points at.
 */
public class HappyRemindMsg {
    private int type;
    private String msg;
    private String refmsg;
    private float amount;
    private int reward;
    private String gcode;
    private int cmtid;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRefmsg() {
        return refmsg;
    }

    public void setRefmsg(String refmsg) {
        this.refmsg = refmsg;
    }

    public float getAmount() {
        return amount;
    }

    public int getReward() {
        return reward;
    }

    public String getGcode() {
        return gcode;
    }

    public int getCmtid() {
        return cmtid;
    }
}
