/*
 * Holds one search response page: the hit total, a term count and term range, a numeric index, and
 * the returned documents. Its snake-case fields are reached only through plain getters and
 * setters.
 */
package com.evrovan.xiaop_android.business.search.model.bean;

import java.util.List;

public class EsSearchResultListBean {
    private int total;
    private int terms_count;
    private List<String> terms_range;
    private int index;
    private List<EsSearchResultBean> doc;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTerms_count() {
        return terms_count;
    }

    public void setTerms_count(int terms_count) {
        this.terms_count = terms_count;
    }

    public List<String> getTerms_range() {
        return terms_range;
    }

    public void setTerms_range(List<String> terms_range) {
        this.terms_range = terms_range;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<EsSearchResultBean> getDoc() {
        return doc;
    }

    public void setDoc(List<EsSearchResultBean> doc) {
        this.doc = doc;
    }

    /**
     * Counts returned documents, giving 0 instead of failing when doc was never set.
     */
    public int getResultSize() {
        return doc == null ? 0 : doc.size();
    }
}
