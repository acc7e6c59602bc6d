package com.evrebex.maxhub.screensharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import com.evrebex.maxhub.filesender.httpserver.HttpServer;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.media.frame.EncodedFrame;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;
import com.evrebex.maxhub.screensharesdk.photo.PhotoCastManager;
import com.evrebex.maxhub.screensharesdk.remotecontrol.OnRemoteControlListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.screen.MeetingRoomScreen;

/**
 * Screen share through ScreenShare (initialised at app start) against the meeting-room screen
 * stand-in on loopback; the SDK's native libraries are the stand-ins in stubs/standin/natives.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    private MeetingRoomScreen screen;

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static BaseFileInfo file(Application app, String name, int type) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        return new BaseFileInfo() {
            {
                mName = name;
                mPath = f.getAbsolutePath();
            }

            @Override
            public int getFileType() {
                return type;
            }
        };
    }

    @Before
    public void setUp() {
        // the app starts the SDK from its initApp task in the background; don't race it
        if (ScreenShare.getInstance().getContext() == null) {
            ScreenShare.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() throws Exception {
        ScreenShare.getInstance().disconnect();
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void airCodeSessionCastsMirrorsAndControlsTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screen = new MeetingRoomScreen("Room 301");
        ScreenShare share = ScreenShare.getInstance();
        List<String> results = new CopyOnWriteArrayList<>();
        share.connectByAirCode(screen.airCode(), new ServerConnectCallback() {
            public void onSuccess(String ssid) {
                results.add("connected:" + ssid);
            }

            public void onSyncWifi(String ssid) {
            }

            public void onError(String msg, int code) {
                results.add("error:" + code);
            }
        });
        await(() -> !results.isEmpty());
        assertEquals("connected:Room 301", results.get(0));
        assertEquals(ScreenShareStatus.CONNECTED, share.getStatus());
        share.setConnectListener(new ConnectListener() {
            public void onDisconnect(ConnectionInfo info) {
                results.add("disconnected");
            }

            public void onError(String host, int code) {
            }
        });

        // a photo and a video, served from the phone's HTTP server
        PhotoCastManager photos = share.getPhotoCastManager();
        photos.requestPhotoShow(file(app, "slide.png", 3));
        await(() -> screen.log().contains("photo:show:4096"));
        share.getMediaCastManager().requestMediaShow(file(app, "clip.mp4", 1));
        await(() -> share.getMediaCastManager().getMediaStatus() == MediaStatus.PLAYING);
        assertTrue(screen.log().contains("media:show:4096"));
        share.getMediaCastManager().exitMediaShow();

        // mirroring: the screen accepts and frames go over the session
        share.getMirrorManager().startMirror(null);
        await(() -> share.getStatus() == ScreenShareStatus.MIRRORING);
        assertTrue(screen.log().contains("mirror:play"));
        ClientManager.getInstance().getMirrorDataSender().forwardFrame(new EncodedFrame(new byte[]{0, 0, 0, 1, 0x65}, 5, 0));
        await(() -> screen.mirroredFrames() == 1);

        // remote control is granted unless someone at the screen holds it
        screen.setController("host-user");
        share.getRemoteControlManager().setOnRemoteControlListener(new OnRemoteControlListener() {
            public void onRemoteControlReplace() {
            }

            public void onRemoteControlOccupied(String userId) {
                results.add("occupied:" + userId);
            }

            public void onRemoteControlSuccess() {
                results.add("control");
            }

            public void onRemoteControlFail() {
            }

            public void onRemoteControlResult(int result) {
                results.add("touch:" + result);
            }
        });
        share.getRemoteControlManager().requestRemoteControl();
        await(() -> results.contains("occupied:host-user"));
        share.getRemoteControlManager().requestForceRemoteControl();
        await(() -> results.contains("control"));
        // the screen's picture is asked for once the local decoder is ready; touches go back
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        share.getRemoteControlManager().start();
        share.getRemoteControlManager().initSurface(new Surface(new SurfaceTexture(0)));
        await(() -> screen.log().contains("mirror_recv:play"));
        share.getRemoteControlManager().openTouch(true);
        await(() -> results.contains("touch:0"));
        share.getRemoteControlManager().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        await(() -> screen.log().contains("touch:down:0"));

        // the screen ends the session
        screen.disconnect();
        await(() -> results.contains("disconnected"));
        assertEquals(ScreenShareStatus.IDLE, share.getStatus());
    }

    @Test
    public void castFileIsServedByRange() throws Exception {
        BaseFileInfo clip = file(RuntimeEnvironment.getApplication(), "seek.mp4", 1);
        HttpServer.getInstance().bindPlayObject(clip.getPath(), clip.getName(), clip.getFileType());
        HttpServer.getInstance().start();
        try {
            // a player seeking to the middle, and one asking for the last kilobyte
            for (String range : new String[]{"bytes=1024-", "bytes=-1024"}) {
                HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:"
                        + HttpServer.DEFAULT_SERVER_PORT + clip.getPath()).openConnection();
                conn.setReadTimeout(3000);
                conn.setRequestProperty("Range", range);
                assertEquals(206, conn.getResponseCode());
                assertEquals(range.endsWith("-") ? 3072 : 1024, conn.getInputStream().readAllBytes().length);
            }
        } finally {
            HttpServer.getInstance().stopServer();
        }
    }

    @Test
    public void castFileRangeWithAnEndSendsOnlyThatRange() throws Exception {
        BaseFileInfo clip = file(RuntimeEnvironment.getApplication(), "part.mp4", 1);
        HttpServer.getInstance().bindPlayObject(clip.getPath(), clip.getName(), clip.getFileType());
        HttpServer.getInstance().start();
        try (Socket socket = new Socket("127.0.0.1", HttpServer.DEFAULT_SERVER_PORT)) {
            socket.setSoTimeout(3000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // a player reading one range, then asking again on the same connection
            for (int i = 0; i < 2; i++) {
                socket.getOutputStream().write(("GET " + clip.getPath() + " HTTP/1.1\r\nHost: 127.0.0.1\r\n"
                        + "Range: bytes=1024-2047\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                assertTrue(in.readLine().startsWith("HTTP/1.1 206"));
                while (!in.readLine().isEmpty()) {
                }
                in.readFully(new byte[1024]);
            }
        } finally {
            HttpServer.getInstance().stopServer();
        }
    }

    @Test
    public void qrCodeConnectsAndTheSessionEndsOnRequest() throws Exception {
        screen = new MeetingRoomScreen("Room 303");
        List<String> results = new CopyOnWriteArrayList<>();
        ScreenShare.getInstance().connect(screen.qrCode(), new ServerConnectCallback() {
            public void onSuccess(String ssid) {
                results.add("connected:" + ssid);
            }

            public void onSyncWifi(String ssid) {
                results.add("sync:" + ssid);
            }

            public void onError(String msg, int code) {
                results.add("error:" + code);
            }
        });
        await(() -> !results.isEmpty());
        assertEquals("connected:Room 303", results.get(0));
        assertTrue(screen.isConnected());

        ScreenShare.getInstance().disconnect();
        await(() -> !screen.isConnected());
        assertEquals(ScreenShareStatus.IDLE, ScreenShare.getInstance().getStatus());
    }

    @Test
    public void unreadableAirCodeIsReported() throws Exception {
        screen = new MeetingRoomScreen("Room 302");
        List<Integer> errors = new CopyOnWriteArrayList<>();
        ScreenShare.getInstance().connectByAirCode("12-34", new ServerConnectCallback() {
            public void onSuccess(String ssid) {
            }

            public void onSyncWifi(String ssid) {
            }

            public void onError(String msg, int code) {
                errors.add(code);
            }
        });
        assertEquals(java.util.Collections.singletonList(ErrorInfo.ERROR_PARSE_PIN_CODE.getId()), errors);
    }

    @Test
    public void waitingForTheScreensConfirmationKeepsTheAttemptConnecting() {
        ScreenShare share = ScreenShare.getInstance();
        share.setStatus(ScreenShareStatus.CONNECTING);
        // what the connect task's progress runs when the screen asks for confirmation
        share.getConnectManager().showSafemodeWaiting();
        assertEquals(ScreenShareStatus.CONNECTING, share.getStatus());
    }

    @Test
    public void wifiOffIsReportedToTheCallerOfAConnectionInfoConnect() {
        // this test's app, whichever of setUp and the app's own start initialised the SDK
        ScreenShare.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(NetworkUtil.getWifiManager(RuntimeEnvironment.getApplication())).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        List<Integer> errors = new CopyOnWriteArrayList<>();
        ScreenShare.getInstance().connect(new ConnectionInfo(), true, new ServerConnectCallback() {
            public void onSuccess(String ssid) {
            }

            public void onSyncWifi(String ssid) {
            }

            public void onError(String msg, int code) {
                errors.add(code);
            }
        });
        assertEquals(java.util.Collections.singletonList(ErrorInfo.ERROR_WIFI_NOT_ENABLEED.getId()), errors);
    }
}
