package com.evrovan.map.mobile.mapsdk.protocol.tips;

import java.util.List;

/**
 * Input suggestions for a keyword.
 */
public class TipsQueryResult extends com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryResult {
    private static final long serialVersionUID = 1L;

    private TipsQueryParams request;

    public TipsQueryResult() {
    }

    public TipsQueryResult(int status, String info) {
        super(status, info);
    }

    public TipsQueryParams getRequest() {
        return request;
    }

    public void setRequest(TipsQueryParams request) {
        this.request = request;
    }


    private List<TipsInfo> tips;
    public List<TipsInfo> getTips() {
        return tips;
    }

    public void setTips(List<TipsInfo> tips) {
        this.tips = tips;
    }
}
