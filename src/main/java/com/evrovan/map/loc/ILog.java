package com.evrovan.map.loc;

/**
 * Logger the network locator can be given (LocHelper.setLogger).
 */
public interface ILog {
	void e(Throwable error);

	void e(String message);

	void w(Throwable error);

	void w(String message);

	void d(Throwable error);

	void d(String message);

	void i(Throwable error);

	void i(String message);

	void setLogLevel(int level);

	int getLogLevel();
}
