package com.evrebex.maxhub.screensharesdk;

public enum ScreenShareStatus {
    IDLE, CONNECTING, CONNECTED, PREPARE_MIRROR, MIRRORING
}
