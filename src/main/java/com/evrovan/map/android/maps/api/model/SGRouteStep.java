/*
 * Describes one step of a route: current and older description text, length, bound, turning point
 * index, road name, optional via POI, tagged index ranges and line geometry. Steps nest through
 * subSteps, which starts as an empty list rather than null, so children can be added through the
 * getter without calling the setter. setSubSteps replaces that list with whatever is passed, null
 * included. TagInfo is a static nested holder for a start index, an end index and a type code.
 */
package com.evrovan.map.android.maps.api.model;

import com.evrovan.map.android.maps.api.SGBound;
import com.evrovan.map.android.maps.api.SGLineString;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线步骤
 */
public final class SGRouteStep {
	
	private String oldDesc;	
	private String desc;//该航段的描述
	private int length;//该航段的长度
	private SGBound bound;
	private int turingPointIndex;
	/**
	 * Each step gets its own list, and getSubSteps returns this same instance, so changes made
	 * through it change the step.
	 */
	private List<SGRouteStep> subSteps = new ArrayList<SGRouteStep>();
	
	private String roadName;
	private SGPoi  viaPoi;
	/**
	 * Unlike subSteps, tags and the other object fields start null.
	 */
	private List<TagInfo> tags;
		
	private SGLineString lineString;
	
	public List<TagInfo> getTags() {
		return tags;
	}
	
	public void setTags(List<TagInfo> tags) {
		this.tags = tags;
	}
	
	public SGPoi getViaPoi() {
		return viaPoi;
	}
	
	public void setViaPoi(SGPoi viaPoi) {
		this.viaPoi = viaPoi;
	}
	
	/**
     * 获取该航段的长度
     * @return 
     */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
     * 获取旧版的该航段的描述
     * @return 
     */
	public String getOldDesc() {
		return oldDesc;
	}

	public void setOldDesc(String desc) {
		this.oldDesc = desc;
	}

	/**
     * 获取该航段的描述
     * @return 
     */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getTuringPointIndex() {
		return turingPointIndex;
	}

	public void setTuringPointIndex(int turingPointIndex) {
		this.turingPointIndex = turingPointIndex;
	}

	/**
     * 获取该航段对应的子航段集合
     * @return 
     */
	public List<SGRouteStep> getSubSteps() {
		return subSteps;
	}

	public void setSubSteps(List<SGRouteStep> subSteps) {
		this.subSteps = subSteps;
	}

	public SGBound getBound() {
		return bound;
	}

	public void setBound(SGBound bound) {
		this.bound = bound;
	}
	
	public SGLineString getLineString() {
		return lineString;
	}

	public void setLineString(SGLineString lineString) {
		this.lineString = lineString;
	}
	
	/**
	 * Holds an index range and a type code, each 0 until set.
	 */
	public static class TagInfo {
		private int startIndex;
		private int endIndex;
		private int tagType;
		
		public int getStartIndex() {
			return startIndex;
		}
		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}
		public int getEndIndex() {
			return endIndex;
		}
		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}
		public int getTagType() {
			return tagType;
		}
		public void setTagType(int tagType) {
			this.tagType = tagType;
		}		
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
}
