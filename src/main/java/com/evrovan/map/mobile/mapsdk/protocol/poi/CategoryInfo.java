package com.evrovan.map.mobile.mapsdk.protocol.poi;

import java.util.List;

/**
 * How a POI search was understood: as a category search, with small points, city alias and query id.
 */
public class CategoryInfo {

    private boolean category;
    private boolean smallPoint;
    private String cityAlias;
    private String qid;
    private boolean useNewApi;
    public void setCategory(boolean category) {
        this.category = category;
    }

    public void setSmallPoint(boolean smallPoint) {
        this.smallPoint = smallPoint;
    }

    public void setCityAlias(String cityAlias) {
        this.cityAlias = cityAlias;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setUseNewApi(boolean useNewApi) {
        this.useNewApi = useNewApi;
    }
}
