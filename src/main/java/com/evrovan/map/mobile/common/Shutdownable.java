/*
 * Declares one shutdown method; LazyThreadPool implements it by shutting down its executor if one
 * exists.
 */
package com.evrovan.map.mobile.common;

public interface Shutdownable {
	void shutdown();
}
