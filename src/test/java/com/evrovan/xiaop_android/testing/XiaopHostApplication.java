package com.evrovan.xiaop_android.testing;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApplication;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.facebook.soloader.SoLoader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The manifest's Application as Robolectric's host runs it (named in robolectric.properties):
 * SoLoader has no native library dir on the host, so it goes into test mode before Fresco starts;
 * the server stand-in and broker are started and the app's server URL setting points at the
 * stand-in on loopback before the app makes its first request. The host binds services only to
 * binders it is given: FileDownloader's download service answers the app's binding.
 */
public class XiaopHostApplication extends XiaopApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // XiaopVersions keeps the setting in preferences opened on AppEnvVars.appContext, which
        // the app itself sets (to this application) only in its onCreate.
        AppEnvVars.appContext = this;
        XiaopVersions.saveVersionUrl(StandIn.start().baseUrl());
        for (Class<? extends Service> type : java.util.Arrays.asList(FileDownloadService.SeparateProcessService.class,
                FileDownloadService.SharedMainProcessService.class)) {
            Service service = Robolectric.buildService(type).create().get();
            Shadows.shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, type),
                    service.onBind(new Intent(this, type)));
        }
        super.onCreate();
    }
}
