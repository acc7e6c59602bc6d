/*
 * Implements AClientInfo as a process-wide singleton. init builds the instance from identity
 * values the caller passes, plus the context's package name and signing certificate, and registers
 * an ApiKeyCallback with HttpClient as a side effect. Most getters delegate to DeviceInfo2 with
 * the stored context on each call. Identity fields come from init, cityId and channel are set
 * later through NetworkUtils, and the default version is read from Global.
 */
package com.evrovan.map.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.engine.framework.HttpClient;
import com.evrovan.map.mobile.mapsdk.protocol.AClientInfo;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils;

/**
 * 
 * 对mapsdk的扩展
 *
 */
public class ClientInfo extends AClientInfo {

	private Context context;
	
	/**
	 * Private, so instances only come from init; the context must be non-null because
	 * getPackageName and readSignature use it immediately.
	 */
	private ClientInfo(Context context, String uid, String ticket,
	                   String packageId, String userId, String deviceToken) {
		super();
		this.context = context;
		this.uid = uid;
		this.ticket = ticket;
		this.packageId = packageId;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.packageName = context.getPackageName();
		this.signature = this.readSignature(context);
		// Because registration happens in the constructor, each init call also hands HttpClient a
		// new ApiKeyCallback bound to the new instance.
		registerHttpCallback();
	}


	/**
	 * 注册HTTP请求公共参数回调
	 */
	public void registerHttpCallback(){
		HttpClient.setHttpClientCallBack(new ApiKeyCallback(this));
	}
	
	private String sdkVersion = "0";
	private String packageName;
	private String signature;

	/**
	 * Hex-encodes the first signing certificate with StringUtils.bytes2Hex. If the package lookup
	 * throws NameNotFoundException, the stack trace is printed and "" is returned.
	 */
	private String readSignature(Context context){
		String signature = "";
		try {
			signature = StringUtils.bytes2Hex(context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures[0]
					.toByteArray());
		} catch (PackageManager.NameNotFoundException e1) {
			 e1.printStackTrace();
		}
		return signature;
	}
	/**
	 * Set by NetworkUtils.setExtraInfo, which passes the network extra info with null already
	 * turned into "".
	 */
	private String cityId;
	
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	/**
	 * Null until init runs, so getInstance returns null before then; a second init replaces the
	 * instance.
	 */
	private static ClientInfo instance;

	public static void init(Context context, String uid, String ticket,
	                        String packageId, String userId, String deviceToken) {
		instance = new ClientInfo(context, uid, ticket, packageId, userId, deviceToken);
	}
	
	public static ClientInfo getInstance() {
		return instance;
	}
	
	@Override
	public String getDeviceFingerprint() {
		return DeviceInfo2.getDeviceFingerprint(context);
	}

	@Override
	public String getDeviceId() {
		return DeviceInfo2.getDeviceId(context);
	}

	@Override
	public String getUvid() {
		return DeviceInfo2.getUvid(context);
	}

	@Override
	public String getPerformanceScore() {
		// Appending "" turns the numeric result into its decimal string, as the other numeric
		// getters here also do.
		return DeviceInfo2.getPerformanceScore() + "";
	}

	@Override
	public String getMaxCpuFreq() {
		return DeviceInfo2.getMaxCpuFreq() + "";
	}

	@Override
	public String getCpuCount() {
		return DeviceInfo2.getCpuCount() + "";
	}

	@Override
	public String getTotalMemory() {
		return DeviceInfo2.getTotalMemory() + "";
	}

	@Override
	public String getOsVersion() {
		return DeviceInfo2.getOsVersion();
	}

	@Override
	public String getManufacturer() {
		return DeviceInfo2.getManufacturer();
	}

	private String packageId;
	
	@Override
	public String getPackageId() {
		return packageId;
	}

	@Override
	public String getAppVersionCode() {
		return "" + DeviceInfo2.getAppVersionCode(context);
	}

	@Override
	public String getAppVersionName() {
		return DeviceInfo2.getAppVersionName(context);
	}
	
	private String uid;

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public String getModel() {
		return DeviceInfo2.getModel();
	}

	@Override
	public String getDensity() {
		return "" + DeviceInfo2.getDensity(context);
	}

	@Override
	public String getMnc() {
		return DeviceInfo2.getMnc(context);
	}

	@Override
	public String getMcc() {
		return DeviceInfo2.getMcc(context);
	}
	
	private String productId;

	@Override
	public String getProductId() {
		return productId;
	}
	
	private String productVersion;

	@Override
	public String getProductVersion() {
		return productVersion;
	}
	
	private String platform;

	@Override
	public String getPlatform() {
		return platform;
	}
	
	private String appKey, appSecret;

	@Override
	public String getAppKey(){
		return appKey;
	}

	@Override
	public String getAppSecret(){
		return appSecret;
	}

	@Override
	public String getCityId() {
		return cityId;
	}

	/**
	 * Written by NetworkUtils.queryNetworkType with "wifi" or the mobile subtype number as a
	 * string.
	 */
	private String channel;
	
	@Override
	public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel){
		this.channel = channel;
	}	

	@Override
	public String getSdkVersion() {
		return sdkVersion;
	}
	
	private String ticket;

	@Override
	public String getTicket() {
		return ticket;
	}

	@Override
	public String getDefaultVersion() {
		return Global.defaultVersion;
	}

	@Override
	public String getProcessType() {
		return DeviceInfo2.getProcessType(context) + "";
	}

	private String userId;
	@Override
	public String getUserId() {
		return userId;
	}

	private String deviceToken;
	@Override
	public String getDeviceToken() {
		return deviceToken;
	}

	@Override
	public String getProviderName() {
		return DeviceInfo2.getProviderName();
	}
}
