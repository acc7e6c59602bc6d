// Stand-in for the AWP web engine (a vendor browser engine, not on Maven Central). The engine is
// not present on this host: it never starts, so the app keeps using the system WebView.
package com.awp.webkit;

import android.content.Context;
import android.webkit.WebView;

public final class AwpEnvironment {
    private static final AwpEnvironment INSTANCE = new AwpEnvironment();

    private AwpEnvironment() {
    }

    public static boolean init(Context context, boolean multiProcess) {
        return false;
    }

    public static AwpEnvironment getInstance() {
        return INSTANCE;
    }

    public boolean getAwpEnabled() {
        return false;
    }

    /** No engine: no extension for a WebView. */
    public AwpExtension getAwpExtension(WebView webView) {
        return null;
    }

    public void setAwpDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
