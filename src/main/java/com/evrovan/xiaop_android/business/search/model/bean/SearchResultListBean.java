package com.evrovan.xiaop_android.business.search.model.bean;

import java.util.List;

/**
 * One group of server search results: its category type, its order index, the hits and whether
 * more pages exist.
 */
public class SearchResultListBean {
    private String type;
    private int index;
    private boolean ismore;
    private List<SearchResultBean> docs;

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public boolean ismore() {
        return ismore;
    }

    public List<SearchResultBean> getDocs() {
        return docs;
    }

    public int getResultSize() {
        return docs == null ? 0 : docs.size();
    }
}
