/*
 * Lazily created singleton entry point of the screen-share SDK: init stores the application
 * context, reads the hardware encoder limits and initializes ClientManager, and each connect
 * overload hands off to a lazily built ConnectManager. The mirror, media, photo and remote-control
 * managers are built on first request, but only when ClientManager reports that module as
 * supported; otherwise the getter throws. disconnect releases every manager, stops the mirror
 * service and ends the session, so the next getter call builds a fresh manager. One shared
 * listener receives disconnects and protocol errors and passes them to the caller's
 * ConnectListener.
 */
package com.evrebex.maxhub.screensharesdk;

import android.content.Context;

import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.filesender.httpserver.HttpServer;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.screensharesdk.common.codec.VideoEncoderLimits;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;
import com.evrebex.maxhub.screensharesdk.media.MediaCastManager;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorService;
import com.evrebex.maxhub.screensharesdk.photo.PhotoCastManager;
import com.evrebex.maxhub.screensharesdk.remotecontrol.RemoteControlManager;

import mobile.log.RLog;

/**
 * 投屏Sdk入口
 */
public class ScreenShare {
    private static final String TAG = "ScreenShare";
    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private volatile static ScreenShare sInstance = null;
    /**
     * Reset to IDLE by disconnect; other states come only through the package-private setStatus.
     */
    private ScreenShareStatus mStatus = ScreenShareStatus.IDLE;
    private Context mContext;
    private boolean mIsShowNotification = true;
    private Class<?> mNotificationActivity;

    private ConnectMonitor mConnectMonitor;
    private ConnectManager mConnectManager;
    private MirrorManager mMirrorManager;
    private MediaCastManager mMediaCastManager;
    private PhotoCastManager mPhotoCastManager;
    private RemoteControlManager mRemoteControlManager;
    private ConnectListener mConnectListener;
    private CrcpManager.StateListener mCrcpStateListener;

    private ScreenShare() {

    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building one. After destroy the field is null again, so
     * the next call returns a new instance with no context, and init must run again.
     */
    public static ScreenShare getInstance() {
        if (sInstance == null) {
            synchronized (ScreenShare.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShare();
                }
            }
        }
        return sInstance;
    }

    /**
     * application onCreate中调用
     *
     * @param context
     */
    public void init(Context context) {
        this.mContext = context;
        // Fills the static limits that VideoEncoderLimits.fitResolution reads; until this runs,
        // its maximums stay at -1.
        VideoEncoderLimits.queryEncoderLimits();
        ClientManager.getInstance().init(context);
    }

    /**
     * 是否显示通知，默认显示
     *
     * @param isShow             是否显示
     * @param notificationActiviy Notification 打开的Activity
     */
    public void setShowNotification(boolean isShow,Class<?> notificationActiviy) {
        mIsShowNotification = isShow;
        mNotificationActivity = notificationActiviy;
    }

    public boolean isShowNotification() {
        return mIsShowNotification;
    }

    /**
     * 进行sdk初始化，application onCreate中调用。
     *
     * @param name 保留参数
     */
    public void init(Context context, Class<?> name) {
        // The class argument is ignored; this only forwards to init(Context).
        init(context);
    }

    /**
     * return client application context
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    public Class<?> getNotificationActivity() {
        return mNotificationActivity;
    }

    /**
     * 不再使用，调用后sdk服务端连接释放，sdk相关资源释放
     */
    public void destroy() {
        // disconnect runs first because it still passes mContext to MirrorService.stopMirror2, and
        // the context is cleared only afterwards.
        disconnect();
        ClientManager.getInstance().destroy();
        mContext = null;
        mNotificationActivity = null;
        sInstance = null;
    }

    /**
     * 连接码连接
     *
     * @param code     连接码
     * @param listener airCode连接回调
     */
    public void connectByAirCode(String code, ServerConnectCallback listener) {
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        // Unlike connect(String, ...), this path does not also register the listener through
        // setCallback.
        mConnectManager.connectByAirCode(code, listener);
    }

    /**
     * 通过IP地址发起连接，默认连接后开启屏幕共享
     *
     * @param address
     * @param listener
     */
    public void connect(String address, ServerConnectCallback listener) {
        connect(address, true, listener);
    }

    /**
     * 通过IP地址发起连接,由调用者选择是否在连接后开启屏幕共享
     *
     * @param address
     * @param isMirror
     * @param listener
     */
    public void connect(String address, boolean isMirror, ServerConnectCallback listener) {
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        // The callback is stored on the manager as well as passed to connect; disconnect clears it
        // again with setCallback(null).
        mConnectManager.setCallback(listener);
        mConnectManager.connect(address, isMirror, listener);
    }

    /**
     * 通过 {@link ConnectionInfo} 连接，由调用者选择是否在连接后开启屏幕共享
     *
     * @param info
     * @param isMirror
     * @param listener
     */
    public void connect(ConnectionInfo info, boolean isMirror, ServerConnectCallback listener) {
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        mConnectManager.connect(info, isMirror, listener);
    }

    /**
     * 设置连接状态监听
     *
     * @param listener
     */
    public void setConnectListener(ConnectListener listener) {
        this.mConnectListener = listener;
        // Each call replaces any existing monitor with a new one wired to the shared
        // mOnConnectListener, whereas getConnectMonitor reuses an existing one.
        mConnectMonitor = new ConnectMonitor();
        mConnectMonitor.setOnConnectListener(mOnConnectListener);
        // 监听协议层的错误回调
        if (mCrcpStateListener == null) {
            // The null check registers the protocol listener with CrcpManager at most once per
            // instance, so repeated calls do not add duplicates. Its errors go through the same
            // onError path, and its disconnect callback does nothing.
            mCrcpStateListener = new CrcpManager.StateListener() {
                @Override
                public void onDisconnected2(String reason) {

                }

                @Override
                public void onError2(String host, int errorCode) {
                    mOnConnectListener.onError(host,errorCode);
                }
            };
            CrcpManager.getInstance().addListener(mCrcpStateListener);
        }
    }

    /**
     * 断开服务端连接
     */
    public void disconnect() {
        // The HTTP server is stopped only when the file-show module is present and the server is
        // running.
        if (ClientManager.getInstance().isSupportFileShow() && HttpServer.getInstance().isAlive()) {
            HttpServer.getInstance().stopServer();
        }
        mStatus = ScreenShareStatus.IDLE;
        // For each manager, its listener is cleared before the reference is dropped, so a later
        // getter call builds a fresh manager.
        if (mMirrorManager != null) {
            mMirrorManager.destroyMirror();
            mMirrorManager.removeAllListener();
            mMirrorManager = null;
        }
        if (mConnectManager != null) {
            mConnectManager.setCallback(null);
            mConnectManager = null;
        }
        if (mConnectMonitor != null) {
            mConnectMonitor.setOnConnectListener(null);
            mConnectMonitor = null;
        }
        if (mMediaCastManager != null) {
            mMediaCastManager.setOnMediaCastManagerListener(null);
            mMediaCastManager = null;
        }
        if (mPhotoCastManager != null) {
            mPhotoCastManager.setOnPhotoCastManagerListener(null);
            mPhotoCastManager = null;
        }
        if (mRemoteControlManager != null) {
            mRemoteControlManager.setOnRemoteControlListener(null);
            mRemoteControlManager = null;
        }
        MirrorService.stopMirror2(mContext);
        // The session is ended last, after every local manager has been released.
        SessionManager.getInstance().disconnect();
    }

    /**
     * 验证二维码的合法性
     */
    public boolean isLegalQrcode(String code) {
        return AirCodeManager.isLegalQrcode(code);
    }

    /**
     * 获取当前状态
     *
     * @return
     */
    public ScreenShareStatus getStatus() {
        return mStatus;
    }

    public void setDebug(boolean debug) {
        RLog.DEBUG = debug;
    }

    /**
     * Package-private, so only classes in this package can move the status away from IDLE.
     */
    void setStatus(ScreenShareStatus status) {
        this.mStatus = status;
    }

    public MirrorManager getMirrorManager() {
        // The support check runs on every call, not just the first, so the getter keeps throwing
        // while the module is reported absent, even after a manager was once built.
        if (!ClientManager.getInstance().isSupportMirror()) {
            throw new RuntimeException("module:mirror_video_sender not found\uff0cplease check dependencies{} in build.gradle  or remove this function");
        }
        if (mMirrorManager == null) {
            mMirrorManager = new MirrorManager();
        }
        return mMirrorManager;
    }

    public ConnectManager getConnectManager() {
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        return mConnectManager;
    }

    public ConnectMonitor getConnectMonitor() {
        if (mConnectMonitor == null) {
            mConnectMonitor = new ConnectMonitor();
            mConnectMonitor.setOnConnectListener(mOnConnectListener);
        }
        return mConnectMonitor;
    }

    public MediaCastManager getMediaCastManager() {
        if (!ClientManager.getInstance().isSupportFileShow()) {
            throw new RuntimeException("module:filesender not found\uff0cplease check dependencies{} in build.gradle  or remove this function");
        }
        if (mMediaCastManager == null) {
            mMediaCastManager = new MediaCastManager();
        }
        return mMediaCastManager;
    }

    public PhotoCastManager getPhotoCastManager() {
        if (!ClientManager.getInstance().isSupportFileShow()) {
            throw new RuntimeException("module:filesender not found\uff0cplease check dependencies{} in build.gradle  or remove this function");
        }
        if (mPhotoCastManager == null) {
            mPhotoCastManager = new PhotoCastManager();
        }
        return mPhotoCastManager;
    }

    public RemoteControlManager getRemoteControlManager() {
        if (!ClientManager.getInstance().isSupportRemoteControl()) {
            throw new RuntimeException("module:[eventnotifysender|eventnotifyreceiver|mirror_video_receiver|remote_touch_client] not found\uff0cplease check dependencies{} in build.gradle  or remove this function");
        }
        if (mRemoteControlManager == null) {
            mRemoteControlManager = new RemoteControlManager();
        }
        return mRemoteControlManager;
    }

    /**
     * 获取当前有效的连接信息
     *
     * @return
     */
    public ConnectionInfo getConnectionInfo() {
        return SessionManager.getInstance().getConnectionInfo();
    }

    /**
     * 是否支持镜像投屏
     *
     * @return
     */
    public boolean isSupportMirror() {
        return ClientManager.getInstance().isSupportMirror();
    }
    /**
     * 是否支持文件投屏
     *
     * @return
     */
    public boolean isSupportFileShow() {
        return ClientManager.getInstance().isSupportFileShow();
    }
    /**
     * 是否支持远程控制
     *
     * @return
     */
    public boolean isSupportRemoteControl() {
        return ClientManager.getInstance().isSupportRemoteControl();
    }

    private ConnectMonitor.DisconnectListener mOnConnectListener =
            new ConnectMonitor.DisconnectListener() {
                @Override
                public void onDisconnect() {
                    // The connection info is read before disconnect() ends the session through
                    // SessionManager, so the caller is told which connection was lost.
                    ConnectionInfo connectionInfo = SessionManager.getInstance()
                            .getConnectionInfo();
                    disconnect();
                    if (mConnectListener != null) {
                        mConnectListener.onDisconnect(connectionInfo);
                        // The listener is cleared after one disconnect notification, so the caller
                        // must call setConnectListener again to hear about the next connection.
                        mConnectListener = null;
                    }

                }

                @Override
                public void onError(String host, int errorCode) {
                    // Errors are only forwarded: the connection is not torn down and the listener
                    // stays registered.
                    if (mConnectListener != null) {
                        mConnectListener.onError(host, errorCode);
                    }
                }
            };

}
