package com.evrovan.map.android.maps.api.model;

import java.util.List;

/**
 * POI查询结果
 */
public class SGPoiResult {
	
	/**
	 * Poi查询结果.可能为null。
	 */
	private List<SGPoi> pois;
	/**
	 * 查询的过滤条件
	 */
	private SGPoiFilter filter;
	
	
	/**
	 * 查询总页数
	 */
	private int pageCnt;

	/**
	 * 总查询结果个数
	 */
	private int resultCnt;

	/**
	 * 该城市是否被选中，即当前城市
	 */
	private boolean chosen;
	
	/**
	 *  离线/在线
	 */
	private boolean offline;
	
	/**
	 * throughInfo is null until set.
	 */
	private SGDivision throughInfo; //判定通过地

	/**
	 * 推荐城市
	 */
	private List<SGRecommendInfo> recommendInfo;

	/**
	 * 获取Poi查询结果.
	 * @return
	 */
	public List<SGPoi> getPois() {
		// May be null, so check before iterating.
		return pois;
	}

	/**
	 * 设置查询结果.
	 * @param pois
	 */
	public void setPois(List<SGPoi> pois) {
		this.pois = pois;
	}
	/**
	 * 获取查询结果的过滤条件
	 * @return
	 */
	public SGPoiFilter getFilter() {
		return filter;
	}
	/**
	 * 设置查询结果的过滤条件
	 * @param filter
	 */
	public void setFilter(SGPoiFilter filter) {
		this.filter = filter;
	}
	
	/**
	 * 获取查询总页数
	 * @return
	 */
	public int getPageCnt() { 
		// pageCnt and resultCnt are stored as given and are not derived from the pois list.
		return pageCnt;
	}
	
	/**
	 * 设置查询总页数
	 * @param pageCnt
	 */
	public void setPageCnt(int pageCnt){
		this.pageCnt = pageCnt;
	}

	/**
	 * 获取总查询结果个数
	 */
	public int getResultCnt() {
		return resultCnt;
	}

	/**
	 * 设置总查询结果个数
	 * @param resultCnt
	 */
	public void setResultCnt(int resultCnt) {
		this.resultCnt = resultCnt;
	}

	/**
	 * 该城市是否被选中，即当前城市
	 */
	public boolean isChosen() {
		return chosen;
	}

	/**
	 * 该城市是否被选中，即当前城市
	 * @param chosen
	 */
	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}
	
	/**
	 * 离线/在线标识，true:离线，false:在线
	 */
	public boolean isOffline() {
		// true means offline and false means online; the default is false.
		return offline;
	}
	
	/**
	 * 离线/在线标识，true:离线，false:在线
	 * @param offline
	 */
	public void setOffline(boolean offline) {
		this.offline = offline;
	}
    /**
     *  function:设置POI经过的市区县信息
     *  @param info  经过的区域对象
     */
	public void setThroughInfo(SGDivision info) {
		this.throughInfo = info;
	}
    /**
     *  function:获取POI经过的市区县信息
     *  @return 经过的区域对象
     */
	public SGDivision getThroughInfo() {
		return throughInfo;
	}

	public List<SGRecommendInfo> getRecommendInfo() {
		// Recommended cities, each with its own result count; null until set.
		return recommendInfo;
	}

	public void setRecommendInfo(List<SGRecommendInfo> recommendInfo) {
		this.recommendInfo = recommendInfo;
	}
}
