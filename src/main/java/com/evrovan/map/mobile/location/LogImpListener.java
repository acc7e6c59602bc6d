package com.evrovan.map.mobile.location;

/**
 * Log lines from the native map matcher.
 */
public interface LogImpListener {
    void onLog(int recordId, int level, String msg);
}
