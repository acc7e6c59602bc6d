package com.evrebex.maxhub.crcp;

/**
 * 作为服务端时，有会话接入
 */
public interface AcceptCallback {
    void onAccepted(String link, String[] services);
}
