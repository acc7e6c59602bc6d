/*
 * Rich message payload parsed from JSON, with text style ranges and operation items held as lists.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * styles: [],//一一对应效果范围及对应名称, Range
 * opitems: []//一一对应操作范围及对应名称,Range+opid
 * img: "",//图片链接
 * url: "",//链接地址
 * title: "",//标题
 * des: "",//详情
 * cts:0, //创建时间
 */
public class StylesBean {
    public String img;
    public long cts;
    public String des;
    public String title;
    public String url;

    public List<StylesChildBean> styles;
    public List<OpitemsBean> opitems;
    
    /**
     * Returns defaultOZ when Gson throws or returns null.
     */
    public static StylesBean getStylesBean(String oz, StylesBean defaultOZ){
        try {
            StylesBean item = new Gson().fromJson(oz, StylesBean.class);
            return item != null ? item : defaultOZ;
        } catch (Exception e) {
        }
        return defaultOZ;
    }
    
    
    /**
     * Both size getters treat a missing list as 0, so callers can loop without null checks.
     */
    public int getOpitemSize(){
        return opitems == null ? 0 : opitems.size();
    }
    
    public int getStyleSize(){
        return styles == null ? 0 : styles.size();
    }
    
}
