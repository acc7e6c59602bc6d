/*
 * Event object carrying a new token string, fixed at construction.
 */
package com.evrovan.xiaop_android.mv.event;

/**
 * mv token发生变化事件
 *
 */
public final class MagicVoiceTokenChangeEvent {

    public final String token;

    public MagicVoiceTokenChangeEvent(String token) {
        this.token = token;
    }
}
