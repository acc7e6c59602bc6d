/*
 * Key strings and integer codes used by search code: three keys for the request source, search
 * text and search type, one local function type, two request-source codes, and thirteen
 * search-type codes numbered 1 to 13.
 */
package com.evrovan.xiaop_android.business.search;

public final class SearchConstants {

    public static final String KEY_SEARCH_REQ_FROM = "searchReqFrom";
    public static final String KEY_SEARCH_TEXT = "searchTxt";
    public static final String KEY_SEARCH_TYPE = "searchType";

    /**
     * SearchUtils passes this type code to FunctionBean for the "我的电脑" entry.
     */
    public static final int FUNCTION_TYPE_MY_COMPUTER = 1;

    /**
     * 搜索请求来源
     */
    public static final int SEARCH_REQ_FROM_NORMAL = 1;
    /**
     * Codes are unique only within their own group; 1 is both SEARCH_REQ_FROM_NORMAL and
     * SEARCH_TYPE_ALL, so the key tells which meaning applies.
     */
    public static final int SEARCH_REQ_FROM_DAILY_TEAM = 2;

    /**
     * 搜索类型
     */
    public static final int SEARCH_TYPE_ALL = 1;
    public static final int SEARCH_TYPE_USER = 2;
    public static final int SEARCH_TYPE_DISMISS_USER = 3;
    public static final int SEARCH_TYPE_PUBNO = 4;
    public static final int SEARCH_TYPE_HAPPY = 5;
    public static final int SEARCH_TYPE_XQXZ = 6;
    public static final int SEARCH_TYPE_GROUP = 7;
    public static final int SEARCH_TYPE_MEETING_ROOM = 8;
    public static final int SEARCH_TYPE_PUBNO_ARTICLE = 9;
    public static final int SEARCH_TYPE_XQXZ_TIEZI = 10;
    public static final int SEARCH_TYPE_ARTICLES = 11;
    public static final int SEARCH_TYPE_CHAT = 12;
    public static final int SEARCH_TYPE_CALL_CONTACT = 13;

}
