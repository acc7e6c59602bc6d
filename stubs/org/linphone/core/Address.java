/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

public class Address {
    private final String username;
    private final String domain;
    private String displayName;

    Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String asStringUriOnly() {
        return "sip:" + username + "@" + domain;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : "\"" + displayName + "\" ") + "<" + asStringUriOnly() + ">";
    }
}
