/*
 * Writes the stack of every live thread to the Android debug log, taken from one
 * Thread.getAllStackTraces snapshot. Each thread is framed by separator lines, with its name line
 * and one line per stack frame under the caller's tag.
 */
package com.evrovan.util.basic;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * 线程工具类
 *
 */
public final class ThreadUtils {
	private static final String TAG = "ThreadUtils";

    /**
     * 打印所有线程的堆栈信息
     */
    public static final void printAllThreadStack() {
        // Logs under this class's own tag.
        printAllThreadStack(TAG);
    }

    /**
     * 打印所有线程的堆栈信息
     *
     * @param logTag
     */
    public static final void printAllThreadStack(String logTag) {
        // A null or empty tag falls back to the class tag.
        if(TextUtils.isEmpty(logTag)){
            logTag = TAG;
        }
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        for (Thread thread : map.keySet()) {
            // The separator lines always use the class tag, while the thread and frame lines use
            // logTag, so with a custom tag they end up under two log tags.
            Log.d(TAG, "***************************************************");
            Log.d(logTag, "thread=" + thread);
            StackTraceElement[] stackTraceElement = map.get(thread);
            // A thread in the key set may have no array in the map; this notes it instead of
            // failing.
            if(stackTraceElement == null){
                Log.d(logTag, "stackTraceElement null");
            }else{
                for (StackTraceElement ste : stackTraceElement) {
                    Log.d(logTag, ste + "");
                }
            }
            Log.d(TAG, "***************************************************");
        }
    }
}
