package com.evrovan.xiaop_android.business.model;

/**
 * A reply whose BaseBean status is not OK: carries the server's status and statusText.
 */
public class XiaopServiceException extends RuntimeException {

    public int status;

    public String statusText;

    public XiaopServiceException(int status, String statusText) {
        super(statusText);
        this.status = status;
        this.statusText = statusText;
    }

    @Override
    public String toString() {
        return status + ":" + statusText;
    }
}
