package com.evrovan.map.android.maps.api.model;

public class SGServiceInfo{

	private String name;
	/**
	 * Stays 0 until set, so 0 cannot tell "unset" apart from a real zero distance.
	 */
	private int disToEnd;
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the disToEnd
	 */
	public int getDisToEnd() {
		return disToEnd;
	}
	/**
	 * @param disToEnd the disToEnd to set
	 */
	public void setDisToEnd(int disToEnd) {
		this.disToEnd = disToEnd;
	}
	
	
}
