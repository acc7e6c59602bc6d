/*
 * Carries the reply to a POI search: the request params, POI results, recommendation lists, bus
 * lines, a simplified result, a RegretStruct, a category filter list, a process id and two flags.
 * clone copies the request, POI results, each recommendation and the simplified result, and shares
 * every other reference with the original. The getters for recommendations and lines return
 * read-only views, and getRequest returns a copy. isNull decides whether the reply holds any POI,
 * recommendation or line data.
 */
package com.evrovan.map.mobile.mapsdk.protocol.poi;

import com.evrovan.map.mobile.mapsdk.data.BusLine;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POI查询结果类
 *
 */
public final class PoiQueryResult extends AbstractQueryResult {
    
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 查询条件
     */    
    private PoiQueryParams mRequest;
    
    /**
     * 查询到的poi集合
     */
    private PoiResults mPoiResults;
    
    /**
     * 推荐poi集合
     */
    private List<RecommendInfo> mRecommendResults;
    
    /**
     * 推荐数据集合
     */
    private List<RecommendInfo> mRecommendData;
    
    /**
     * 公交线路集合
     */
    private List<BusLine> mLines;
    
    /**
     * 简单poi结果
     */
    private SmallPoiQueryResult mSmallPoiQueryResult = null;
    /**
     * The RegretStruct is shared by reference between a result and its clones.
     */
    private RegretStruct mRegretStruct = null;
    private List<String> listCateFilt = null;
    /**
     * Starts as an empty string, so getProcessID returns "" rather than null until it is set.
     */
    private String mProcessID = "";
    
	/**
	 * New results count as online results by default, and as not a division city.
	 */
	private boolean isOnLineResult  = true;
	private boolean isDivisionCity = false;
    /**
     * 构造方法
     */
    public PoiQueryResult() {
    }
    
    /**
     * 构造方法
     * @param status 错误代码
     * @param info 错误描述
     */
    public PoiQueryResult(int status, String info) {
        super(status, info);
    }

    /**
     * 克隆方法
     */
    public PoiQueryResult clone() {
        // super.clone gives the starting copy; the steps below replace only the request, POI
        // results, recommendation results and simplified result with copies. mRecommendData,
        // mLines and listCateFilt still point to the same lists as the original.
        PoiQueryResult queryResult = (PoiQueryResult)super.clone();
        if (mRequest != null) {
            queryResult.mRequest = mRequest.clone();
        }
        if (mPoiResults != null) {
            queryResult.mPoiResults = mPoiResults.clone();
        }
        if (mRecommendResults != null) {
            // The new list is sized to the source and each entry is cloned, so changing an item in
            // the copy leaves the original's items unchanged.
            queryResult.mRecommendResults = new ArrayList<RecommendInfo>(mRecommendResults.size());
            for (RecommendInfo recommendInfo: mRecommendResults) {
                queryResult.mRecommendResults.add(recommendInfo.clone());
            }
        }
        if (mSmallPoiQueryResult != null) {
        	queryResult.mSmallPoiQueryResult = mSmallPoiQueryResult.clone();
        }
        // The reference itself is assigned, so the clone and the original share one RegretStruct.
        if (mRegretStruct != null) {
        	queryResult.mRegretStruct = mRegretStruct;
        }
        queryResult.isOnLineResult =isOnLineResult;
        return queryResult;
    }
    
    /**
     * 获取查询参数方法
     * @return 查询参数实例
     */
    public PoiQueryParams getRequest() {
        // Returns a new clone on each call; null when no request was set.
        return mRequest == null ? null : mRequest.clone();
    }
    
    /**
     * 设置查询参数方法
     * @param _queryParam 查询参数实例
     */
    public void setRequest(PoiQueryParams _queryParam) {
        mRequest = _queryParam;
    }

    /**
     * 获取POI结果数据方法
     * @return POI结果数据
     */
    public PoiResults getPoiResults() {
        return mPoiResults;
    }
    
    public Poi getPoiData(int index){
    	// Returns null when there are no results, no list, or the index is past the end; with
    	// three POIs, index 2 returns the last one and index 3 returns null.
    	if(getPoiResults()!=null && getPoiResults().getPoiDatas()!=null && getPoiResults().getPoiDatas().size()>index){
    		return getPoiResults().getPoiDatas().get(index);
    	}
    	return null;
    }

    /**
     * 设置POI结果数据方法
     * @param _poiResults POI结果数据
     */
    public void setPoiResults(PoiResults _poiResults) {
        mPoiResults = _poiResults;
    }
    
    /**
     * 获取推荐POI结果数据方法
     * @return 推荐POI结果数据
     */
    public List<RecommendInfo> getRecommendResults() {
        // The view cannot be modified, but the setter keeps the caller's list itself, so later
        // changes to that list still show through.
        return mRecommendResults == null ? null : Collections.unmodifiableList(mRecommendResults);
    }

    /**
     * 设置推荐POI结果数据方法
     * @param _recommendResults 推荐POI结果数据
     */
    public void setRecommendResults(List<RecommendInfo> _recommendResults) {
        mRecommendResults = _recommendResults;
    }

    /**
     * @return the mRecommendData
     */
    public List<RecommendInfo> getmRecommendData() {
        // Unlike the other list getters, this returns the stored list itself, which callers can
        // modify.
        return mRecommendData;
    }

    /**
     * @param _recommendData the mRecommendData to set
     */
    public void setmRecommendData(List<RecommendInfo> _recommendData) {
        this.mRecommendData = _recommendData;
    }

    /**
     * 获取公交线路方法
     * @return 公交线路集合
     */
    public List<BusLine> getLines() {
        // Read-only view over the same list given to setLines; null when no lines were set.
        return mLines == null ? null : Collections.unmodifiableList(mLines);
    }

    /**
     * 设置公交线路方法
     * @param _lines 公交线路集合
     */
    public void setLines(List<BusLine> _lines) {
        mLines = _lines;
    }

    public String getProcessID() {
        return mProcessID;
    }
    
    protected void setProcessID(String _url) {
        this.mProcessID = _url;
    }
    
    public boolean isNull(){
    	// True when StringUtils2.isNull holds for the POI results and each of the recommendation
    	// and line lists is isNull or has size 0. The simplified result, mRecommendData and the
    	// category filter list play no part in this check.
    	return StringUtils2.isNull(mPoiResults) && 
    			(StringUtils2.isNull(mRecommendResults) || mRecommendResults.size()==0) &&
    			(StringUtils2.isNull(mLines) || mLines.size()==0);
    }

	public boolean isOnLineResult() {
		return isOnLineResult;
	}

	public void setOnLineResult(boolean isOnLineResult) {
		this.isOnLineResult = isOnLineResult;
	}

	public SmallPoiQueryResult getmSmallPoiQueryResult() {
		return mSmallPoiQueryResult;
	}

	public void setmSmallPoiQueryResult(SmallPoiQueryResult mSmallPoiQueryResult) {
		this.mSmallPoiQueryResult = mSmallPoiQueryResult;
	}

	public RegretStruct getRegretStruct() {
		return mRegretStruct;
	}

	public void setRegretStruct(RegretStruct mRegretStruct) {
		this.mRegretStruct = mRegretStruct;
	}

	public boolean isDivisionCity() {
		return isDivisionCity;
	}

	public void setDivisionCity(boolean isDivisionCity) {
		this.isDivisionCity = isDivisionCity;
	}

	public List<String> getListCateFilt() {
		return listCateFilt;
	}

	public void setListCateFilt(List<String> listCateFilt) {
		this.listCateFilt = listCateFilt;
	}
    
}
