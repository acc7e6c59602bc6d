package com.evrovan.xiaop_android.voip.linphone;

import com.evrovan.eid.base.AppEnvVars;

/**
 * Settings the Linphone core is started with. The app offers no setting screen for them, so the
 * values are fixed: no auto answer, front camera, echo cancellation on, no push, video requests
 * not accepted on their own.
 */
public class LinphonePreferences {

    private final String basePath;

    public LinphonePreferences() {
        basePath = AppEnvVars.appContext.getFilesDir().getAbsolutePath();
    }

    /** The core's own, writable config file. */
    public String getLinphoneDefaultConfig() {
        return basePath + "/.linphonerc";
    }

    /** Read-only defaults the core starts from. */
    public String getLinphoneFactoryConfig() {
        return basePath + "/linphonerc";
    }

    public boolean isAutoAnswerEnabled() {
        return false;
    }

    public int getAutoAnswerTime() {
        return 0;
    }

    public boolean useFrontCam() {
        return true;
    }

    public boolean echoCancellationEnabled() {
        return true;
    }

    public boolean isPushNotificationEnabled() {
        return false;
    }

    public String getXmlrpcUrl() {
        return null;
    }

    public boolean shouldAutomaticallyAcceptVideoRequests() {
        return false;
    }
}
