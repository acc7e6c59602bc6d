/*
 * Models a point of interest with two identity keys (uid and dataid), a name, coordinate,
 * category, address, a PoiType and optional extra data. Type-specific extras attach through the
 * empty ExtraInfo base, with ExtraInfoPark carrying parking figures, while StructuredData holds
 * child SGStructuredPoi entries and line geometry. SGStructuredPoi extends SGPoi itself, so each
 * child carries the full POI fields plus its structure flags and cluster details. isSamePoi
 * decides identity from uid first and dataid second, never from name or coordinate.
 */
package com.evrovan.map.android.maps.api.model;

import com.evrovan.map.android.maps.api.SGLineString;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.List;

public class SGPoi {
	/**
	 * Primary identity key checked by isSamePoi.
	 */
	private String uid;
	/**
	 * Fallback identity key with a setter but no getter; only isSamePoi reads it, comparing it
	 * with another instance's dataid.
	 */
	private String dataid;
	private String name;
	private SGCoordinate coordinate;
	private String category;
	private SGAddress address;
	/**
	 * Declared as the empty ExtraInfo base, so reading parking data means downcasting to
	 * ExtraInfoPark.
	 */
	private ExtraInfo extraInfo;
	private StructuredData structuredData;//结构化POI信息
	/**
	 * Null until setType is called; UNKNOWN is not applied by default.
	 */
	private PoiType type;
	/**
	 * Every field stays null here; the other constructors set only the name, or the coordinate and
	 * the name.
	 */
	public SGPoi() {
	}
	public SGPoi(String name) {
		this.name = name;
	}
	public SGPoi(SGCoordinate coord, String name) {
		this.coordinate = coord;
		this.name = name;
	}

	/**
	 * 设置POI的uid
	 * @param uid
	 */
	public void setUid(String uid){
		this.uid = uid;
	}
	/**
	 * 获取POI的uid
	 * @return
	 */
	public String getUid(){
		return uid;
	}
	
	/**
	 * 设置POI的dataid
	 * @param dataid
	 */
	public void setDataid(String dataid){
		this.dataid = dataid;
	}

	/**
	 * 获取坐标
	 * @return
	 */
	public SGCoordinate getCoordinate() {
		return coordinate;
	}
	/**
	 * 设置坐标
	 * @param coord
	 */
	public void setCoordinate(SGCoordinate coord) {
		this.coordinate = coord;
	}
	/**
	 * 获取Poi分类。该分类按照搜狗POI的分类标准
	 * @return
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * 设置Poi分类。该分类按照搜狗POI的分类标准
	 * @param category
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * 获取Poi地址信息
	 * @return
	 */
	public SGAddress getAddress() {
		return address;
	}
	/**
	 * 设置Poi地址信息
	 * @param address
	 */
	public void setAddress(SGAddress address) {
		this.address = address;
	}

	/**
	 * 获取Poi名称。
	 * @return
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置Poi名称。
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取POI额外信息，如停车场则包含停车场数据
	 * @return
	 */
	public ExtraInfo getExtraInfo() {
		return extraInfo;
	}
	/**
	 * 设置POI额外信息，如停车场则包含停车场数据
	 * @param extraInfo
	 */
	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	/**
	 * 设置poi类型
	 * @param type
	 */
	public void setType(PoiType type){
		this.type = type;
	}
	/**
	 * 获取poi类型
	 * @return
	 */
	public PoiType getType(){
		return this.type;
	}
	
	public void setStructuredData(StructuredData structuredData){
		this.structuredData = structuredData;
	}
	public StructuredData getStructuredData(){
		return structuredData;
	}
	
	/**
	 * Both lists start null and nothing in this class creates them, so a reader has to handle
	 * null.
	 */
	public static class StructuredData{
		private List<SGStructuredPoi> subPois;
		private List<SGLineString> lineString;
		public List<SGStructuredPoi> getSubPois(){
			return subPois;
		}
		public void setSubPois(List<SGStructuredPoi> subPois){
			this.subPois = subPois;
		}
		public List<SGLineString> getLineString() {
			return lineString;
		}
		public void setLineString(List<SGLineString> lineString) {
			this.lineString = lineString;
		}
	}
	
	/**
	 * Empty base class with no members; concrete extras such as ExtraInfoPark add the fields.
	 */
	public static class ExtraInfo {}
	
	//停车场数据
	public static class ExtraInfoPark extends ExtraInfo{
		private ParkStatus parkStatus; //停车场状态
		/**
		 * Defaults to 0 until set.
		 */
		private int count; //停车场总车位
		/**
		 * Starts at -1 rather than 0, so an unset value can be told apart from a real count of
		 * zero.
		 */
		private int currentCount = -1; //当前剩余车位
		/**
		 * Also -1 until set, for the same reason as currentCount.
		 */
		private int position = -1; //货道所在的车位
		
		/**
		 * 设置停车场总车位	
		 * @param count
		 */
		public void setCount(int count) {
			this.count = count;
		}
		
		/**
		 * 获取停车场总车位	
		 * @return
		 */
		public int getCount() {
			return count;
		}
		
		/**
		 * 设置当前剩余车位
		 * @param currentCount
		 */
		public void setCurrentCount(int currentCount) {
			this.currentCount = currentCount;
		}
		
		/**
		 * 获取当前剩余车位
		 * @return
		 */
		public int getCurrentCount() {
			return currentCount;
		}
		
		/**
		 * 设置货道所在的车位	
		 * @param position
		 */
		public void setPosition(int position) {
			this.position = position;
		}
		
		/**
		 * 获取货道所在的车位	
		 * @return
		 */
		public int getPosition() {
			return position;
		}
		
		/**
		 * 获取停车场状态
		 * @return
		 */
		public ParkStatus getParkStatus() {
			return parkStatus;
		}
		
		/**
		 * 设置停车场状态
		 * @param parkStatus
		 */
		public void setParkStatus(ParkStatus parkStatus) {
			this.parkStatus = parkStatus;
		}
	}
	
	/**
	 * UNKNOWN is one of the values, but the parkStatus field itself starts null, not UNKNOWN.
	 */
	public static enum ParkStatus {
		FULL, LITTLE, EMPTY, UNKNOWN;
	}
	
	/**
	 * Returns true when this POI's uid is non-empty and equals the other's uid; otherwise it
	 * checks dataid the same way. A null argument gives false. Because the dataid check is an
	 * else-if after a failed uid test, mismatched uids can still match. Example: uids "u1" and
	 * "u2" with both dataids "d1" fall through to the second branch and give true. Only this
	 * side's ids are tested for emptiness, and a null id on the other side just makes equals
	 * return false.
	 */
	public boolean isSamePoi(SGPoi poi) {
		boolean ret = false;
		if (poi != null) {
			if (StringUtils2.isNotEmpty(uid) && uid.equals(poi.uid)) {
				ret = true;
			} else if (StringUtils2.isNotEmpty(dataid) && dataid.equals(poi.dataid)) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Values for SGStructuredPoi.clusterType.
	 */
	public static enum StructType {
		STRUCT_NORMAL, //仅带结构化名称 或者是路段
		ENTRANCE,  //楼栋入口
		EXIT,  //楼栋出口
		DOOR,  //楼栋门
		STRUCT_PARK,  //结构化停车场信息
		ROAD_ENTR, //道路出入口
		ROAD_EXIT,  //收费站
		TERMINAL,   // 汽车站南广场 terminal
		AIR_START,    // 离港 air_start
		AIR_ARRIVE,   // 到港 air_arrive
        RESTROOM,     //厕所 restroom
        SUPERMARKET, //超市
        SUBWAY_ENTR,  //地铁出入口
	}
	
	/**
	 * Inherits every SGPoi field and isSamePoi, so child entries compare by uid and dataid exactly
	 * like top-level POIs.
	 */
	public static class SGStructuredPoi extends SGPoi{
		private boolean mainDoor; //标记为主出入口
		private boolean been; //标记去过
		private boolean hasPark; //标记有停车场
		private String clusterName; //结构化信息的集合点名称，比如爱琴海购物中心中的廊坊市百货，集合名为爱琴海购物中心，类型为楼栋
		private StructType clusterType; //结构化信息的集合点类型
		private String shortName; //短名称
		private String fullName; //包含父POI名、短名称的结构化全名
		private String pass; //junction_type
		/**
		 * Starts as an empty string, while the other strings here start null; it is kept apart
		 * from the inherited category field.
		 */
		private String strCategory = "";
		public boolean isMainDoor() {
			return mainDoor;
		}
		public void setMainDoor(boolean mainDoor) {
			this.mainDoor = mainDoor;
		}
		public boolean isBeen() {
			return been;
		}
		public void setBeen(boolean been) {
			this.been = been;
		}
		public boolean isHasPark() {
			return hasPark;
		}
		public void setHasPark(boolean hasPark) {
			this.hasPark = hasPark;
		}
		public String getPass(){
			return pass;
		}
		public void setPass(String pass){
			this.pass = pass;
		}
		public String getClusterName() {
			return clusterName;
		}
		public void setClusterName(String clusterName) {
			this.clusterName = clusterName;
		}
		public StructType getClusterType() {
			return clusterType;
		}
		public void setClusterType(StructType clusterType) {
			this.clusterType = clusterType;
		}
		public String getFullName() {
			return fullName;
		}
		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
		public String getShortName() {
			return shortName;
		}
		public void setShortName(String shortName) {
			this.shortName = shortName;
		}
		public String getStrCategory() {
			return strCategory;
		}
		public void setStrCategory(String strCategory) {
			this.strCategory = strCategory;
		}
			
	}
	
	public static enum PoiType {
		UNKNOWN,
		NORMAL,  //POI
		STOP,  //公交站
		SUBWAY_STOP,      //地铁
		LINE,  //公交换乘
		SUBWAY_LINE,  //地铁换乘
		ROAD,
		PoiType,
		Virtual_POI,
		STATION,   // 地名引导站点
		TIPSDRIVE   // 路况上报状态
	}
}
