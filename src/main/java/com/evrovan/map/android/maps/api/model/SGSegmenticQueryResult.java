/*
 * Carries a segmented query's outcome: a status code from the STATUS_ constants, an error text, a
 * POI list and alternative routes. Each SegmenticRoute holds a distance, a time, main road names,
 * a label and an ordered list of SegmenticFeature entries. All members are plain fields with
 * unchecked setters, so nothing ties the lists or the error text to the status value.
 */
package com.evrovan.map.android.maps.api.model;

import java.util.List;

public class SGSegmenticQueryResult {
	
	/**
	 * Values meant for SegmenticRoute.label, per its accessor docs; setLabel does not enforce
	 * them, so compare with equals rather than assume the label is one of these two.
	 */
	public static final String LABEL_RECOMMEND = "recommend";
	public static final String LABEL_CUSTOM = "custom";

	/**
	 * 请求成功.
	 */
	public static final int STATUS_SUCCESS = 0;
	
	/**
     * 需要用户确认多个POI.
     */
	public static final int STATUS_CONFIRM_POI = 1;
	
	/**
     * 失败.
     */
	public static final int STATUS_FAIL = 2;
	
	
	/**
	 * 不支持
	 */
	public static final int STATUS_NOSUPPORT = 3;
	
	/**
	 * 错误
	 */
	public static final int STATUS_ERROR = 4;
	
	/**
	 * 未知的POI
	 */
	public static final int STATUS_UNKNOW_POI = 5;

	private String error;
	/**
	 * Holds one of the STATUS_ codes 0 to 5 by convention only; it defaults to 0, which equals
	 * STATUS_SUCCESS, until setStatus runs.
	 */
	private int status;
	/**
	 * Both lists stay null until set and are stored and returned as the same references, so
	 * callers share them with this object.
	 */
	private List<SGPoi> pois;
	private List<SegmenticRoute> segmenticRoutes;


	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPois(List<SGPoi> pois) {
		this.pois = pois;
	}
	
	public List<SGPoi> getPois() {
		return pois;
	}
	
	public List<SegmenticRoute> getSegmenticRoutes(){
		return segmenticRoutes;
	}
	
	public void setSegmenticRoutes(List<SegmenticRoute> segmenticRoutes){
		this.segmenticRoutes = segmenticRoutes;
	}
	
	
	public static class SegmenticFeature{

		private int distance;
		private int time;
		private String name;
		private String position;
		private String type;
		
		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getPosition() {
			return position;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	
	}
	
	public static class SegmenticRoute {
		
		private int distance;
		private int time;
		private List<String> mainRoads;
		private String label; // 推荐、自定义
		private List<SegmenticFeature> features;
	
		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}
	
		public void setMainRoads(List<String> mainRoads) {
			this.mainRoads = mainRoads;
		}

		public List<String> getMainRoads() {
			return mainRoads;
		}
		/**
		 * @param label
		 * 推荐  ,  自定义， recommend   ,  custom
		 */
		public void setLabel(String label) {
			this.label = label;
		}
		/**
		 * @return 推荐  ,  自定义， recommend   ,  custom
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * The features field is reached only through setFetures and getFetures.
		 */
		public void setFetures(List<SegmenticFeature> fetures) {
			this.features = fetures;
		}

		public List<SegmenticFeature> getFetures() {
			return features;
		}
	}
}
