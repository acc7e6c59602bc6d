package com.evrovan.xiaop_android.testing;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApplication;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.facebook.soloader.SoLoader;

/**
 * The manifest's Application as Robolectric's host runs it (named in robolectric.properties):
 * SoLoader has no native library dir on the host, so it goes into test mode before Fresco starts;
 * the server stand-in and broker are started and the app's server URL setting points at the
 * stand-in on loopback before the app makes its first request.
 */
public class XiaopHostApplication extends XiaopApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // XiaopVersions keeps the setting in preferences opened on AppEnvVars.appContext, which
        // the app itself sets (to this application) only in its onCreate.
        AppEnvVars.appContext = this;
        XiaopVersions.saveVersionUrl(StandIn.start().baseUrl());
        super.onCreate();
    }
}
