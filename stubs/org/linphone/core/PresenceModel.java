/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

public class PresenceModel {
    private PresenceBasicStatus basicStatus = PresenceBasicStatus.Open;
    private PresenceActivity activity;

    PresenceModel(PresenceActivity activity) {
        this.activity = activity;
    }

    public int setBasicStatus(PresenceBasicStatus status) {
        basicStatus = status;
        return 0;
    }

    public PresenceBasicStatus getBasicStatus() {
        return basicStatus;
    }

    public PresenceActivity getActivity() {
        return activity;
    }
}
