/*
 * Remembers one url and whether it has been marked. reset stores a new url and clears the mark;
 * mark sets it only for the same url, compared with TextUtils.equals so two nulls match. Both
 * methods are synchronized and return this for chaining.
 */
package com.evrovan.xiaop_android.ui_component.webview.model;

import android.text.TextUtils;

public class WebViewUrlMark {
    public String url;
    public boolean isMarked;

    public synchronized WebViewUrlMark reset(String url) {
        this.url = url;
        isMarked = false;

        return this;
    }

    public synchronized WebViewUrlMark mark(String url) {
        if (TextUtils.equals(url, this.url)) {
            isMarked = true;
        }
        return this;
    }
}
