/*
 * Looks up Android process information through the ActivityManager system service.
 * getAllRunningProcessInfos fetches the running app process list, and getCurRunningProcessInfo
 * scans that list for the entry whose pid equals this process's own pid.
 */
package com.evrovan.xiaop_android.utilities;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Android进程查询工具类
 *
 */
public final class AndroidProcessUtils {

	private final static String TAG = "AndroidProcessUtils";

	/**
	 * 获取所有运行的进程信息
	 */
	public final static List<RunningAppProcessInfo> getAllRunningProcessInfos(Context context) {
		List<RunningAppProcessInfo> mAppList = null;
		// A null context gives an empty list rather than null, so the loop in
		// getCurRunningProcessInfo can iterate without a check.
		if (context == null) {
			mAppList = new ArrayList<RunningAppProcessInfo>();
		} else {
			ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			mAppList = mActivityManager.getRunningAppProcesses();
		}
		return (mAppList);
	}

	/**
	 * 获取当前应用进程信息;
	 */
	public static final RunningAppProcessInfo getCurRunningProcessInfo(Context context) {
		RunningAppProcessInfo rAppProcess = null;
		int pid = android.os.Process.myPid();
		List<RunningAppProcessInfo> mAppList = getAllRunningProcessInfos(context);
		for (RunningAppProcessInfo appProess : mAppList) {
			if (appProess.pid == pid) {
				rAppProcess = appProess;
				break;
			}
		}
		// Null when no entry has the current pid, which includes the null-context case where the
		// list is empty.
		return (rAppProcess);
	}

}
