/*
 * Holds a conference-call invite carried as a message. It can be parsed from JSON or filled from a
 * room record via copy, and it answers whether the conference ended, how long it ran and whether
 * it started a day or more ago.
 */
package com.evrovan.xiaop_android.voip.bean;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;

/**
 * Model data
 */
public class CallConfInviteBean extends OzMessageBean {

    public String code;
    public String rid;
    public String owner;
    public String title;
    public String phonecall;
    public String pin;
    public long stime;
    public long etime;
    public int maxmb;

    /**
     * Returns a new instance parsed by Gson. When parsing throws or yields null, as for empty
     * input, it returns the given fallback unchanged, and that fallback object is never filled in.
     */
    public static CallConfInviteBean getCallConfInviteBean(String jsonDate, CallConfInviteBean jsonBean) {
        try {
            Gson gson = new Gson();
            CallConfInviteBean parsed = gson.fromJson(jsonDate, CallConfInviteBean.class);
            if (parsed != null) {
                jsonBean = parsed;
            }
        } catch (Exception e) {
        }
        return jsonBean;
    }

    /**
     * Copies nine room fields into this invite and returns this for chaining; a null room leaves
     * every field as it was.
     */
    public CallConfInviteBean copy(CallConfRoomBean bean) {
        if (bean != null) {
            this.code = bean.code;
            this.rid = bean.rid;
            this.owner = bean.owner;
            this.title = bean.title;
            this.stime = bean.stime;
            this.etime = bean.etime;
            this.pin = bean.pin;
            this.phonecall = bean.phonecall;
            this.maxmb = bean.maxmb;
        }
        return this;
    }

    /**
     * Ended means a positive end time not earlier than the start: stime 1000 with etime 0 gives
     * false, and etime 1500 gives true.
     */
    public boolean isEnd() {
        return etime >= stime && etime > 0;
    }

    public boolean isOver24Hour() {
        // 1000 * 3600 * 24 is 86,400,000, one day in milliseconds, and it fits in int before
        // widening to long.
        return AppEnvVars.getCalibrationTime() - stime >= 1000 * 3600 * 24;
    }

    public long getDuration() {
        return etime - stime;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("CallConfInviteBean").append("#").append(this.hashCode());
        result.append("[");
        result.append("code=").append(code);
        result.append(",rid=").append(rid);
        result.append(",owner=").append(owner);
        result.append(",title=").append(title);
        result.append(",phonecall=").append(phonecall);
        result.append(",stime=").append(stime);
        result.append(",etime=").append(etime);
        result.append("]");
        return result.toString();
    }
}
