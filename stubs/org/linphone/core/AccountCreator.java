/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

/** Collects the account fields and turns them into a proxy config of its core. */
public class AccountCreator {
    public enum Status { RequestOk, RequestFailed, MissingArguments, AccountCreated, AccountNotCreated, AccountExist, AccountNotExist, AccountLinked, AccountNotLinked }

    private final Core core;
    private String username;
    private String domain;
    private String password;
    private String displayName;
    private TransportType transport = TransportType.Udp;
    private AccountCreatorListener listener;

    AccountCreator(Core core) {
        this.core = core;
    }

    public void setListener(AccountCreatorListener listener) {
        this.listener = listener;
    }

    public Status setUsername(String username) {
        this.username = username;
        return Status.RequestOk;
    }

    public Status setDomain(String domain) {
        this.domain = domain;
        return Status.RequestOk;
    }

    public Status setPassword(String password) {
        this.password = password;
        return Status.RequestOk;
    }

    public Status setDisplayName(String displayName) {
        this.displayName = displayName;
        return Status.RequestOk;
    }

    public Status setTransport(TransportType transport) {
        this.transport = transport;
        return Status.RequestOk;
    }

    /** No account server here: nothing is linked. */
    public Status isAccountLinked() {
        if (listener != null) {
            listener.onIsAccountLinked(this, Status.AccountNotLinked, null);
        }
        return Status.AccountNotLinked;
    }

    public ProxyConfig createProxyConfig() {
        if (username == null || domain == null) {
            return null;
        }
        ProxyConfig cfg = new ProxyConfig(core, username, domain, password, displayName, transport);
        core.addProxyConfig(cfg);
        return cfg;
    }
}
