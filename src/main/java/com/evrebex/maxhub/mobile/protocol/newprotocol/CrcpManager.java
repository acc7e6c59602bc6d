/*
 * Keeps one process-wide Crcp endpoint together with the service objects registered on it. The
 * constructor chooses services from ClientManager's feature flags, adds them to a ServiceManager,
 * then builds Crcp over that manager using a device UUID kept between runs. connect() records the
 * returned link as the session id, refills the list of service names the peer advertised, starts
 * EventManager listening and only then reports success. Crcp disconnect and error notices fan out
 * to every registered StateListener, and disconnect() closes the recorded session.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol;

import android.text.TextUtils;

import com.evrebex.maxhub.crcp.ConnectCallback;
import com.evrebex.maxhub.crcp.Crcp;
import com.evrebex.maxhub.crcp.ICrcpListener;
import com.evrebex.maxhub.crcp.ServiceManager;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.sender.MirrorSender;
import com.evrebex.maxhub.deviceinfo.DeviceInfoOffer;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.filesender.media.MediaPlaySender;
import com.evrebex.maxhub.filesender.photo.PhotoBrowseSender;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.data.DataHub;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder2.DecoderFactory;
import com.evrebex.maxhub.mobile.protocol.storage.DeviceUuidStore;
import com.evrebex.maxhub.remotetouchclient.RemoteTouchClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobile.log.RLog;

public class CrcpManager {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a reference before
     * the constructor has finished.
     */
    private static volatile CrcpManager instance = null;

    /**
     * These service fields are assigned only when their ClientManager feature flag is true during
     * construction; otherwise the matching getter returns null.
     */
    private MirrorSender mirrorSender;
    private MirrorReceiver mirrorReceiver;
    private EventNotifyReceiver eventNotifyReceiver;
    private EventNotifySender eventNotifySender;
    private RemoteTouchClient remoteTouchClient;

    private PhotoBrowseSender photoBrowseSender;

    private MediaPlaySender mediaPlaySender;

    private DeviceInfoOffer deviceInfoOffer;

    private ServiceManager serviceManager;
    private Crcp crcp;

    /**
     * Set only by the connect success callback, so it is null until the first successful connect;
     * disconnect() uses it to choose the session to close.
     */
    private volatile String sessionId;
    /**
     * Names of services the peer advertised on the last successful connect; empty before any.
     */
    private List<String> services = new ArrayList<>();

    /**
     * Listeners are never removed, and one added twice is notified twice.
     */
    private List<StateListener> listeners = new ArrayList<>();

    /**
     * The first call runs the constructor, which reads ClientManager's flags and context, so
     * ClientManager must be set up before then.
     */
    public static CrcpManager getInstance() {
        if (instance == null) {
            synchronized (CrcpManager.class) {
                if (instance == null) {
                    instance = new CrcpManager();
                }
            }
        }
        return instance;
    }

    private CrcpManager() {
        setup();
        serviceManager = new ServiceManager();

        deviceInfoOffer = new DeviceInfoOffer();
        serviceManager.addService(deviceInfoOffer);

        // Flags are read once here, so a feature turned on later gets no service registered with
        // this instance.
        if (ClientManager.getInstance().isSupportMirror()) {
            mirrorSender = new MirrorSender(DataHub.getInstance());
            serviceManager.addService(mirrorSender);
        }

        if (ClientManager.getInstance().isSupportFileShow()) {
            photoBrowseSender = new PhotoBrowseSender();
            mediaPlaySender = new MediaPlaySender();

            serviceManager.addService(photoBrowseSender);
            serviceManager.addService(mediaPlaySender);
        }

        if (ClientManager.getInstance().isSupportRemoteControl()) {
            remoteTouchClient = new RemoteTouchClient();
            eventNotifySender = new EventNotifySender();
            eventNotifyReceiver = new EventNotifyReceiver();
            mirrorReceiver = new MirrorReceiver(DecoderFactory.getInstance());

            serviceManager.addService(remoteTouchClient);
            serviceManager.addService(mirrorReceiver);
            serviceManager.addService(eventNotifySender);
            serviceManager.addService(eventNotifyReceiver);
        }

        // A persisted device UUID is reused as the crcp identity; a new one is generated on first run
        String deviceUuid = DeviceUuidStore.getDeviceUuid(ClientManager.getInstance().getContext());
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString();
            DeviceUuidStore.saveDeviceUuid(ClientManager.getInstance().getContext(), deviceUuid);
        }
        crcp = new Crcp(deviceUuid.toString(), serviceManager);
        // Set before any connect so disconnects and errors from the first session already reach
        // StateListeners.
        crcp.setListener(crcpListener);
        RLog.i("CrcpManager", "sessionId: " + deviceUuid);

    }

    private void setup() {

    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns null until a connect has succeeded; after that, the link from the most recent
     * success.
     */
    public String getSessionId() {
        RLog.d("CrcpManager", "mSessionId =" + sessionId);
        return sessionId;
    }

    /**
     * Authentication progress is ignored; disconnect and error notices go to the StateListeners in
     * registration order.
     */
    private ICrcpListener crcpListener = new ICrcpListener() {
        @Override
        public void onAuthing(String link, boolean mdevicefound, int code) {

        }

        @Override
        public void onDisconnected(String reason) {
            RLog.i("CrcpManager", "crcp has disconnected:" + reason);
            for (StateListener listener : listeners) {
                listener.onDisconnected2(reason);
            }
        }

        @Override
        public void onError(String reason, int code) {
            RLog.i("CrcpManager", "crcp has error:" + reason + ", code:" + code);
            for (StateListener listener : listeners) {
                listener.onError2(reason, code);
            }
        }
    };

    /**
     * On success the service list and EventManager are updated before onSuccess, so code run from
     * onSuccess, such as ServiceMonitor's support checks, already sees the newly advertised
     * services.
     */
    public void connect(String ip, int port, final ConnectResultListener listener) {
        RLog.i("CrcpManager", "start connect，ip:" + ip + ",port:" + port);
        // The heartbeat timeout is reapplied on every connect attempt, before Crcp.connect.
        crcp.setHeartBeatTimeout(13000);
        crcp.connect(ip, port, new ConnectCallback() {
            @Override
            public void onConnected(String link, String[] services) {
                sessionId = link;
                RLog.i("CrcpManager", "crcp callback connect succuess, session id:"
                        + link + ",support service:");
                // Cleared first so services the peer dropped since an earlier connect no longer
                // count as supported; an empty array leaves the list empty.
                CrcpManager.this.services.clear();
                for (String service : services) {
                    RLog.i("CrcpManager", "service:" + service);
                    // The list is refilled on each successful connect. ServiceMonitor reads it
                    // only through contains().
                    CrcpManager.this.services.add(service);
                }
                EventManager.getInstance().startListening();
                listener.onSuccess();
            }

            @Override
            public void onError(int code) {
                // A failed connect leaves sessionId and the service list as they were.
                RLog.i("CrcpManager", "crcp callback connect error, code:" + code);
                listener.onFailure();
            }
        });
    }

    public void disconnect() {
        if (!TextUtils.isEmpty(sessionId)) {
            RLog.i("CrcpManager", "close session:" + sessionId);
            crcp.closeSession(sessionId);
        }
    }

    /**
     * Returns the live list itself, so callers see it change on the next successful connect.
     */
    public List<String> getServices() {
        return services;
    }

    public MirrorSender getMirrorSender() {
        return mirrorSender;
    }

    public PhotoBrowseSender getPhotoBrowseSender() {
        return photoBrowseSender;
    }

    public RemoteTouchClient getRemoteTouchClient() {
        return remoteTouchClient;
    }

    public MirrorReceiver getMirrorReceiver() {
        return mirrorReceiver;
    }

    public MediaPlaySender getMediaPlaySender() {
        return mediaPlaySender;
    }

    public EventNotifyReceiver getEventNotifyReceiver() {
        return eventNotifyReceiver;
    }

    public EventNotifySender getEventNotifySender() {
        return eventNotifySender;
    }

    public interface StateListener {
        void onDisconnected2(String reason);

        void onError2(String reason, int errorCode);
    }

    public DeviceInfoOffer getDeviceInfoOffer() {
        return deviceInfoOffer;
    }

    /**
     * Completed by connect() from Crcp's ConnectCallback: onSuccess after the session and services
     * are recorded, onFailure on a connect error.
     */
    public interface ConnectResultListener {
        void onSuccess();

        void onFailure();
    }
}
