package com.evrebex.maxhub.screensharesdk.media;

public enum MediaStatus {
    IDLE, REQUESTING, PLAYING, PAUSED, END
}
