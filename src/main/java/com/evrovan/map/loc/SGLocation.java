package com.evrovan.map.loc;

import org.json.JSONObject;

/**
 * 定位结果实体
 */
public class SGLocation {

	/***********************code begin**************************/
	/**
	 * 定位成功
	 */
	public static final int CODE_OK = 0;
	/**
	 * 拒绝定位权限
	 */
	public static final int CODE_PERMISSION_DENIED = 1;
	/**
	 * 无法定位 - 位置信息不可用
	 */
	public static final int CODE_POSITION_UNAVAILABLE = 2;
	/**
	 * 定位超时
	 */
	public static final int CODE_TIMEOUT = 3;
	/***********************code end**************************/
	
	/**
	 * 定位失败<br/>
	 * 一个对象如果是定位失败类型，type值应为TYPE_FAIL
	 */
	static final byte TYPE_FAIL = 0;
	
	/** 置信度低 **/
	public static final byte CONFIDENCE_LOW = 1;
	/** 置信度中 **/
	public static final byte CONFIDENCE_MEDIUM = 2;
	/** 置信度高 **/
	public static final byte CONFIDENCE_HIGH = 3;

	/**
	 * GPS类型定位
	 */
	public static final byte TYPE_GPS = 4;
	/**
	 * NET类型定位
	 */
	public static final byte TYPE_NET = 5;
	
	/***********************begin 必填字段**************************/
	private final long createTime;
	private final long createClock;
	private final byte type; // 定位类型
	private final int code;
	private final String message;
	
	byte confidence; // 置信度
	
	private double stdLatitude;
	private double stdLongitude;
	
	private Coord outCoord;
	private double outX = 0;
	private double outY = 0;
	
	double altitude = 0; //海拔
	float accuracy = 0; // 精确度
	float speed = 0; // 速度（m/s）
	float bearing = 0;//方向
	JSONObject resp;
	
	boolean hasAltitude;
	
	public boolean hasAltitude() {
		return hasAltitude;
	}
	
	String province;
	String city;
	String county;
	String address;
	
	/**
	 * WIFI开关状态及其改变
	 */
	int wifiChangeState;
	
	int getCode() {
		return code;
	}
	
	String getMessage() {
		return message;
	}
	
	boolean hasError() {
		return code != CODE_OK;
	}

	boolean isLocated() {
		return code == CODE_OK;
	}
	
	SGLocation(byte type) {
		// 正常构造
		code = CODE_OK;
		message = null;
		
		this.type = type;
		this.createTime = putil.BaseUtil.now();
		this.createClock = putil.BaseUtil.clock();
	}
	
	SGLocation(int code, String message) {
		// 无法定位
		this.code = code;
		this.message = message;
		this.type = TYPE_FAIL;
		
		this.createTime = putil.BaseUtil.now();
		this.createClock = putil.BaseUtil.clock();
	}
	
	private SGLocation(SGLocation src) {
		code = src.code;
		message = src.message;
		type = src.type;
		createTime = src.createTime;
		createClock = src.createClock;
		stdLatitude = src.stdLatitude;
		stdLongitude = src.stdLongitude;
		outCoord = src.outCoord;
		outX = src.outX;
		outY = src.outY;
		altitude = src.altitude;
		hasAltitude = src.hasAltitude;
		accuracy = src.accuracy;
		speed = src.speed;
		bearing = src.bearing;
		confidence = src.confidence;
		province = src.province;
		city = src.city;
		county = src.county;
		address = src.address;
		wifiChangeState = src.wifiChangeState;
		resp = src.resp;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	long getCreateClock() {
		return createClock;
	}
	
	public byte getType() {
		return type;
	}
	
	public byte getConfidence() {
		return confidence;
	}
	
	public double getLatitude() {
		return outY;
	}
	
	public double getLongitude() {
		return outX;
	}
	
	public float getAccuracy() {
		return accuracy;
	}
	
	public double getAltitude() {
		return altitude;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public float getBearing() {
		return bearing;
	}
	
	public String getProvince() {
		return province;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCounty() {
		return county;
	}
	
	public String getAddress() {
		return address;
	}
	
	/***********************end 必填字段**************************/
	
	/***********************begin 扩展字段**************************/
	SGLocation oriLoc;
	
	SGLocation getOriLocation() {
		return oriLoc;
	}
	
	void setLonLat(double x, double y, Coord coord) {
		this.stdLongitude = x;
		this.stdLatitude = y;
		this.outCoord = coord;
		try {
			if (coord == Coord.GCJ02) {
				double[] lonlat = putil.Convertor_LL_Mer.LL2GCJ02(x, y);
				if (lonlat != null && lonlat.length == 2) {
					outX = lonlat[0];
					outY = lonlat[1];
				}
			} else if (coord == Coord.SG) {
				double[] lonlat = putil.Convertor_LL_Mer.LL2Mer(x, y);
				if (lonlat != null && lonlat.length == 2) {
					outX = lonlat[0];
					outY = lonlat[1];
				}
			} else {
				outX = x;
				outY = y;
			}
		} catch (Exception e) {
		}
	}
	
	static double distance(SGLocation loc1, SGLocation loc2) {
		return putil.Convertor_LL_Mer.DistanceLL(loc1.stdLongitude, loc1.stdLatitude, loc2.stdLongitude, loc2.stdLatitude);
	}
	
	static SGLocation copyFrom(SGLocation oriLoc, SGLocation loc) {
		SGLocation res = oriLoc.clone();
		res.setLonLat(loc.stdLongitude, loc.stdLatitude, oriLoc.outCoord);
		res.oriLoc = oriLoc;
		return res;
	}
	
	/***********************end 扩展字段**************************/
	
	@Override
	protected SGLocation clone() {
		return new SGLocation(this);
	}
	
	@Override
	public String toString() {
		return "[SGLocation@" + createTime + ", " + outX + ", " + outY + "]";
	}
	
}
