package com.evrovan.map.mobile.mapsdk.protocol.poi;

import com.evrovan.map.mobile.mapsdk.data.City;
import com.evrovan.map.protos.PoiSearchMessage;

import java.util.List;

/**
 * A recommendation next to the results (another city, keyword or route).
 */
public class RecommendInfo implements Cloneable, java.io.Serializable {

    @Override
    public RecommendInfo clone() {
        try {
            return (RecommendInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setCity(City city) {
        this.city = city;
    }


    private int resultCnt;
    private String startName;
    private String endName;
    private List<String> failSafeKeywords;
    private PoiSearchMessage.RecommendData.RecommendType recommendType;
    private PoiSearchMessage.RecommendData.FromtoType startType;
    private PoiSearchMessage.RecommendData.FromtoType endType;
    private City city;
    public int getResultCnt() {
        return resultCnt;
    }

    public void setResultCnt(int resultCnt) {
        this.resultCnt = resultCnt;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setFailSafeKeywords(List<String> failSafeKeywords) {
        this.failSafeKeywords = failSafeKeywords;
    }

    public void setRecommendType(PoiSearchMessage.RecommendData.RecommendType recommendType) {
        this.recommendType = recommendType;
    }

    public void setStartType(PoiSearchMessage.RecommendData.FromtoType startType) {
        this.startType = startType;
    }

    public void setEndType(PoiSearchMessage.RecommendData.FromtoType endType) {
        this.endType = endType;
    }

    public City getCity() {
        return city;
    }
}
