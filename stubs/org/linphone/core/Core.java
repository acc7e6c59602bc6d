/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SIP user agent: its accounts, its calls and listeners. Events (registration, call states)
 * are queued and handed to the listeners from iterate(), on the thread that iterates the core.
 */
public class Core {
    private final Context context;
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private final List<ProxyConfig> proxyConfigs = new CopyOnWriteArrayList<>();
    final List<Call> calls = new CopyOnWriteArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private boolean started;
    private boolean micEnabled = true;
    private boolean networkReachable = true;
    private String userAgent;
    private String ring;
    private String videoDevice;
    private PresenceModel presenceModel = new PresenceModel(null);
    private Conference conference;
    private int nortpTimeout = 30;
    private int incTimeout = 30;
    private int inCallTimeout;
    private final PayloadType[] audioPayloadTypes = {
            new PayloadType("opus", 48000, true), new PayloadType("speex", 16000, true),
            new PayloadType("PCMU", 8000, true), new PayloadType("PCMA", 8000, true),
            new PayloadType("iLBC", 8000, false)};
    private final PayloadType[] videoPayloadTypes = {new PayloadType("VP8", 90000, true)};
    private final PayloadType[] textPayloadTypes = {new PayloadType("t140", 1000, true)};

    Core(Context context) {
        this.context = context;
    }

    // ---- events ----

    void post(Runnable event) {
        events.add(event);
    }

    void notifyCallState(Call call, Call.State state, String message) {
        post(() -> {
            for (CoreListener l : listeners) {
                l.onCallStateChanged(this, call, state, message);
            }
        });
    }

    void notifyRegistration(ProxyConfig cfg, RegistrationState state, String message) {
        cfg.state = state;
        post(() -> {
            for (CoreListener l : listeners) {
                l.onRegistrationStateChanged(this, cfg, state, message);
            }
        });
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public void iterate() {
        Runnable r;
        while ((r = events.poll()) != null) {
            r.run();
        }
    }

    public int start() {
        started = true;
        post(() -> {
            for (CoreListener l : listeners) {
                l.onGlobalStateChanged(this, GlobalState.On, "Ready");
            }
        });
        return 0;
    }

    public void stop() {
        for (Call call : calls) {
            call.terminate();
        }
        for (ProxyConfig cfg : proxyConfigs) {
            SipNetwork.get().unregister(cfg);
        }
        started = false;
        iterate();
    }

    // ---- accounts ----

    public AccountCreator createAccountCreator(String xmlrpcUrl) {
        return new AccountCreator(this);
    }

    void addProxyConfig(ProxyConfig cfg) {
        if (!proxyConfigs.contains(cfg)) {
            proxyConfigs.add(cfg);
        }
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) {
        addProxyConfig(cfg);
        defaultProxyConfig = cfg;
        if (networkReachable) {
            SipNetwork.get().register(cfg);
        }
    }

    public void clearProxyConfig() {
        for (ProxyConfig cfg : proxyConfigs) {
            SipNetwork.get().unregister(cfg);
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public void refreshRegisters() {
        for (ProxyConfig cfg : proxyConfigs) {
            SipNetwork.get().register(cfg);
        }
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
    }

    // ---- calls ----

    /** A number or user name becomes an address on the default account's domain. */
    public Address interpretUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String s = url.trim();
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        if (at >= 0) {
            return new Address(s.substring(0, at), s.substring(at + 1));
        }
        return new Address(s, defaultProxyConfig == null ? null : defaultProxyConfig.domain);
    }

    public Call inviteAddress(Address address) {
        if (address == null || !started) {
            return null;
        }
        Call call = new Call(this, Call.Dir.Outgoing, address);
        calls.add(call);
        SipNetwork.get().invite(call);
        return call;
    }

    void removeCall(Call call) {
        calls.remove(call);
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public Call getCurrentCall() {
        for (Call call : calls) {
            Call.State s = call.getState();
            if (s != Call.State.Paused && s != Call.State.Pausing && s != Call.State.IncomingReceived) {
                return call;
            }
        }
        return null;
    }

    public void pauseAllCalls() {
        for (Call call : calls) {
            call.pause();
        }
    }

    public void terminateAllCalls() {
        for (Call call : calls) {
            call.terminate();
        }
    }

    public Conference getConference() {
        return conference;
    }

    public void terminateConference() {
        if (conference != null) {
            for (Call call : new ArrayList<>(conference.calls)) {
                call.terminate();
            }
            conference = null;
        }
    }

    public boolean micEnabled() {
        return micEnabled;
    }

    public void enableMic(boolean enable) {
        micEnabled = enable;
    }

    // ---- presence ----

    public PresenceModel createPresenceModel() {
        return new PresenceModel(null);
    }

    public PresenceModel createPresenceModelWithActivity(PresenceActivity.Type type, String description) {
        return new PresenceModel(new PresenceActivity(type));
    }

    public PresenceModel getPresenceModel() {
        return presenceModel;
    }

    public void setPresenceModel(PresenceModel model) {
        presenceModel = model;
    }

    // ---- media and settings ----

    public PayloadType[] getAudioPayloadTypes() {
        return audioPayloadTypes;
    }

    public PayloadType[] getVideoPayloadTypes() {
        return videoPayloadTypes;
    }

    public PayloadType[] getTextPayloadTypes() {
        return textPayloadTypes;
    }

    public String[] getVideoDevicesList() {
        return new String[]{"StaticImage: Static picture"};
    }

    public void setVideoDevice(String device) {
        videoDevice = device;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public void setUserAgent(String name, String version) {
        userAgent = name + "/" + version;
    }

    public void setZrtpSecretsFile(String file) {
    }

    public void setCallLogsDatabasePath(String path) {
    }

    public void setFriendsDatabasePath(String path) {
    }

    public void setUserCertificatesPath(String path) {
    }

    public void migrateLogsFromRcToDb() {
    }

    public int getSipTransportTimeout() {
        return 63000;
    }

    public int getDelayedTimeout() {
        return 60;
    }

    public int getNortpTimeout() {
        return nortpTimeout;
    }

    public void setNortpTimeout(int seconds) {
        nortpTimeout = seconds;
    }

    public int getIncTimeout() {
        return incTimeout;
    }

    public void setIncTimeout(int seconds) {
        incTimeout = seconds;
    }

    public int getInCallTimeout() {
        return inCallTimeout;
    }

    public void setInCallTimeout(int seconds) {
        inCallTimeout = seconds;
    }
}
