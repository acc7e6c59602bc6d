/*
 * Defines the operations a web view component exposes: navigation and history queries, registering
 * Java objects for JavaScript and running scripts with an optional JSCallBack for the result,
 * lifecycle hooks, URL interceptors, user agent, extra request headers, a file-chooser callback
 * and a debug switch.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import com.evrovan.xiaop_android.business.webview.IWebviewLongClickListener;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.AbsJavascriptAPI;

import java.util.LinkedHashMap;

public interface IWebView {

    void jumpToUrl(String url);

    void refresh();

    void gotoBack();

    /**
     * 返回最开始请求的地址
     */
    String getFirstUrl();

    /**
     * 返回当前页面地址
     */
    String getCurrentUrl();

    /**
     * 返回栈内页面数量
     */
    int returnHistoryCount();

    /**
     * 添加自定义API
     */
    void addJsAPI(BaseJsAPI jsApi, String alias);

    /**
     * 执行JS的函数
     */
    void executeJs(String js);

    /**
     * 执行js的函数，同时获取返回值
     */
    void executeJs(String js, JSCallBack callBack);

    /**
     * 定义加入全局变量的接口
     */
    void addJs(AbsJavascriptAPI jsapi, String name);

    /**
     * 设置webview的长按事件
     */
    void setOnLongClickListener(IWebviewLongClickListener listener);

    /**
     * 暂停webview
     */
    void onContentPause();

    /**
     * 恢复webview
     */
    void onContentResume();

    /**
     * Lifecycle hook alongside onContentPause and onContentResume.
     */
    void onContentDestory();

    void setStatusListener(WebViewStatusListener statusListener);

    /**
     * LinkedHashMap keeps the interceptors in insertion order under their String keys.
     */
    LinkedHashMap<String, WebviewUrlInterceptors> getInterceptor();

    /**
     * 添加URL拦截
     */
    void addInterceptor(WebviewUrlInterceptors interceptors);

    /**
     * 设置用户代理
     */
    void setUserAgent(String userAgent);

    /**
     * 获取用户代理
     */
    String getUserAgent();

    /**
     * 添加请求头
     */
    void addHeaders(String filed, String value);

    /**
     * 设置文件上传时打开文件管理器的回调
     */
    void setOpenFileCallBack(OpenFileCallBack openFileCallBack);

    /**
     * Turns the component's debug mode on or off.
     */
    void setDebug(boolean isDebug);

}
