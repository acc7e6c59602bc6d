/*
 * Pairs the tip POIs with an offline flag; tips is null until setTips runs, and offline defaults
 * to false.
 */
package com.evrovan.map.android.maps.api.model;

import java.util.List;

/**
 * 返回的tip搜索结果
 */
public class SGTipsResult {

	private List<SGPoi> tips;
	private boolean offline;
	
	public List<SGPoi> getTips() {
		return tips;
	}

	public void setTips(List<SGPoi> tips) {
		this.tips = tips;
	}
	
	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
	
	
}
