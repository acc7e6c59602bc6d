/*
 * Serializes one route, held in mRouteBasic, into a bracketed text array by appending fields in a
 * fixed order to a single StringBuilder. dumpData() writes the route-level fields and hands each
 * nested object to a private append helper, which writes that object's own brackets and inner
 * commas; the caller writes the commas between objects. A reader of the output has to follow this
 * exact field order.
 */
package com.evrovan.map.mobile.locationnavidata;

public class NaviData {
	/**
	 * 基本的路线数据
	 */
	public NaviRouteBasic mRouteBasic = null;

	/**
	 * 序列化对象
	 * 
	 * @return json字符串
	 */
	public String dumpData() {
		// With no route the result is an empty string rather than an empty array.
		if(mRouteBasic == null){
			return "";
		}
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[");
		strBuilder.append(formatString(mRouteBasic.mRouteID)).append(",");
		strBuilder.append(formatString(mRouteBasic.mDataVersion)).append(",");
		// route point
		if (mRouteBasic.mPoints != null) {
			boolean isFirst = true;
			strBuilder.append("[");
			for (NaviRouteJunction point : mRouteBasic.mPoints) {
				strBuilder.append((isFirst ? "" : ",")); // 解决,[0,1,2,]识别不了的问题
				appendNaviRouteJunection(strBuilder, point);
				isFirst = false;
			}
			strBuilder.append("]");
		}
		strBuilder.append(",");
		// route link
		if (mRouteBasic.mLinks != null) {
			boolean isFirst = true;
			strBuilder.append("[");
			for (NaviRouteLink link : mRouteBasic.mLinks) {
				strBuilder.append((isFirst ? "" : ",")); // 解决,[0,1,2,]识别不了的问题
				appendNaviRouteLink(strBuilder, link);
				isFirst = false;
			}
			strBuilder.append("]");
		}
		strBuilder.append(",");
		strBuilder.append(mRouteBasic.mTimeCost).append(",");
		strBuilder.append(mRouteBasic.mDistance).append(",");
		appendNaviLinkKey(strBuilder, mRouteBasic.mFirstLinkKey);
		strBuilder.append(",");
		appendNaviLinkKey(strBuilder, mRouteBasic.mLastLinkKey);
		strBuilder.append(",");
		// The boolean is written as 1 or 0 here, while isSameRoad in a link is written as true or
		// false.
		strBuilder.append(mRouteBasic.mIsFirstBothWay ? 1 : 0).append(",");
		appendNaviLink(strBuilder, mRouteBasic.mFullInitLinkInfo);
		strBuilder.append(",");
		appendNaviRouteLink(strBuilder, mRouteBasic.mFullInitRouteLink);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	/**
	 * A null junction writes nothing while the caller still emits its comma, so a point list of
	 * null then (3,4) becomes [,[3,4]].
	 */
	private void appendNaviRouteJunection(StringBuilder strBuilder, NaviRouteJunction junction) {
		if (junction == null) {
			return;
		}
		strBuilder.append("[");
		strBuilder.append(junction.x).append(",");
		strBuilder.append(junction.y);
		strBuilder.append("]");
	}

	private String formatString(String str) {
		return (str == null ? "" : str);
	}

	private void appendNaviRouteLink(StringBuilder strBuilder, NaviRouteLink link) {
		if (link == null) {
			return;
		}
		strBuilder.append("[");
		strBuilder.append(link.travelTime).append(",");
		strBuilder.append(link.idxBegin).append(",");
		strBuilder.append(link.idxEnd).append(",");
		strBuilder.append(link.linkID).append(",");
		strBuilder.append(link.SNodeID).append(",");
		strBuilder.append(link.ENodeID).append(",");
		strBuilder.append(link.speedLimit).append(",");
		strBuilder.append(link.isSameRoad).append(",");
		strBuilder.append(formatString(link.linkName)).append(",");
		strBuilder.append(formatString(link.crossName)).append(",");
		strBuilder.append(link.timeToNext).append(",");
		strBuilder.append(link.heavyJamSpeed).append(",");
		strBuilder.append(link.roadLevel).append(",");
		strBuilder.append(link.roadCrossType).append(",");
		// Direction is inverted on output: a forward link writes 0 and a backward one writes 1.
		strBuilder.append(link.isForward ? 0 : 1).append(",");
		// The type list also closes the link's bracket: types 3 and 5 give [3,5]], while a null or
		// empty array gives 0].
		if (link.mType != null && link.mType.length > 0) {
			strBuilder.append("[");
			for (int i = 0; i < link.mType.length; i++) {
				strBuilder.append(link.mType[i]);
				if (i != link.mType.length - 1) {
					strBuilder.append(",");
				}
			}
			strBuilder.append("]]");
		} else {
			strBuilder.append("0]");
		}
	}

	private void appendNaviLinkKey(StringBuilder strBuilder, NaviLinkKey key) {
		if (key == null) {
			return;
		}
		strBuilder.append("[");
		strBuilder.append(key.mStartX).append(",");
		strBuilder.append(key.mStartY).append(",");
		strBuilder.append(key.mEndX).append(",");
		// A key from (1,2) to (3,4) is written as [1,2,3,4].
		strBuilder.append(key.mEndY).append("]");
	}

	private void appendNaviLink(StringBuilder strBuilder, NaviLink link) {
		if (link == null) {
			return;
		}
		strBuilder.append("[");
		strBuilder.append(link.mDirect).append(",");
		strBuilder.append(link.mLinkID).append(",");
		strBuilder.append(link.mPointNum).append(",");
		strBuilder.append(link.mLength).append(",");
		// A null shape list leaves the last slot empty, so the link ends with a comma right before
		// its closing bracket.
		if (link.mShp != null) {
			boolean isFirst = true;
			strBuilder.append("[");
			for (NaviRouteJunction point : link.mShp) {
				strBuilder.append((isFirst ? "" : ",")); // 解决,[0,1,2,]识别不了的问题
				appendNaviRouteJunection(strBuilder, point);
				isFirst = false;
			}
			strBuilder.append("]");
		}
		strBuilder.append("]");
	}

}
