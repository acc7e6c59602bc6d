/*
 * Drives a screen-share client's connection to a host and reports the outcome through
 * ServerConnectCallback while updating ScreenShare's status. A QR code, a pin code or a
 * ConnectionInfo becomes an attempt that tries the local IP, tries the access-point IP, or first
 * syncs Wi-Fi to the host's access point. The choice depends on the connect type, on isSyncReject,
 * and on whether the current SSID could be read. Each connection attempt runs as an RxTask that
 * blocks in SessionManager, and each Wi-Fi sync runs as a WifiSyncTask whose success starts a new
 * attempt against the AP IP. Starting either kind of task first cancels the tracked task of the
 * same kind.
 */
package com.evrebex.maxhub.screensharesdk;

import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.aircode.AirParseResult;
import com.evrebex.maxhub.aircode.QrcodeContent;
import com.evrebex.maxhub.deviceinfo.DeviceInfo;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.task.RxTask;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.connection.ConnectType;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.connection.ISessionManager;
import com.evrebex.maxhub.screensharesdk.connection.SessionException;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;
import com.evrebex.maxhub.screensharesdk.connection.WifiSyncTask;

import mobile.log.RLog;

public class ConnectManager {

    private static final String TAG = "ConnectManager";

    /**
     * Shared by every show method. Each public connect method overwrites it, so a task still
     * running from an earlier call reports to the callback stored last.
     */
    private ServerConnectCallback mCallback;

    private RxTask mSimpleRxTask;
    private WifiSyncTask mSyncWifiTask;

    /**
     * Recomputed by the ConnectionInfo connect path and handed to each new WifiSyncTask.
     * connectByAirCode does not update it, so it keeps the previous value.
     */
    private boolean mIsGetSsidFailure;
    private WifiManager mWifiManager;

    public ConnectManager() {
        mWifiManager = NetworkUtil.getWifiManager(ScreenShare.getInstance().getContext());
    }


    public void setCallback(ServerConnectCallback callback) {
        this.mCallback = callback;
    }

    public void connect(String qrcode, boolean isSyncReject, ServerConnectCallback callback) {
        mCallback = callback;
        // When parsing fails, isLegalQrcode separates malformed codes (ERROR_ILLEGAL_QRCODE) from
        // legal ones this client cannot parse (ERROR_UNSUPPORT_PROTOCOL). Both paths set IDLE, and
        // neither sets CONNECTING.
        QrcodeContent qrcodeContent = AirCodeManager.parseQrcodeContent(qrcode);
        if (qrcodeContent == null) {
            RLog.i(TAG, "qrcode content is null");
            if (!AirCodeManager.isLegalQrcode(qrcode)) {
                RLog.i(TAG, "showqrcodeIllegal");
                showQrcodeIllegal();
            } else {
                RLog.i(TAG, "showUpdateTip");
                showUpdateTip();
            }
        } else {
            RLog.i(TAG, "qrcode content:" + qrcodeContent.toString());
            ConnectionInfo info = ConnectionInfo.transformQrcodeContent(qrcodeContent);
            connect(info, isSyncReject, callback);
        }
    }

    public void connect(ConnectionInfo info, boolean isSyncReject, ServerConnectCallback callback) {
        // CONNECTING is set before the Wi-Fi check. If Wi-Fi is off, the status drops to IDLE, and
        // the error goes to this call's callback, which is stored first.
        mCallback = callback;
        // CONNECTING is set before the Wi-Fi check. If Wi-Fi is off, ensureWifiEnableed drops the
        // status back to IDLE and reports the error.
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTING);
        if (ensureWifiEnableed()) {
            // The service factory is initialized for the host's protocol version before any
            // session attempt starts.
            ClientManager.getInstance().initServiceFactory(info.getVersion());
            // A null or empty Wi-Fi name counts as failure and switches to the branch that never
            // checks whether the phone is already on the host's AP.
            mIsGetSsidFailure = TextUtils.isEmpty(NetworkUtil.getWifiName(ScreenShare.getInstance().getContext()));
            if (mIsGetSsidFailure) {
                connectWhenGetSsidFailure(info, isSyncReject);
            } else {
                connectWhenGetSsidSuccess(info, isSyncReject);
            }
        }
    }

    /**
     * Unlike the ConnectionInfo path, this path neither sets CONNECTING, checks Wi-Fi nor
     * initializes the service factory. It connects straight to the parsed address, and an error is
     * reported rather than followed by a Wi-Fi sync.
     */
    public void connectByAirCode(String airCode, ServerConnectCallback callback) {
        mCallback = callback;
        AirParseResult result = AirCodeManager.parsePinCode(airCode);
        if (result != null) {
            RLog.i(TAG, "airCode:" + airCode + "/result:" + result.getIp() + ":" + result.getPort());

            // Local IP and AP IP both take the parsed IP. Because of that, a later Wi-Fi sync
            // retry from this info would target the same address.
            ConnectionInfo info = new ConnectionInfo();
            info.setLocalIp(result.getIp());
            info.setApIp(result.getIp());
            info.setPort(result.getPort());

            connectToServerInteral(info, result.getIp(), Config.MAX_DIRECT_CONNECT_TIMEOUT, false);
        } else {
            // result is null on this branch, so the log always prints "null".
            RLog.i(TAG, "airCode:" + airCode + "/result:" + result);
            if (mCallback != null) {
                ErrorInfo errorInfo = ErrorInfo.ERROR_PARSE_PIN_CODE;
                mCallback.onError(errorInfo.getDescription(ScreenShare.getInstance().getContext()), errorInfo.getId());
            }
        }
    }

    /**
     * When the SSID is known, DB_RECORD and NSD go straight to a Wi-Fi sync. A QR code tries its
     * local IP first, with a sync as the fallback, unless isSyncReject is set or the IP is
     * missing. Otherwise it connects directly if the phone is already on the host's AP, with no
     * fallback, or it syncs. For other types no branch runs and no callback follows.
     */
    private void connectWhenGetSsidSuccess(final ConnectionInfo info, boolean isSyncReject) {
        if (info.getType() == ConnectType.DB_RECORD || info.getType() == ConnectType.NSD) {
            syncWifiToAp(info);
        } else if (info.getType() == ConnectType.QR_CODE) {
            if (!isSyncReject && info.getLocalIp() != null && !info.getLocalIp().equals("")) {
                connectToServerInteral(info, info.getLocalIp(), Config.MAX_LOCAL_IP_CONNECT_TIMEOUT, true);
            } else {
                if (NetworkUtil.isConnectAp(info.getApIp(), info.getSsid())) {
                    connectToServerInteral(info, info.getApIp(), Config.MAX_DIRECT_CONNECT_TIMEOUT, false);
                } else {
                    syncWifiToAp(info);
                }
            }
        }
    }

    /**
     * Without the SSID the AP check is impossible, so every branch tries a direct connection first
     * and passes true, which makes a failure fall back to a Wi-Fi sync.
     */
    private void connectWhenGetSsidFailure(final ConnectionInfo info, boolean isSyncReject) {
        if (info.getType() == ConnectType.DB_RECORD || info.getType() == ConnectType.NSD) {
            connectToServerInteral(info, info.getApIp(), Config.MAX_DIRECT_CONNECT_TIMEOUT, true);
        } else if (info.getType() == ConnectType.QR_CODE) {
            if (!isSyncReject && info.getLocalIp() != null && !info.getLocalIp().equals("")) {
                connectToServerInteral(info, info.getLocalIp(), Config.MAX_LOCAL_IP_CONNECT_TIMEOUT, true);
            } else {
                // connect to ap
                connectToServerInteral(info, info.getApIp(), Config.MAX_DIRECT_CONNECT_TIMEOUT, true);
            }
        }
    }


    private void connectToServerInteral(final ConnectionInfo info, final String ipToConnect, int timeout,
                                        boolean isSyncRectOnError) {
        // Cancels the previous attempt, so only the newest task's handlers are meant to report.
        cancelConnectingTask();

        final int finalTimeout = timeout;
        RxTask<ConnectionInfo, Integer> simpleRxTask = new RxTask<ConnectionInfo, Integer>() {
            @Override
            protected ConnectionInfo doInBackground() {
                return connectToServer();
            }

            protected ConnectionInfo connectToServer() {
                ISessionManager sessionManager = SessionManager.getInstance();
                // Blocks the background thread until the session is up or the timeout in
                // finalTimeout passes.
                sessionManager.blockToConnectToServer(info, ipToConnect, finalTimeout);

                if (sessionManager.isSafemodeWaiting()) {
                    // The progress value is ignored; onProgress only calls showSafemodeWaiting,
                    // and the thread then blocks again for the host's safe-mode answer.
                    publishProgress(0);
                    sessionManager.blockToSafemodeResponse();
                }
                RLog.i("SimpleRxTask", "connect success in SimpleRxTask!" + info.getPort());
                return info;
            }

            @Override
            protected void onCancelled() {
                RLog.i("SimpleRxTask", "onCancelled in SimpleRxTask!");
            }

            @Override
            protected void onSuccess(ConnectionInfo info) {
                RLog.i("SimpleRxTask", "onSuccess in SimpleRxTask!");
                showConnectSuccess(info.getSsid());
            }

            @Override
            protected void onError(Throwable e) {
                RLog.i("SimpleRxTask", "onError in SimpleRxTask!");
                // With the fallback flag set, the error is never reported; a Wi-Fi sync starts
                // instead, and its success retries against the AP IP.
                if (isSyncRectOnError) {
                    syncWifiToAp(info);
                } else {
                    // The 5 GHz check comes before the exception type. On a device without 5 GHz
                    // support, every failure here is therefore reported as
                    // ERROR_WIFI_NOT_SUPPORT_5G.
                    if (!mWifiManager.is5GHzBandSupported()) {
                        showConnectFail(ErrorInfo.ERROR_WIFI_NOT_SUPPORT_5G);
                    } else if (e instanceof SessionException) {
                        showConnectFail(((SessionException) e).getErrorInfo());
                    } else {
                        showConnectFail(ErrorInfo.ERROR_UNKNOWN);
                    }
                }
            }

            @Override
            protected void onProgress(Integer o) {
                showSafemodeWaiting();
            }
        };
        mSimpleRxTask = simpleRxTask;
        mSimpleRxTask.execute();
    }

    public void cancelConnectingSession() {
        cancelConnectingTask();
        cancelSyncWifiTask();
    }

    private void cancelConnectingTask() {
        if (mSimpleRxTask != null && !mSimpleRxTask.isCancelled()) {
            RLog.i(TAG, "cancel previous connect task!");
            mSimpleRxTask.cancel();
            // Cleared so that a second cancel call does nothing. A task that was already cancelled
            // keeps its reference until the next attempt replaces it.
            mSimpleRxTask = null;
        }
    }

    private void syncWifiToAp(final ConnectionInfo info) {
        // The callback's onSyncWifi hears the target SSID before the sync starts.
        onSyncWifi(info.getSsid());
        cancelSyncWifiTask();
        WifiSyncTask wifiSyncTask = new WifiSyncTask(info, mWifiManager, mIsGetSsidFailure) {
            @Override
            protected void onSuccess(Object aBoolean) {
                RLog.i(TAG, "sync wifi success:" + NetworkUtil.getWifiIpString());

                // The retry passes false, so a second failure is reported instead of starting
                // another sync; one sync and one retry at most per fallback.
                connectToServerInteral(info, info.getApIp(), Config.MAX_SYNC_WIFI_TIMEOUT, false);

            }

            @Override
            protected void onCancelled() {
                RLog.i(TAG, "sync wifi cancel");
            }

            @Override
            protected void onError(Throwable e) {
                // The same 5 GHz precedence as the connect task: without 5 GHz support, any sync
                // error becomes ERROR_WIFI_NOT_SUPPORT_5G.
                if (!mWifiManager.is5GHzBandSupported()) {
                    showConnectFail(ErrorInfo.ERROR_WIFI_NOT_SUPPORT_5G);
                } else {
                    showConnectFail(ErrorInfo.ERROR_WIFI_CONFIG_CHANGED);
                }
            }
        };
        mSyncWifiTask = wifiSyncTask;
        RLog.i(TAG, "start sync wifi");
        mSyncWifiTask.execute();
    }

    private void cancelSyncWifiTask() {
        if (mSyncWifiTask != null && !mSyncWifiTask.isCancelled()) {
            mSyncWifiTask.cancel();
            mSyncWifiTask = null;
        }
    }


    public void showConnectSuccess(String ssid) {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED);
        if (mCallback != null) {
            // A null SSID, for example from pin-code ConnectionInfo where none is set, is replaced
            // by getDeviceName.
            if (ssid == null) {
                ssid = getDeviceName();
            }
            mCallback.onSuccess(ssid);
        }
    }

    public void showConnectFail(ErrorInfo info) {
        // Every failure report returns the status to IDLE before notifying, so the callback
        // already sees the final state.
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            mCallback.onError(info.getDescription(ScreenShare.getInstance().getContext()), info.getId());
        }
    }

    /**
     * The connection is still waiting at this point, so the status stays CONNECTING. The callback
     * gets ERROR_SAFEMODE_RESPONSE_TIMEOUT, whose text asks to wait for the screen's confirmation;
     * the task keeps blocking and later calls showConnectSuccess or showConnectFail.
     */
    public void showSafemodeWaiting() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTING);
        if (mCallback != null) {
            ErrorInfo info = ErrorInfo.ERROR_SAFEMODE_RESPONSE_TIMEOUT;
            mCallback.onError(info.getDescription(ScreenShare.getInstance().getContext()), info.getId());
        }
    }

    public void showQrcodeParseFail() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            ErrorInfo info = ErrorInfo.ERROR_PARSE_QRCODE;
            mCallback.onError(info.getDescription(ScreenShare.getInstance().getContext()), info.getId());
        }
    }

    public void showQrcodeIllegal() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            ErrorInfo info = ErrorInfo.ERROR_ILLEGAL_QRCODE;
            mCallback.onError(info.getDescription(ScreenShare.getInstance().getContext()), info.getId());
        }
    }


    public void showUpdateTip() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            ErrorInfo info = ErrorInfo.ERROR_UNSUPPORT_PROTOCOL;
            mCallback.onError(info.getDescription(ScreenShare.getInstance().getContext()), info.getId());
        }
    }

    public void onSyncWifi(String ssid) {
        if (mCallback != null) {
            mCallback.onSyncWifi(ssid);
        }
    }

    /**
     * On false, the error has already been reported and the status set to IDLE; callers only need
     * to stop.
     */
    public boolean ensureWifiEnableed() {
        boolean isWifiEnabled = true;

        if (!NetworkUtil.isWifiEnabled(ScreenShare.getInstance().getContext())) {
            isWifiEnabled = false;
            showConnectFail(ErrorInfo.ERROR_WIFI_NOT_ENABLEED);
        }

        return isWifiEnabled;
    }

    public String getDeviceName() {
        DeviceInfo deviceInfo = CrcpManager.getInstance().getDeviceInfoOffer().getDeviceInfo(
                CrcpManager.getInstance().getSessionId());
        // Prefers the device name of the current CRCP session. If that is missing or empty, it
        // uses the Wi-Fi name, which can itself be null or empty.
        return deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDeviceName())?
                deviceInfo.getDeviceName():NetworkUtil.getWifiName(ScreenShare.getInstance().getContext());
    }

}
