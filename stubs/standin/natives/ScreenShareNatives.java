// Stand-ins for the screen-share SDK's vendor native libraries: Robolectric shadows that give the
// native methods of the SDK's own classes (Crcp, ServiceManager, MirrorSender, ... AirCodeManager) a
// Java body, over the session in NativeLink. The SDK's classes stay as they are; the host binds these
// in place of the missing .so files (robolectric.properties: instrumentedPackages + shadows).
package standin.natives;

import com.evrebex.maxhub.crcp.ConnectCallback;
import com.evrebex.maxhub.crcp.Crcp;
import com.evrebex.maxhub.crcp.ICrcpListener;
import com.evrebex.maxhub.crcp.Service;
import com.evrebex.maxhub.crcp.ServiceManager;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderController;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderFactory;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.receiver.VideoReceiverController;
import com.evrebex.maxhub.crcp.video.receiver.VideoReceiverListener;
import com.evrebex.maxhub.crcp.video.sender.IDataController;
import com.evrebex.maxhub.crcp.video.sender.IDataSource;
import com.evrebex.maxhub.crcp.video.sender.MirrorSender;
import com.evrebex.maxhub.crcp.video.sender.VideoSenderController;
import com.evrebex.maxhub.crcp.video.sender.VideoSenderListener;
import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.aircode.QrcodeContent;
import com.evrebex.maxhub.deviceinfo.DeviceInfo;
import com.evrebex.maxhub.deviceinfo.DeviceInfoOffer;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyListener;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.filesender.media.MediaPlaySender;
import com.evrebex.maxhub.filesender.media.OnMediaPlayListener;
import com.evrebex.maxhub.filesender.photo.OnPhotoServiceListener;
import com.evrebex.maxhub.filesender.photo.PhotoBrowseSender;
import com.evrebex.maxhub.remotetouchclient.ITouchListener;
import com.evrebex.maxhub.remotetouchclient.RemoteTouchClient;
import com.evrebex.maxhub.remotetouchclient.TouchEncoder;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.natives.NativeLink.message;
import static standin.natives.NativeLink.str;

public class ScreenShareNatives {

    static String session() {
        NativeLink link = NativeLink.current();
        return link == null ? null : link.getLink();
    }

    static boolean send(JsonObject message) {
        NativeLink link = NativeLink.current();
        if (link == null) {
            return false;
        }
        link.send(message);
        return true;
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static double dbl(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    /** Objects the native library would create: their handle field is set as the library sets it. */
    static <T> T withHandle(T object, String sessionId) {
        try {
            for (Field f : object.getClass().getDeclaredFields()) {
                if (f.getName().equals("instance")) {
                    f.setAccessible(true);
                    f.setLong(object, 1L);
                } else if (f.getName().equals("sessionId")) {
                    f.setAccessible(true);
                    f.set(object, sessionId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    static String serviceName(Service s) {
        if (s instanceof MirrorSender) {
            return "video_mirror.s";
        } else if (s instanceof MirrorReceiver) {
            return "video_mirror.c";
        } else if (s instanceof MediaPlaySender) {
            return MediaPlaySender.getServiceName();
        } else if (s instanceof PhotoBrowseSender) {
            return PhotoBrowseSender.getServiceName();
        } else if (s instanceof RemoteTouchClient) {
            return "remote_input.c";
        } else if (s instanceof EventNotifySender) {
            return "event_notify.s";
        } else if (s instanceof EventNotifyReceiver) {
            return "event_notify.r";
        }
        return "device_info";
    }

    @Implements(value = ServiceManager.class, isInAndroidSdk = false)
    public static class ShadowServiceManager {
        private final List<String> services = new ArrayList<>();

        @Implementation
        protected long createNativeInstance() {
            return 1;
        }

        @Implementation
        protected void releaseNativeInstance() {
        }

        @Implementation
        protected void addServiceToNative(Service s) {
            services.add(serviceName(s));
        }

        @Implementation
        protected String[] getAllServices() {
            return services.toArray(new String[0]);
        }
    }

    @Implements(value = Crcp.class, isInAndroidSdk = false)
    public static class ShadowCrcp {
        private String hostName;
        private ServiceManager serviceManager;
        private volatile ICrcpListener listener;

        @Implementation
        protected long createNativeInstance(String host_name, ServiceManager manager) {
            hostName = host_name;
            serviceManager = manager;
            NativeLink.register("crcp", new NativeLink.Handler() {
                @Override
                public void onMessage(JsonObject message) {
                    ICrcpListener l = listener;
                    if (l != null && "error".equals(str(message, "cmd"))) {
                        l.onError(str(message, "reason"), num(message, "code"));
                    }
                }

                @Override
                public void onClosed(String reason) {
                    ICrcpListener l = listener;
                    if (l != null) {
                        l.onDisconnected(reason);
                    }
                }
            });
            return 1;
        }

        @Implementation
        protected void releaseNativeInstance() {
        }

        @Implementation
        protected void connect(String host, int port, final ConnectCallback callback) {
            NativeLink.connect(host, port, hostName, Arrays.asList(serviceManager.getAllServices()),
                    new NativeLink.ConnectResult() {
                        @Override
                        public void connected(String link, String[] services) {
                            callback.onConnected(link, services);
                        }

                        @Override
                        public void failed(int code) {
                            callback.onError(code);
                        }
                    });
        }

        @Implementation
        protected void setListener(ICrcpListener l) {
            listener = l;
        }

        @Implementation
        protected void setHeartBeatTimeout(int timeout) {
        }

        @Implementation
        protected void disableHeartBeat() {
        }

        @Implementation
        protected void setAuthKey(String authKey) {
        }

        @Implementation
        protected boolean closeSession(String sessionID) {
            NativeLink link = NativeLink.current();
            if (link == null || !link.getLink().equals(sessionID)) {
                return false;
            }
            link.close();
            return true;
        }

        @Implementation
        protected String[] getAvailableServices(String sessionID) {
            NativeLink link = NativeLink.current();
            return link == null ? new String[0] : link.getRemoteServices();
        }

        @Implementation
        protected String[] getAllSessions() {
            String s = session();
            return s == null ? new String[0] : new String[]{s};
        }

        @Implementation
        protected String getIp(String sessionID) {
            NativeLink link = NativeLink.current();
            return link == null ? null : link.getRemoteIp();
        }

        @Implementation
        protected int getListenPort() {
            return 0;
        }
    }

    @Implements(value = MirrorSender.class, isInAndroidSdk = false)
    public static class ShadowMirrorSender {
        static volatile IDataSource source;
        private volatile VideoSenderListener listener;

        @Implementation
        protected long nativeCreateMirrorSender(IDataSource dataSource) {
            source = dataSource;
            NativeLink.register("mirror", message -> {
                VideoSenderListener l = listener;
                IDataController controller = source.getDataController();
                String cmd = str(message, "cmd");
                if ("ready".equals(cmd)) {
                    controller.setSender((data, offset, size, timestamp) -> {
                        NativeLink link = NativeLink.current();
                        if (link != null) {
                            link.sendVideo(timestamp, data, offset, size);
                        }
                    });
                    controller.setMaxOutputSize(num(message, "width"), num(message, "height"));
                    controller.start();
                    if (l != null) {
                        l.onPlay(session());
                    }
                } else if ("teardown".equals(cmd)) {
                    controller.teardown();
                    if (l != null) {
                        l.onTeardown(session());
                    }
                } else if ("error".equals(cmd) && l != null) {
                    l.onError(session(), num(message, "code"));
                }
            });
            return 1;
        }

        @Implementation
        protected void destroyMirrorSender() {
        }

        @Implementation
        protected String nativeGetServiceName() {
            return "video_mirror.s";
        }

        @Implementation
        protected void nativeSetListener(VideoSenderListener l) {
            listener = l;
        }

        @Implementation
        protected VideoSenderController nativeGetController(String sessionId) {
            return withHandle(new VideoSenderController(), sessionId);
        }

        @Implementation
        protected void nativeSetOnRequestListener(MirrorSender.OnRequestMirrorVideoListener l) {
        }
    }

    @Implements(value = VideoSenderController.class, isInAndroidSdk = false)
    public static class ShadowVideoSenderController {
        private static boolean command(String cmd) {
            return send(message("mirror", cmd));
        }

        @Implementation
        protected boolean nativePlay(int bitRate) {
            JsonObject m = message("mirror", "play");
            m.addProperty("bitrate", bitRate);
            return send(m);
        }

        @Implementation
        protected boolean nativePause() {
            return command("pause");
        }

        @Implementation
        protected boolean nativeResume() {
            return command("resume");
        }

        @Implementation
        protected boolean nativeTeardown() {
            IDataSource s = ShadowMirrorSender.source;
            if (s != null) {
                s.getDataController().teardown();
            }
            return command("teardown");
        }
    }

    @Implements(value = MirrorReceiver.class, isInAndroidSdk = false)
    public static class ShadowMirrorReceiver {
        private volatile VideoReceiverListener listener;
        private volatile IDecoderController decoder;

        @Implementation
        protected long nativeCreateMirrorReceiver(final IDecoderFactory factory) {
            NativeLink.register("mirror_recv", new NativeLink.Handler() {
                @Override
                public void onMessage(JsonObject message) {
                    VideoReceiverListener l = listener;
                    String cmd = str(message, "cmd");
                    if ("playing".equals(cmd)) {
                        factory.requestMirrorVideo(session(), "h264", true, 0, controller -> decoder = controller);
                        if (l != null) {
                            l.onPlay(session());
                        }
                    } else if ("teardown".equals(cmd)) {
                        IDecoderController d = decoder;
                        decoder = null;
                        if (d != null) {
                            d.teardown();
                        }
                        if (l != null) {
                            l.onTeardown(session());
                        }
                    }
                }

                @Override
                public void onVideo(long timestamp, byte[] data) {
                    IDecoderController d = decoder;
                    if (d != null) {
                        d.receiveData(ByteBuffer.wrap(data), timestamp);
                    }
                }
            });
            return 1;
        }

        @Implementation
        protected void destroyMirrorReceiver() {
        }

        @Implementation
        protected String nativeGetServiceName() {
            return "video_mirror.c";
        }

        @Implementation
        protected void nativeSetListener(VideoReceiverListener l) {
            listener = l;
        }

        @Implementation
        protected VideoReceiverController nativeGetController() {
            return withHandle(new VideoReceiverController(), null);
        }
    }

    @Implements(value = VideoReceiverController.class, isInAndroidSdk = false)
    public static class ShadowVideoReceiverController {
        @Implementation
        protected void nativePlayFrom(String session_id, int frame_rate) {
            JsonObject m = message("mirror_recv", "play");
            m.addProperty("framerate", frame_rate);
            send(m);
        }

        @Implementation
        protected void nativePauseFrom(String session_id) {
            send(message("mirror_recv", "pause"));
        }

        @Implementation
        protected void nativeTeardownFrom(String session_id) {
            send(message("mirror_recv", "teardown"));
        }

        @Implementation
        protected void nativeRequestKeyFrame(String session_id) {
            send(message("mirror_recv", "keyframe"));
        }

        @Implementation
        protected void nativeNotifyAspectFrom(String session_id, int width, int height) {
            JsonObject m = message("mirror_recv", "aspect");
            m.addProperty("width", width);
            m.addProperty("height", height);
            send(m);
        }
    }

    @Implements(value = EventNotifyReceiver.class, isInAndroidSdk = false)
    public static class ShadowEventNotifyReceiver {
        private volatile EventNotifyListener listener;

        @Implementation
        protected long createNativeInstance() {
            NativeLink.register("event", message -> {
                EventNotifyListener l = listener;
                if (l != null) {
                    l.onRecvEvent(session(), str(message, "data"));
                }
            });
            return 1;
        }

        @Implementation
        protected void releaseNativeInstance() {
        }

        @Implementation
        protected void setListener(EventNotifyListener l) {
            listener = l;
        }
    }

    @Implements(value = EventNotifySender.class, isInAndroidSdk = false)
    public static class ShadowEventNotifySender {
        @Implementation
        protected long createNativeInstance() {
            return 1;
        }

        @Implementation
        protected void releaseNativeInstance() {
        }

        @Implementation
        protected boolean sendEvent(String event, String data) {
            JsonObject m = message("event", "event");
            m.addProperty("data", data);
            return send(m);
        }
    }

    @Implements(value = RemoteTouchClient.class, isInAndroidSdk = false)
    public static class ShadowRemoteTouchClient {
        private volatile ITouchListener listener;

        @Implementation
        protected void createNativeInstance() {
            NativeLink.register("touch", message -> {
                ITouchListener l = listener;
                String cmd = str(message, "cmd");
                if (l == null) {
                    return;
                }
                if ("started".equals(cmd)) {
                    l.onStart(session());
                } else if ("stopped".equals(cmd)) {
                    l.onStop(session());
                } else if ("error".equals(cmd)) {
                    l.onError(session(), num(message, "code"));
                }
            });
        }

        @Implementation
        protected void releaseNativeInstance() {
        }

        @Implementation
        protected TouchEncoder getEncoder(String deviceId) {
            return new TouchEncoder(1L);
        }

        @Implementation
        protected boolean start(String serverIp) {
            return send(message("touch", "start"));
        }

        @Implementation
        protected void stop(String serverIp) {
            send(message("touch", "stop"));
        }

        @Implementation
        protected void setListener(ITouchListener l) {
            listener = l;
        }
    }

    @Implements(value = TouchEncoder.class, isInAndroidSdk = false)
    public static class ShadowTouchEncoder {
        private static boolean point(String cmd, float x, float y, int id) {
            JsonObject m = message("touch", cmd);
            m.addProperty("x", x);
            m.addProperty("y", y);
            m.addProperty("id", id);
            return send(m);
        }

        @Implementation
        protected boolean open() {
            return send(message("touch", "open"));
        }

        @Implementation
        protected void close() {
            send(message("touch", "close"));
        }

        @Implementation
        protected boolean absPointDownMT(float xRatio, float yRatio, int id) {
            return point("down", xRatio, yRatio, id);
        }

        @Implementation
        protected boolean absPointMoveMT(float xRatio, float yRatio, int id) {
            return point("move", xRatio, yRatio, id);
        }

        @Implementation
        protected boolean absPointUpMT(int id) {
            return point("up", 0, 0, id);
        }
    }

    @Implements(value = MediaPlaySender.class, isInAndroidSdk = false)
    public static class ShadowMediaPlaySender {
        private volatile OnMediaPlayListener listener;

        @Implementation
        protected long nativeCreateNativeInstance() {
            NativeLink.register("media", message -> {
                OnMediaPlayListener l = listener;
                if (l == null) {
                    return;
                }
                switch (String.valueOf(str(message, "cmd"))) {
                    case "success":
                        l.onMediaSuccess();
                        break;
                    case "fail":
                        l.onMediaFail();
                        break;
                    case "outofrange":
                        l.onOutOfRange(num(message, "code"));
                        break;
                    case "time":
                        l.onMediaPlayTime(num(message, "seconds"));
                        break;
                    case "play":
                        l.onMediaPlay();
                        break;
                    case "pause":
                        l.onMediaPause();
                        break;
                    case "exit":
                        l.onExitMediaByServer();
                        break;
                    default:
                        break;
                }
            });
            return 1;
        }

        @Implementation
        protected void nativeInit(OnMediaPlayListener l) {
            listener = l;
        }

        @Implementation
        protected void nativeReleaseNativeInstance() {
        }

        @Implementation
        protected void nativeSendMediaShowCommand(int port, String uri, String fileName, int fileType) {
            JsonObject m = message("media", "show");
            m.addProperty("port", port);
            m.addProperty("uri", uri);
            m.addProperty("name", fileName);
            m.addProperty("type", fileType);
            send(m);
        }

        @Implementation
        protected void nativeSendChangeVolumeCommand(int volume) {
            JsonObject m = message("media", "volume");
            m.addProperty("volume", volume);
            send(m);
        }

        @Implementation
        protected void nativeSendMediaStartCommand() {
            send(message("media", "start"));
        }

        @Implementation
        protected void nativeSendMediaPauseCommand() {
            send(message("media", "pause"));
        }

        @Implementation
        protected void nativeSendMediaProgressCommand(double rate) {
            JsonObject m = message("media", "progress");
            m.addProperty("rate", rate);
            send(m);
        }

        @Implementation
        protected void nativeSendExitMediaCommand() {
            send(message("media", "exit"));
        }
    }

    @Implements(value = PhotoBrowseSender.class, isInAndroidSdk = false)
    public static class ShadowPhotoBrowseSender {
        private volatile OnPhotoServiceListener listener;

        @Implementation
        protected long nativeCreateNativeInstance() {
            NativeLink.register("photo", message -> {
                OnPhotoServiceListener l = listener;
                if (l == null) {
                    return;
                }
                switch (String.valueOf(str(message, "cmd"))) {
                    case "success":
                        l.onPhotoSuccess();
                        break;
                    case "fail":
                        l.onPhotoFail();
                        break;
                    case "progress":
                        l.onLoadProgress(num(message, "progress"));
                        break;
                    case "outofrange":
                        l.onOutOfRange(num(message, "code"));
                        break;
                    case "scale":
                        l.onScale(dbl(message, "x"), dbl(message, "y"), dbl(message, "scale"));
                        break;
                    case "exit":
                        l.onExitPhotoByServer();
                        break;
                    default:
                        break;
                }
            });
            return 1;
        }

        @Implementation
        protected void nativeInit(OnPhotoServiceListener l) {
            listener = l;
        }

        @Implementation
        protected void nativeDestroy() {
        }

        @Implementation
        protected void nativeSendPhotoShowCommand(int port, String url, double maxZoomin) {
            JsonObject m = message("photo", "show");
            m.addProperty("port", port);
            m.addProperty("uri", url);
            m.addProperty("maxZoomIn", maxZoomin);
            send(m);
        }

        @Implementation
        protected void nativeSendPhotoScaleCommand(double centerX, double centerY, double scale) {
            JsonObject m = message("photo", "scale");
            m.addProperty("x", centerX);
            m.addProperty("y", centerY);
            m.addProperty("scale", scale);
            send(m);
        }

        @Implementation
        protected void nativeSendExitPhotoCommand() {
            send(message("photo", "exit"));
        }
    }

    @Implements(value = DeviceInfoOffer.class, isInAndroidSdk = false)
    public static class ShadowDeviceInfoOffer {
        private final Map<String, String> properties = new HashMap<>();

        @Implementation
        protected long createJni() {
            return 1;
        }

        @Implementation
        protected void releaseJni() {
        }

        /** The connected screen's details as it announced them. */
        @Implementation
        protected DeviceInfo getDeviceInfoJni(String prefer) {
            NativeLink link = NativeLink.current();
            JsonObject d = link == null ? null : link.getDevice();
            if (d == null || (prefer != null && !prefer.equals(link.getLink()))) {
                return null;
            }
            DeviceInfo info = new DeviceInfo();
            info.setOsName(str(d, "os"));
            info.setOsVersion(bytes(str(d, "osVersion")));
            info.setArch(bytes(str(d, "arch")));
            info.setDeviceName(bytes(str(d, "name")));
            info.setUserName(bytes(str(d, "user")));
            return info;
        }

        private static byte[] bytes(String s) {
            return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        }

        @Implementation
        protected String getProperty(String type, String property) {
            return properties.get(type);
        }

        @Implementation
        protected void setProperty(String type, String property) {
            properties.put(type, property);
        }

        @Implementation
        protected void setVersion(String version) {
            properties.put("version", version);
        }
    }

    /**
     * The screen's codes, as this stand-in writes them: the air code is the screen's IPv4 address and
     * port (48 bits) in 10 base-36 digits; the QR code is "MAXHUB-SS:" + url-encoded key=value pairs
     * joined by ';' (v = protocol version, ap, ip, port, ssid, pwd, url).
     */
    @Implements(value = AirCodeManager.class, isInAndroidSdk = false)
    public static class ShadowAirCodeManager {
        private static final String QR_PREFIX = "MAXHUB-SS:";
        private static final String PROTOCOL_VERSION = "2";

        @Implementation
        protected static String nativeGeneratePinCode(String ip, int port) {
            String[] p = ip.split("\\.");
            long v = 0;
            for (String part : p) {
                v = (v << 8) | (Integer.parseInt(part) & 0xff);
            }
            v = (v << 16) | (port & 0xffff);
            String code = Long.toString(v, 36).toUpperCase(Locale.US);
            while (code.length() < 10) {
                code = "0" + code;
            }
            return code;
        }

        @Implementation
        protected static HashMap nativeParsePinCode(String pin) {
            if (!nativeCheckPin(pin)) {
                return null;
            }
            long v = Long.parseLong(pin, 36);
            HashMap<String, Object> map = new HashMap<>();
            map.put("ip", ((v >> 40) & 0xff) + "." + ((v >> 32) & 0xff) + "." + ((v >> 24) & 0xff) + "." + ((v >> 16) & 0xff));
            map.put("port", (int) (v & 0xffff));
            return map;
        }

        @Implementation
        protected static boolean nativeCheckPin(String pin) {
            return pin != null && pin.matches("[0-9A-Za-z]{10}") && Long.parseLong(pin, 36) < (1L << 48);
        }

        private static Map<String, String> fields(String qrcode) {
            if (qrcode == null || !qrcode.startsWith(QR_PREFIX)) {
                return null;
            }
            Map<String, String> map = new LinkedHashMap<>();
            try {
                for (String pair : qrcode.substring(QR_PREFIX.length()).split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return map;
        }

        @Implementation
        protected static QrcodeContent nativeParseQrcodeContent(String qrcode) {
            Map<String, String> f = fields(qrcode);
            if (f == null || f.get("ip") == null || f.get("port") == null) {
                return null;
            }
            try {
                return new QrcodeContent.Builder().setApIp(f.get("ap")).setLocalIp(f.get("ip"))
                        .setPort(Integer.parseInt(f.get("port"))).setSSID(f.get("ssid"))
                        .setSSIDPassword(f.get("pwd")).setVersion(f.get("v")).create();
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Implementation
        protected static String nativeGenerateQrcodeContent(String url, String apIP, String interfaceIP, int port,
                                                            String ssid, String password) {
            try {
                return QR_PREFIX + "v=" + PROTOCOL_VERSION + ";ap=" + URLEncoder.encode(apIP, "UTF-8")
                        + ";ip=" + URLEncoder.encode(interfaceIP, "UTF-8") + ";port=" + port
                        + ";ssid=" + URLEncoder.encode(ssid, "UTF-8") + ";pwd=" + URLEncoder.encode(password, "UTF-8")
                        + ";url=" + URLEncoder.encode(url == null ? "" : url, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }

        @Implementation
        protected static boolean nativeIsProtocolExisted(String qrcodeString) {
            return fields(qrcodeString) != null;
        }

        /** Takes a QR code or a bare version. */
        private static String version(String s) {
            Map<String, String> f = fields(s);
            return f == null ? s : f.get("v");
        }

        @Implementation
        protected static boolean nativeIsFirstVersion(String qrcodeString) {
            return "1".equals(version(qrcodeString));
        }

        @Implementation
        protected static boolean nativeIsSecondVersion(String qrcodeString) {
            return PROTOCOL_VERSION.equals(version(qrcodeString));
        }
    }
}
