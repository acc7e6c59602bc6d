/*
 * Maps a message's JSON descs payload onto public fields that Gson fills by field name. The fields
 * cover jump targets, sender and receiver, activity details, thumbnail size, a nested calendar
 * notice and quoted-message data.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;

public class DescsBean {
    public String code;//要跳转的业务，如in,notice,bbs,workflow
    public String proclass;//跳转到各业务的子分类，如workflow业务中的审批申请业务
    public String actcode;//if refcode="notice",actcode=notice，取决于业务，如审批可以值为apply,imaccept等，notice业务中此值为空
    public String refpid;//如果proclass=workflow则pid=proid，审批申请的多条业务通过此字段区分
    public String pubid;//接收人id
    public String pubname;//接收人姓名
    public String title;//标题
    public String sendtime;//发送时间
    public String pubdescs;//接收人昵称

    public String sender;//发送人
    public String place;//地点
    public CalNotice notice;//日历功能、定时任务等通知消息
    public String actid;//活动id
    public String actlno;//活动编号
    public String uname;//用户姓名
    public String uid;//用户id
    public int w;//小图宽
    public int h;//小图高
    public String icon;//小图
    public String pubicon;//用户头像
    /**
     * actsts, actets, ucs, actStartTime, actEndTime, actplace and acttitle keep the spelling of
     * their JSON keys; renaming any field stops Gson from filling it.
     */
    public long actsts;
    public long actets;
    public boolean ucs;
    public long actStartTime;
    public long actEndTime;
    public String actplace;
    public int limitNo;//0不限制，其他表示报名人数限制设置
    public String acttitle;

    /**
     * Nested notice object for calendar and scheduled-task messages, filled from the notice key.
     */
    public static class CalNotice {
        public String summary;
        public String title;
        public int onguard;
        public long sendts;
    }

    public String refusername;//引用用户信息
    public String refpubname;//用户姓名
    public String refdescs;//被引用的信息
    public String refcode;
    public String comment;
    public String refuid;

    /**
     * Returns defaultValue on malformed JSON or a null Gson result; the exception is swallowed.
     */
    public static DescsBean getDescsBean(String descs, DescsBean defaultValue) {
        DescsBean descsBean = defaultValue;
        try {
            Gson gson = new Gson();
            DescsBean obj = gson.fromJson(descs, DescsBean.class);
            if (obj != null) {
                descsBean = obj;
            }
        } catch (Exception e) {
        }
        return descsBean;
    }

    public DescsBean() {
    }
}
