/*
 * Checked exception that carries the ErrorInfo for a failed Wi-Fi join. WifiSyncTask raises it
 * when re-enabling a saved network fails or no usable IP is obtained.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;

public class WifiSyncException extends Exception {
    private ErrorInfo errorInfo;

    public WifiSyncException(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

}
