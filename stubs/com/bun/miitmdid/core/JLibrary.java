// Stand-in for the MSA OAID SDK's native-library loader (vendor SDK, not on Maven Central). The host has
// no MSA native library and no OAID service, so there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
