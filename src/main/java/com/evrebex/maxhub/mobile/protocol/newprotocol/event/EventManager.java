/*
 * Process-wide bridge between the CRCP event channel and local listeners, with every event carried
 * as JSON through Gson. startListening installs a receiver callback that parses each incoming
 * string into an Event and hands it to every registered EventListener. sendEvent serializes an
 * Event and sends it tagged with the current CRCP session id. Both directions stay inactive unless
 * startListening ran while ClientManager reported remote control as supported, since the sender
 * and the receiver callback are only set up there.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.event;

import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyListener;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobile.log.RLog;

public class EventManager {

    private static volatile EventManager instance;

    /**
     * Set only by startListening; sending and receiving stay off until that call succeeds.
     */
    private EventNotifyListener eventNotifyListener = null;
    private EventNotifySender eventSender;

    private Gson gson = new Gson();

    /**
     * A copy-on-write list lets addListener and clearListeners run on any thread while dispatch
     * iterates over it, without ConcurrentModificationException.
     */
    private List<EventListener> listeners = new CopyOnWriteArrayList<>();


    private EventManager() {

    }

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    public void startListening() {
        if (ClientManager.getInstance().isSupportRemoteControl()) {
            eventNotifyListener = new EventNotifyListener() {
                @Override
                public void onRecvEvent(String deviceId, String eventString) {
                    // Gson returns null for an empty string, so such an event is dropped;
                    // malformed JSON throws out of this callback instead.
                    Event event = gson.fromJson(eventString, Event.class);
                    if (event != null) {
                        RLog.i("EventManager", "onRecvEvent: " + eventString.toString());
                        // Listeners run in registration order on the receiver's callback. Adding
                        // or clearing listeners from inside onEvent takes effect from the next
                        // event.
                        for (EventListener listener : listeners) {
                            listener.onEvent(event);
                        }
                    }
                }
            };
            eventSender = CrcpManager.getInstance().getEventNotifySender();
            // A second startListening call replaces the receiver's callback with a new one;
            // listeners already added stay, because they live in this manager's list.
            CrcpManager.getInstance().getEventNotifyReceiver().setListener(eventNotifyListener);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }


    public void sendEvent(Event event) {
        RLog.i("EventManager", "send event:" + event.toString());
        // event must be non-null, since the log line above calls toString. When eventSender is
        // null, the JSON is built and then dropped without an error.
        String json = gson.toJson(event, Event.class);
        if (eventSender != null) {
            eventSender.sendEvent(CrcpManager.getInstance().getSessionId(), json);
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
