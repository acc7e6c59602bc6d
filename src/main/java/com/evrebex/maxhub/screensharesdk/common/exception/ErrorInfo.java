package com.evrebex.maxhub.screensharesdk.common.exception;

import android.content.Context;

/**
 * 投屏错误：编号与说明
 */
public enum ErrorInfo {
    ERROR_UNKNOWN(1000, "Unknown error"),
    ERROR_CONNECT_TIMEOUT(1001, "Connection to the screen timed out"),
    ERROR_PARSE_PIN_CODE(1002, "Invalid screen code"),
    ERROR_PARSE_QRCODE(1003, "The QR code cannot be read"),
    ERROR_ILLEGAL_QRCODE(1004, "This QR code is not a screen's"),
    ERROR_UNSUPPORT_PROTOCOL(1005, "The screen uses a newer protocol; please update"),
    ERROR_WIFI_NOT_ENABLEED(1006, "Wi-Fi is off"),
    ERROR_WIFI_ENABLE_FAIL(1007, "Wi-Fi could not be turned on"),
    ERROR_WIFI_CONFIG_CHANGED(1008, "Could not join the screen's Wi-Fi"),
    ERROR_WIFI_NOT_SUPPORT_5G(1009, "This phone does not support 5 GHz Wi-Fi"),
    ERROR_SAFEMODE_RESPONSE_TIMEOUT(1010, "Waiting for the screen to accept"),
    ERROR_REQUEST_MIRROR_REJECTED(1011, "The screen refused the connection"),
    ERROR_PROTOCOL_BUFFER_EXCEPTION(1012, "The screen's reply could not be read");

    private final int id;
    private final String description;

    ErrorInfo(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription(Context context) {
        return description;
    }
}
