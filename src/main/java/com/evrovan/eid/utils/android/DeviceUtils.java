/*
 * Reads two device facts: the CPU core count from sysfs, and the device's IPv4 address.
 * getIPAddress takes the Wi-Fi address from WifiManager when the active network is Wi-Fi. For any
 * other network it falls back to getLocalIPAddress, which scans the network interfaces.
 */
package com.evrovan.eid.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.util.basic.Strings;

import java.io.File;
import java.io.FileFilter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public final class DeviceUtils {

	// 获取手机CPU个数，GINGERBREAD_MR1及以下按单核处理
	public static int getCpuCoreNum() {
		int result  = 1;
		 // On GINGERBREAD_MR1 and below, and whenever the listing throws, the result stays 1.
		 // listFiles returns null for a directory it cannot read, which makes .length throw a
		 // NullPointerException.
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) { 
			try { 
				final File dir = new File("/sys/devices/system/cpu/");
				result = dir.listFiles(new FileFilter() {
					
					@Override
					public boolean accept(File pathname) {
						// Only names of cpu plus a single digit match, cpu0 to cpu9, so sibling
						// entries such as cpufreq or cpuidle are not counted.
						if (Pattern.matches("cpu[0-9]", pathname.getName())) { 
							return true; 
						} 
						return false; 
					}
				}).length;
			} catch (SecurityException ex) {
			} catch (NullPointerException ex) { 
			} catch (Exception e) { 
			} 
		 } 
		return result;
	}

	public static String getIPAddress() {
		String ip = null;
		// Returns null when there is no active network or it is not connected.
		NetworkInfo info = AndroidUtils.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiMgr = (WifiManager) AppEnvVars.appContext
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (wifiInfo != null) {
					// WifiInfo gives the address as an int, which Strings.convertIPAddress turns
					// into text.
					ip = Strings.convertIPAddress(wifiInfo.getIpAddress());
				}
			} else {
				ip = getLocalIPAddress();
			}
		}
		return ip;
	}

	public static String getLocalIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address in enumeration order and skips
					// IPv6. It returns null when none is found or the interfaces cannot be listed.
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
