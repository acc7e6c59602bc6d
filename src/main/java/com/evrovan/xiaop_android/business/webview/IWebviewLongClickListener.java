/*
 * Callback that reports the URL belonging to a long click.
 */
package com.evrovan.xiaop_android.business.webview;

public interface IWebviewLongClickListener {

    void onLongClick(String url);
}
