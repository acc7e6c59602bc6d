package com.evrovan.map.mobile.location;

/**
 * Location error passed to listeners: code (LocationClient.CODE_*) and text.
 */
public class LocateError {
    private final int code;
    private final String message;

    public LocateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
