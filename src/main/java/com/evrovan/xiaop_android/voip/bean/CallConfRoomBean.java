/*
 * Models a conference room with its member list, parsed from JSON by Gson. It answers whether the
 * conference has ended and whether the current user is among the members.
 */
package com.evrovan.xiaop_android.voip.bean;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.List;

/**
 * Model data
 */
public class CallConfRoomBean {

    public long id;                //Long 是 房间id
    public String code;            //String 是 员工号
    public String rid;            //String 是 房间号
    public String pin;            //String 是 会议PIN码
    public String owner;        //String 是 创建者(会议主持人)
    public String title;        //String 是 会议标题
    public long stime;            //Long 是 开始时间 servertime
    public long etime;            //Long 是 结束时间  servertime
    public int maxmb;            //integer 是 会议最大与会数
    public long ts;                //Long 是 更新时间戳
    public String sid;            //String 否 会议在VOIP服务端的id
    public String phonecall;    //String 是 接入号码
    public List<CallConfUserBean> members;

    /**
     * Yields a fresh parsed room, and falls back to the passed object when Gson throws or returns
     * null.
     */
    public static CallConfRoomBean getCallConfRoomBean(String jsonDate, CallConfRoomBean jsonBean) {
        try {
            Gson gson = new Gson();
            CallConfRoomBean parsed = gson.fromJson(jsonDate, CallConfRoomBean.class);
            if (parsed != null) {
                jsonBean = parsed;
            }
        } catch (Exception e) {
        }
        return jsonBean;
    }

    /**
     * Same end rule as the invite: etime must be positive and at least stime.
     */
    public boolean isEnd() {
        return etime >= stime && etime > 0;
    }

    /**
     * Walks members in order and stops at the first whose uid GlobalVars.isMySelf accepts; a null
     * or empty list gives false.
     */
    public boolean containMine() {
        boolean containMine = false;
        if (members != null && members.size() != 0) {
            for (CallConfUserBean bean : members) {
                if (GlobalVars.isMySelf(bean.uid)) {
                    containMine = true;
                    break;
                }
            }
        }
        return containMine;
    }

    /**
     * Leaves out pin, maxmb, ts and members, so the logged output does not show the member list.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("CallConfRoomBean").append("#").append(this.hashCode());
        result.append("[");
        result.append("id=").append(id);
        result.append(",code=").append(code);
        result.append(",rid=").append(rid);
        result.append(",owner=").append(owner);
        result.append(",title=").append(title);
        result.append(",phonecall=").append(phonecall);
        result.append(",sid=").append(sid);
        result.append(",stime=").append(stime);
        result.append(",etime=").append(etime);
        result.append("]");
        return result.toString();
    }
}
