package com.evrebex.maxhub.screensharesdk.common.exception;

import android.content.Context;

import com.evrebex.maxhub.mobile.business.R;

/**
 * 投屏错误：编号与说明
 */
public enum ErrorInfo {
    ERROR_UNKNOWN(1000, R.string.screen_share_error_unknown),
    ERROR_CONNECT_TIMEOUT(1001, R.string.screen_share_error_connect_timeout),
    ERROR_PARSE_PIN_CODE(1002, R.string.screen_share_error_parse_pin_code),
    ERROR_PARSE_QRCODE(1003, R.string.screen_share_error_parse_qrcode),
    ERROR_ILLEGAL_QRCODE(1004, R.string.screen_share_error_illegal_qrcode),
    ERROR_UNSUPPORT_PROTOCOL(1005, R.string.screen_share_error_unsupport_protocol),
    ERROR_WIFI_NOT_ENABLEED(1006, R.string.screen_share_error_wifi_not_enabled),
    ERROR_WIFI_ENABLE_FAIL(1007, R.string.screen_share_error_wifi_enable_fail),
    ERROR_WIFI_CONFIG_CHANGED(1008, R.string.screen_share_error_wifi_config_changed),
    ERROR_WIFI_NOT_SUPPORT_5G(1009, R.string.screen_share_error_wifi_not_support_5g),
    ERROR_SAFEMODE_RESPONSE_TIMEOUT(1010, R.string.screen_share_error_safemode_response_timeout),
    ERROR_REQUEST_MIRROR_REJECTED(1011, R.string.screen_share_error_request_mirror_rejected),
    ERROR_PROTOCOL_BUFFER_EXCEPTION(1012, R.string.screen_share_error_protocol_buffer_exception);

    private final int id;
    private final int description;

    ErrorInfo(int id, int description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription(Context context) {
        return context.getString(description);
    }
}
