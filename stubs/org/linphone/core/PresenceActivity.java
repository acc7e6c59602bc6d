/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

public class PresenceActivity {
    public enum Type { Unknown, Away, Busy, OnThePhone, Offline, Online }

    private Type type;

    PresenceActivity(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public int setType(Type type) {
        this.type = type;
        return 0;
    }
}
