/*
 * EventBus message carrying the path of a fully downloaded patch APK, which Upgrader posts for
 * subscribers to install.
 */
package com.evrovan.xiaop_android.business.upgrade.event;

public class InstallPatchEvent {

    private String patchPath;

    public InstallPatchEvent(String patchPath) {
        this.patchPath = patchPath;
    }

    public String getPatchPath() {
        return patchPath;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

}
