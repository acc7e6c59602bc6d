/*
 * Holds shared keys for intent extras and URL parameters, action names and the app's URL scheme.
 * BaseActivity compares ACTION_HAPPY with a URL path whose slashes are removed, reads KEY_CODE
 * from its parameters, and reads KEY_DELAY_RUN_UUID from launch and new intents.
 */
package com.evrovan.xiaop_android.base;

public final class BaseConstants {

    public static final String KEY_MSG_ID = "msgid";
    public static final String KEY_TOPIC_ID = "topicid";
    public static final String KEY_URL = "url";
    public static final String KEY_ID = "id";
    public static final String KEY_CODE = "code";
    public static final String KEY_TYPE = "tp";
    public static final String ACTION_HAPPY = "happy";
    public static final String ACTION_CHAT = "jumpChat";
    public static final String ACTION_WEBVIEW = "webview";
    public static final String ACTION_MY_WORK = "jumpMyWork";
    public static final String ACTION_OPEN_CHAT = "open-stanza";
    public static final String PROTOCOL_APP = "xiaop";
    public static final String KEY_SEARCH_WORD = "searchKeyWord";
    public static final String KEY_DATA_CACHE_UUID = "dataCacheUUID";
    public static final String KEY_DELAY_RUN_UUID = "delayRunUUID";
}
