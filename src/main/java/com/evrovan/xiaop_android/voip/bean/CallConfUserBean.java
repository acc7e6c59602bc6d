package com.evrovan.xiaop_android.voip.bean;

import com.google.gson.Gson;

/**
 * Model data
 */
public class CallConfUserBean {

    public long id;                    //Long 是 房间id
    public long vid;                //Long 是 会议用户id
    public String rid;                //String 是 房间号
    public String uid;                //String 是 工号
    public String uname;            //String 是 与会者名字
    public String voipno;            //String 是 与会者在voip服务端的id
    public String bno;                //String 是 会议接入号码
    /**
     * Defaults to 1, so beans from either constructor count as joined. Gson uses the no-arg
     * constructor here, so JSON without a status also keeps 1.
     */
    public int status = 1;            //Integer 是 用户状态(1:正常, 2:退出, 3超时)
    public int stp;                    //Integer 是 通话类型 (7手机)
    public int role;                //Integer 是 角色
    public long lts;                //Long 是 更新时间戳
    public long cts;                //Long 是 创建时间

    /**
     * Returns the passed jsonBean when jsonDate fails to parse or parses to null.
     */
    public static CallConfUserBean getCallConfUserBean(String jsonDate, CallConfUserBean jsonBean) {
        try {
            Gson gson = new Gson();
            CallConfUserBean parsed = gson.fromJson(jsonDate, CallConfUserBean.class);
            if (parsed != null) {
                jsonBean = parsed;
            }
        } catch (Exception e) {
        }
        return jsonBean;
    }

    public CallConfUserBean() {
    }

    /**
     * Leaves status at 1 and all ids and timestamps at zero.
     */
    public CallConfUserBean(String uid, String uname) {
        this.uid = uid;
        this.uname = uname;
    }

    public boolean isJoinStatus() {
        return status == 1;
    }

    public boolean isExitStatus() {
        return status == 2;
    }

    public boolean isTimeoutStatus() {
        return status == 3;
    }

    /**
     * stp 7 marks a mobile call per the field note. Every other value returns false.
     */
    public boolean isMobile() {
        return stp == 7;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("CallConfUserBean").append("#").append(this.hashCode());
        result.append("[");
        result.append("id=").append(id);
        result.append(",vid=").append(vid);
        result.append(",voipno=").append(voipno);
        result.append(",uid=").append(uid);
        result.append(",uname=").append(uname);
        result.append(",role=").append(role);
        result.append(",rid=").append(rid);
        result.append(",status=").append(status);
        result.append("]");
        return result.toString();
    }
}
