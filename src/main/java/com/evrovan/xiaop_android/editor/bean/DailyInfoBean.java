/*
 * Holds one report record as public fields filled from JSON by Gson, with a static parser that
 * falls back to a value the caller supplies and three predicates that read the type code.
 */
package com.evrovan.xiaop_android.editor.bean;

import com.google.gson.Gson;

/**
 * 简报信息
 */
public final class DailyInfoBean {
    /**
     * 简报ID
     */
    public long id;
    public String code;
    public String title;
    public long create_date;
    /**
     * 简报类型
     * 0：日; 1：周; 2：月
     */
    public int type;
    /**
     * 敏感级别
     */
    public int sec;
    /**
     * 简报摘要内容
     */
    public String descs;
    /**
     * moa消息摘要内容
     */
    public String moadescs;
    /**
     * 简报作者邮箱
     */
    public String owner;
    /**
     * 简报作者姓名
     */
    public String owner_name;
    /**
     * 简报作者电话
     */
    public String owner_tel;
    /**
     * 简报作者部门
     */
    public String owner_dept;
    /**
     * 简报作者部门ID
     */
    public String owner_deptid;
    /**
     * 简报作者的完整部门名称
     */
    public String owner_full_dept;
    /**
     * 简报作者的完整部门名称的部门ID
     */
    public String owner_full_dept_ids;

    /**
     * Parses str with Gson. A null result (Gson gives one for null or empty input) or any
     * exception leaves defaultValue as the return value, so the caller chooses the fallback, which
     * may itself be null.
     */
    public static DailyInfoBean getDailyInfo(String str, DailyInfoBean defaultValue){
        try {
            Gson gson = new Gson();
            DailyInfoBean info = gson.fromJson(str, DailyInfoBean.class);
            if(info != null){
                defaultValue = info;
            }
        }catch (Exception ioe){
        }
        return defaultValue;
    }

    /**
     * 简报类型 - 日报
     */
    public boolean isDayReport(){
        // Only the codes 0, 1 and 2 match a predicate; any other type value makes all three report
        // predicates return false.
        return type == 0;
    }

    /**
     * 简报类型 - 周报
     */
    public boolean isWeekReport(){
        return type == 1;
    }

    /**
     * 简报类型 - 月报
     */
    public boolean isMonthReport(){
        return type == 2;
    }
}
