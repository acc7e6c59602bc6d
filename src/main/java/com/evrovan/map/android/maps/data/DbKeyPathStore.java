package com.evrovan.map.android.maps.data;

import com.evrovan.map.android.maps.env.NativeConfig;

/**
 * 用于获取SD卡上dbkey路径的类
 */
public class DbKeyPathStore {

	private static String path = null;
	
	/**
	 * Reads the persisted config on first use. A null result is read again on the next call.
	 */
	public static String getPath() {
		if (path == null) {
			path = NativeConfig.getConfigValue("com.evrovan.dbkey.PATH_ON_SDCARD");
		}
		return path;
	}

	public static void setPath(String path) {
		DbKeyPathStore.path = path;
		NativeConfig.setConfigValue("com.evrovan.dbkey.PATH_ON_SDCARD", path);
	}
}
