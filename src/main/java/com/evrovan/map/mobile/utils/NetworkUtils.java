/*
 * Keeps network state in static fields, and setContext must be called before any query.
 * refreshNetworkType stores "wifi", the mobile subtype as a string, or "" when there is no
 * connected network, and copies each non-empty type into ClientInfo as its channel. setExtraInfo
 * forwards its value, with null turned into "", to ClientInfo as the city id. getExtraInfo reads
 * the active network's extra info directly.
 */
package com.evrovan.map.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态获取组件
 */
public class NetworkUtils {
	
	private static Context context = null;
	
	private static String networkType = null;
	private static String extraInfo = "";
	
	public static boolean connected = false;
	public static int networkSubtype = 0;
	
	public static synchronized void setContext(Context context) {
		NetworkUtils.context = context;
	}
		
	public static synchronized void setExtraInfo(String extraInfo) {
		NetworkUtils.extraInfo = extraInfo;
		if (NetworkUtils.extraInfo == null) {
			NetworkUtils.extraInfo = "";
		}
		// Uses ClientInfo.getInstance without a null check, so ClientInfo.init must have run
		// first.
		ClientInfo.getInstance().setCityId(NetworkUtils.extraInfo);
	}
	
	/**
	 * 更新当前网络类型
	 */
	public static void refreshNetworkType() {
		networkType = queryNetworkType();
	}
	
	/**
	 * 查询当前网络类型
	 * @return 网络类型（字符串形式）
	 */
	private static String queryNetworkType() {
		String networkType = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Returns "" before ClientInfo is touched, so the channel set by an earlier refresh
			// stays unchanged.
			if(info == null || !info.isConnected()){
				return networkType;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = "wifi";
				ClientInfo.getInstance().setChannel(networkType);
			} else {
				// A mobile network with subtype 3, for example, yields "3".
				networkType = info.getSubtype()+"";
				ClientInfo.getInstance().setChannel(networkType);
			}
		} catch (Exception e) {
			// Any exception, such as one caused by a null context or by ClientInfo not yet being
			// set up, also gives "" and leaves the channel as it was.
			return "";
		}
		return networkType;
	}
	
	/**
	 * 获取当前网络的附加信息
	 * @return 附加信息
	 */
	public static synchronized String getExtraInfo() {
		if (context == null) {
			return "";
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		String extra = "";
		if (info != null) {
			extra = info.getExtraInfo();
		}
		if (extra == null) {
			extra = "";
		}
		return extra;
	}
}
