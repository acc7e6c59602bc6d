package com.evrovan.map.mobile.engine.core;

/**
 * Engine's offline-data store: where its data lives and which APN it downloads over. The engine
 * library is not part of this build, so the values are only kept.
 */
public class DataManager {
	private static String dataPath;
	private static String packagePath;
	private static String apn;

	public static void init(String dataPath, String packagePath) {
		DataManager.dataPath = dataPath;
		DataManager.packagePath = packagePath;
	}

	public static void setApn(String apn) {
		DataManager.apn = apn;
	}
}
