/*
 * Shared Intent extra keys and integer codes for the web view screens.
 */
package com.evrovan.xiaop_android.webview;

/**
 * 常量
 */

public final class WebViewConstants {

    /**
     * Web view engine types, kept as distinct ints 1 to 3.
     */
    public static final int WEB_VIEW_TYPE_NATIVE = 1;
    //使用x5内核
    public static final int WEB_VIEW_TYPE_TBS = 2;
    public static final int WEB_VIEW_TYPE_SOGOU = 3;

    /**
     * Extra keys read by WebViewActivity; the page URL itself travels under the literal key "url".
     */
    public static final String KEY_TITLE = "title";

    public static final String KEY_IS_RED_PACKAGE = "isRedPackage";

    public static final String KEY_WEB_TYPE = "webType";

    /**
     * Serializable payload keys, checked by WebViewActivity with KEY_SERVICE_ARTICLE first, then
     * KEY_RED_CREATE.
     */
    public static final String KEY_RED_CREATE = "redpCreate";
    public static final String KEY_SERVICE_ARTICLE = "ServiceNoArticleInfo";

    //设置屏幕旋转
    public static final int CONFIG_TYPE_SCREEN_ROTATION = 1;
    //设置WebView是否允许跳动
    public static final int CONFIG_TYPE_WEBVIEW_BOUNCES = 2;
    //设置导航栏右边按钮
    public static final int CONFIG_TYPE_NAVIGATIONBAR_RIGHT_BUTTON = 3;
    //设置导航栏背景颜色
    public static final int CONFIG_TYPE_NAVIGATIONBAR_BACKGROUND = 4;


}
