package com.evrovan.xiaop_android.business.search.model.bean;

import java.util.List;

/**
 * One full-text (ES) search hit: a service-account article, a Happy post or a forum post,
 * told apart by type.
 */
public class EsSearchResultBean {
    private String type;
    private String code;
    private String path;
    private String name;
    private String title;
    private String descs;
    private String summary;
    private String pubid;
    private String pubname;
    private String rurl;
    private String gname;
    private List<String> imgs;
    private long ts;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescs() {
        return descs;
    }

    public String getSummary() {
        return summary;
    }

    public String getPubid() {
        return pubid;
    }

    public String getPubname() {
        return pubname;
    }

    public String getRurl() {
        return rurl;
    }

    public String getGname() {
        return gname;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public long getTs() {
        return ts;
    }
}
