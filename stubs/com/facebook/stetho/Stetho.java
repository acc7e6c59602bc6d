// Stand-in for Facebook Stetho (not served here): the Chrome DevTools debug bridge. It is a
// debugging host for a developer's desktop browser; nothing is opened here.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
