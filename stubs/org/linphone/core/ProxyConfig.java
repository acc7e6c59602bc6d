/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

/** One SIP account of a core and its registration at the domain's registrar. */
public class ProxyConfig {
    final Core core;
    final String username;
    final String domain;
    final String password;
    final String displayName;
    final TransportType transport;
    private int expires = 3600;
    RegistrationState state = RegistrationState.None;

    ProxyConfig(Core core, String username, String domain, String password, String displayName, TransportType transport) {
        this.core = core;
        this.username = username;
        this.domain = domain;
        this.password = password;
        this.displayName = displayName;
        this.transport = transport;
    }

    public RegistrationState getState() {
        return state;
    }

    public String getDomain() {
        return domain;
    }

    public String getServerAddr() {
        return "<sip:" + domain + ";transport=" + transport.name().toLowerCase() + ">";
    }

    public String getContact() {
        return "sip:" + username + "@" + domain;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void refreshRegister() {
        SipNetwork.get().register(this);
    }
}
