/*
 * Logging sink that LocUtils sends upload text and sensor-info requests to.
 */
package com.evrovan.map.mobile.locate;

public interface ILogger {
	void log(boolean sync, String info);

	void logMapMatch(boolean sync, String info);

	String getSensorInfo();
}
