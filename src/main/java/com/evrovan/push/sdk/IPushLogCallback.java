/*
 * Receives push log output at debug, info and error level; it is installed through
 * SogouPush.setPushLogCallBack.
 */
package com.evrovan.push.sdk;

/**
 * log回调接口
 */

public interface IPushLogCallback {
	public void logD(String sClass, String msg);
	public void logI(String sClass, String msg);
	public void logE(String sClass, String msg, Throwable e);
}
