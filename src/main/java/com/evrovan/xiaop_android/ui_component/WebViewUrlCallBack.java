/*
 * Callback that takes a URL and a new-window flag and returns a boolean.
 */
package com.evrovan.xiaop_android.ui_component;

public interface WebViewUrlCallBack {
    public boolean dealUrl(String url, boolean isNewWindow);
}
