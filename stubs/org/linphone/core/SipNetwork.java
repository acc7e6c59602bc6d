/* Stand-in for the SIP server the Linphone SDK talks to (registrar, proxy, conference bridge), in-process. */
package org.linphone.core;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The SIP side the app's cores register with and call through, kept in this process: a registrar
 * (user@domain -> account; only a domain on this machine answers, anything else is unreachable),
 * a proxy that rings the callee's core (NotFound when nobody is registered under the number, Busy
 * when the callee is already in a call), and conference rooms: a six-digit number starting with 7
 * that no user holds is a room, which answers at once and keeps every leg that joined it; each join
 * and leave is told to the roomWatcher (the server stand-in, which syncs the room's members).
 * A person-to-person call is told to the callWatcher (the server stand-in): before the callee rings
 * (a callee it has told rings on its next registration, as the server's notice asks it to refresh),
 * when the callee isn't registered (one whose phone it wakes rings on registering), and when the call
 * ends (the server's call records).
 */
public final class SipNetwork {

    static final class Room {
        final String number;
        final List<Call> legs = new ArrayList<>();
        /** the number each leg called from, by index of legs */
        final List<String> numbers = new ArrayList<>();

        Room(String number) {
            this.number = number;
        }
    }

    private static final SipNetwork INSTANCE = new SipNetwork();

    /** Told of a room's number and the numbers of its legs whenever one joins or leaves. */
    public static volatile BiConsumer<String, List<String>> roomWatcher;

    /** The server's side of person-to-person calls. */
    public interface CallWatcher {
        /** A call from caller rings callee at domain next; answers whether the callee was told of it. */
        boolean ringing(String caller, String callee, String domain);

        /** A call from caller reaches callee, not registered at domain; answers whether his phone was woken to register. */
        boolean woken(String caller, String callee, String domain);

        /** A call from caller to callee ended; answeredAt is when it connected (0: missed or refused). */
        void ended(String caller, String callee, long answeredAt);
    }

    public static volatile CallWatcher callWatcher;

    private final Map<String, ProxyConfig> registrations = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** calls waiting for their callee's next registration, by the callee's key */
    private final Map<String, Call> waiting = new HashMap<>();

    static SipNetwork get() {
        return INSTANCE;
    }

    private static String key(String user, String domain) {
        return user + "@" + domain;
    }

    private static boolean isLocal(String domain) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        String host = domain;
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(':') == colon) {
            host = host.substring(0, colon);
        }
        try {
            return InetAddress.getByName(host).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }

    synchronized void register(ProxyConfig cfg) {
        cfg.core.notifyRegistration(cfg, RegistrationState.Progress, "Refreshing registration");
        if (cfg.username == null || cfg.username.isEmpty()) {
            cfg.core.notifyRegistration(cfg, RegistrationState.Failed, "Forbidden");
        } else if (!isLocal(cfg.domain)) {
            cfg.core.notifyRegistration(cfg, RegistrationState.Failed, "io error");
        } else {
            registrations.put(key(cfg.username, cfg.domain), cfg);
            cfg.core.notifyRegistration(cfg, RegistrationState.Ok, "Registration successful");
            Call incoming = waiting.remove(key(cfg.username, cfg.domain));
            if (incoming != null && !incoming.isEnded()) {
                incoming.core = cfg.core;
                ring(cfg.core, incoming);
            }
        }
    }

    synchronized void unregister(ProxyConfig cfg) {
        if (registrations.remove(key(cfg.username, cfg.domain)) == cfg) {
            cfg.core.notifyRegistration(cfg, RegistrationState.Cleared, "Unregistration done");
        }
    }

    private static boolean isRoomNumber(String number) {
        return number != null && number.length() == 6 && number.startsWith("7");
    }

    synchronized void invite(Call caller) {
        caller.setState(Call.State.OutgoingInit, null, "Starting outgoing call");
        caller.setState(Call.State.OutgoingProgress, null, "Outgoing call in progress");
        ProxyConfig from = caller.core.getDefaultProxyConfig();
        if (from == null || registrations.get(key(from.username, from.domain)) != from) {
            caller.setState(Call.State.Error, Reason.IOError, "Not registered");
            return;
        }
        Address to = caller.remoteAddress;
        ProxyConfig callee = registrations.get(key(to.getUsername(), to.getDomain()));
        if (callee == null && isRoomNumber(to.getUsername())) {
            Room room = rooms.get(to.getUsername());
            if (room == null) {
                room = new Room(to.getUsername());
                rooms.put(room.number, room);
            }
            room.legs.add(caller);
            room.numbers.add(from.username);
            caller.room = room;
            caller.setState(Call.State.Connected, null, "Connected");
            caller.setState(Call.State.StreamsRunning, null, "Streams running");
            watch(room);
        } else if (callee == null && (callWatcher == null || !callWatcher.woken(from.username, to.getUsername(), to.getDomain()))) {
            caller.setState(Call.State.Error, Reason.NotFound, "Not Found");
        } else if (callee != null && (callee.core.getCallsNb() > 0 || callee.core == caller.core || waiting.containsKey(key(callee.username, callee.domain)))) {
            caller.setState(Call.State.Error, Reason.Busy, "Busy Here");
        } else {
            Address fromAddress = new Address(from.username, from.domain);
            fromAddress.setDisplayName(from.displayName);
            Call incoming = new Call(callee == null ? null : callee.core, Call.Dir.Incoming, fromAddress);
            incoming.peer = caller;
            caller.peer = incoming;
            CallWatcher watcher = callWatcher;
            if (callee == null || watcher != null && watcher.ringing(from.username, callee.username, callee.domain)) {
                waiting.put(key(to.getUsername(), to.getDomain()), incoming);
            } else {
                ring(callee.core, incoming);
            }
        }
    }

    private static void ring(Core callee, Call incoming) {
        callee.calls.add(incoming);
        incoming.setState(Call.State.IncomingReceived, null, "Incoming call");
        incoming.peer.setState(Call.State.OutgoingRinging, null, "Remote ringing");
    }

    synchronized void connect(Call incoming) {
        Call caller = incoming.peer;
        incoming.answeredAt = System.currentTimeMillis();
        incoming.setState(Call.State.Connected, null, "Connected");
        incoming.setState(Call.State.StreamsRunning, null, "Streams running");
        if (caller != null && !caller.isEnded()) {
            caller.setState(Call.State.Connected, null, "Connected");
            caller.setState(Call.State.StreamsRunning, null, "Streams running");
        }
    }

    /**
     * Ends one leg; the other leg ends too (with Error/Declined when the callee refused).
     */
    synchronized void hangUp(Call call, Reason reason) {
        Room room = call.room;
        if (room != null && room.legs.contains(call)) {
            room.numbers.remove(room.legs.indexOf(call));
            room.legs.remove(call);
            if (room.legs.isEmpty()) {
                rooms.remove(room.number);
            }
            watch(room);
        }
        call.setState(Call.State.End, reason, reason == null ? "Call terminated" : reason.name());
        Call peer = call.peer;
        // a callee not rung yet is not told; a call records once, when its first leg ends
        boolean unrung = peer != null && waiting.values().remove(peer);
        CallWatcher watcher = callWatcher;
        if (peer != null && !peer.isEnded() && watcher != null) {
            Call incoming = call.dir == Call.Dir.Incoming ? call : peer;
            watcher.ended(incoming.remoteAddress.getUsername(), incoming.peer.remoteAddress.getUsername(), incoming.answeredAt);
        }
        if (peer != null && !peer.isEnded() && !unrung) {
            if (reason != null) {
                peer.setState(Call.State.Error, reason, reason.name());
            } else {
                peer.setState(Call.State.End, null, "Call terminated");
            }
        }
    }

    private static void watch(Room room) {
        BiConsumer<String, List<String>> watcher = roomWatcher;
        if (watcher != null) {
            watcher.accept(room.number, new ArrayList<>(room.numbers));
        }
    }

    synchronized void dtmf(Call call, char dtmf) {
        // no media path: the digit goes nowhere
    }

    /** Legs in the room with this number (0 when it is empty). */
    synchronized int roomSize(String number) {
        Room room = rooms.get(number);
        return room == null ? 0 : room.legs.size();
    }
}
