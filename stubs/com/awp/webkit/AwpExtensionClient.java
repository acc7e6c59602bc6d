// Stand-in for the AWP web engine (vendor browser engine): callbacks of the engine's additions.
package com.awp.webkit;

import android.webkit.WebView;

public class AwpExtensionClient {
    public void onFirstVisuallyNonEmptyPaint(WebView view, String url) {
    }

    public void onDocumentConstructed(WebView view, boolean isMainFrame) {
    }

    public boolean shouldIgnoreNavigation(WebView view, String url, String referrer, boolean isReload,
                                          boolean isRedirect, boolean replaceHistory) {
        return false;
    }

    public boolean navigationBackForward(WebView view, int offset) {
        return false;
    }

    public void onTitleBarChanged(float titleBarOffsetY, float topContentOffsetY) {
    }
}
