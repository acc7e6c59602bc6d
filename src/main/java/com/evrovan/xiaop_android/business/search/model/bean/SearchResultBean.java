/*
 * Holds one search hit; its follow flag lives inside the optional data object.
 */
package com.evrovan.xiaop_android.business.search.model.bean;

public class SearchResultBean {
    // 基础字段
    public String irpath;
    public String ircode;
    public String irname;
    public String irdesc;

    public boolean irismb;
    // 公众号扩展字段
    public PubnoSearchData data;

    public boolean isPayAttention() {
        return data == null ? false : data.isPayAttention();
    }

    public void setPayAttention(boolean isPayAttention) {
        // Creates data on first write, so setting the flag works on hits without extension data;
        // reading treats missing data as not followed.
        if (data == null) {
            data = new PubnoSearchData();
        }
        data.setPayAttention(isPayAttention);
    }


}
