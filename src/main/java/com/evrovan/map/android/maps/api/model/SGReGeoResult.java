/*
 * Holds a single SGPoi in the pois field plus a list of nearby well-known POIs; both are null
 * until set.
 */
package com.evrovan.map.android.maps.api.model;

import java.util.List;

public class SGReGeoResult {
	private SGPoi pois;
	private List<SGPoi> recentFamousPois;//附近知名建筑
	
	public SGPoi getPois() {
		return pois;
	}
	public void setPois(SGPoi pois) {
		this.pois = pois;
	}
	public List<SGPoi> getRecentFamousPois() {
		return recentFamousPois;
	}
	public void setRecentFamousPois(List<SGPoi> recentFamousPois) {
		this.recentFamousPois = recentFamousPois;
	}
}
