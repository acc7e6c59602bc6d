// Stand-in for the Tencent X5 (TBS) web engine, a vendor engine not on Maven Central: the system
// WebView does the work (see com.tencent.smtt.sdk.WebView). The answer to a page asking for the location.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
