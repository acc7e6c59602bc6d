/*
 * EventBus message carrying whether Upgrader found an update that needs the user's attention; it
 * defaults to false.
 */
package com.evrovan.xiaop_android.business.upgrade.event;

public class HasNewVersionEvent {

    private boolean hasNewVersion = false;

    public HasNewVersionEvent(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
