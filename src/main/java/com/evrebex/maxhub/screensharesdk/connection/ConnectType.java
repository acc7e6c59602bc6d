package com.evrebex.maxhub.screensharesdk.connection;

public enum ConnectType {
    QR_CODE, DB_RECORD, NSD
}
