/*
 * Checked exception that carries the ErrorInfo explaining why SessionManager could not establish
 * or keep a session.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;

public class SessionException extends Exception {

    private ErrorInfo errorInfo;

    public SessionException(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
