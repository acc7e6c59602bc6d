/*
 * Background task that joins the device to the Wi-Fi network named in a ConnectionInfo. It first
 * waits for Wi-Fi to finish enabling and for a local IP, then enables a saved network with that
 * SSID or adds a new WPA configuration. It then polls every 500 ms until the device reports that
 * SSID or its Wi-Fi IP differs from the one captured at construction. A failed first attempt
 * triggers one retry without fallback, and a failure then raises WifiSyncException, rethrown
 * unchecked out of doInBackground. Cancellation is checked in the polling loops.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.task.RxTask;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;

import java.util.List;

import mobile.log.RLog;

public class WifiSyncTask extends RxTask {

    private WifiManager wifiManager;
    private ConnectionInfo connectionInfo;
    /**
     * Read only at the second success check in trySyncWifi. It is separate from that method's
     * parameter of the same name, which controls the retry.
     */
    private Boolean allowFallback;
    /**
     * Captured when the task is constructed, not when it runs. It is the baseline for
     * isWifiIpChanged.
     */
    private String initialWifiIp;

    /**
     * trySyncWifi always passes WIFICIPHER_WPA. The other values are handled by buildConfiguration
     * but are not chosen in this class.
     */
    public enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    public WifiSyncTask(ConnectionInfo connectionInfo, WifiManager wifiManager, Boolean allowFallback) {
        this.connectionInfo = connectionInfo;
        this.wifiManager = wifiManager;
        this.allowFallback = allowFallback;
        this.initialWifiIp = NetworkUtil.getWifiIpString();
    }

    @Override
    protected Object doInBackground() {
        // Returns true whenever it returns at all; every failure leaves as a thrown exception
        // instead.
        return syncWifi();
    }

    protected Boolean syncWifi() {
        // Starts with fallback enabled and up to 30 polling rounds of 500 ms, about 15 seconds.
        trySyncWifi(true, 30);
        return true;
    }

    @Override
    protected void onCancelled() {
        RLog.i("SyncWifiTask", "onCancelled in sync wifi task ");
    }

    /**
     * Recursion is at most two levels deep, because every retry passes allowFallback false.
     */
    private void trySyncWifi(boolean allowFallback, int tryTimes) {
        try {
            // Only polls made after Wi-Fi has left the ENABLING state count down. That caps the IP
            // wait at about 50 × 100 ms = 5 s. While the state stays ENABLING, the loop keeps
            // sleeping without counting and without checking cancellation.
            int times = 50;
            // 等待 wifi 开启完成，并等待本地 IP 就绪（最多 50 次）
            while (true) {
                if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                    if (NetworkUtil.getLocalIp() != 0 || times <= 0 || isCancelled()) {
                        break;
                    }
                    times--;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    RLog.e("SyncWifiTask", e.toString());
                }
            }

            String ssid = connectionInfo.getSsid();
            String password = connectionInfo.getPassword();
            String ip = connectionInfo.getApIp();
            // Fixed to WPA, so buildConfiguration always takes its WPA branch here.
            WifiCipher wc = WifiCipher.WIFICIPHER_WPA;
            //wifi开启时先检查列表中是否有

            WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
            boolean success = false;
            // Reuses the saved network's id. Passing true to enableNetwork asks Android to connect
            // to it and disable the other configured networks.
            if (tempConfig != null) {
                // 已经存在了，就将其enable
                success = wifiManager.enableNetwork(tempConfig.networkId, true);
                RLog.d("SyncWifiTask", "tempConfig != null  " + success);
            } else {
                // 否则就创建新的连接
                WifiConfiguration wifiConfig = buildConfiguration(ssid, password, wc);
                if (wifiConfig == null) {
                    RLog.i("SyncWifiTask", "wifiConfig == null!");
                    return;
                }

                // addNetwork returns -1 on failure. The success flag is acted on below only when a
                // saved configuration was used, so a failed new network still goes on to polling.
                int wcgID = wifiManager.addNetwork(wifiConfig);
                success = wifiManager.enableNetwork(wcgID, true);
                RLog.d("SyncWifiTask", "onfiguration wifiCon " + success);
            }
            boolean isAPWorking = false;
            // Only a failed re-enable of a saved network ends the attempt here: it retries once
            // when fallback is allowed, otherwise it throws ERROR_WIFI_ENABLE_FAIL.
            if (!success && tempConfig != null) {
                RLog.i("SyncWifiTask", "success null and tempConfig not null");
                if (allowFallback) {
                    RLog.i("SyncWifiTask", "try sync wifi again");
                    trySyncWifi(false, 30);
                } else {
                    throw new WifiSyncException(ErrorInfo.ERROR_WIFI_ENABLE_FAIL);
                }
                return;
            }
            int counter = 0;
            boolean successConnection = false;
            boolean wifiReady = false;
            // Stops on an SSID match, an IP change, cancellation or tryTimes rounds. Because of
            // the post-increment, finishing all 30 rounds leaves counter at 31. A match seen in
            // round k leaves counter at k+1.
            while (counter++ < tryTimes && !successConnection && !wifiReady && !isCancelled()) {
                // ap connect
                successConnection = isConnectedToWifi(ssid);
                wifiReady = isWifiIpChanged();

                RLog.i("SyncWifiTask", "isAPWorking:" + isAPWorking);
                RLog.i("SyncWifiTask", "isConnectedToWifi:" + successConnection);
                RLog.i("SyncWifiTask", "lastIp:" + initialWifiIp + "/" + NetworkUtil.getWifiIpString());
                try {
                    Thread.sleep(500); //wait for wifi connection ready
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Returns early when a condition was met by round 28 and the task was not cancelled.
            // Example: a match in round 3 leaves counter 4 < 30. A match in round 29 or 30, or
            // cancellation, falls through to the IP checks.
            if (!isCancelled() && counter < tryTimes) {
                RLog.i("SyncWifiTask", " sCancelled() && times < tryTim");
                return;
            }
            // Treated as done: the device is on the requested SSID and holds a non-zero IP.
            if (successConnection && isCurrentIpValid()) {
                RLog.i("SyncWifiTask", "ConnectedToWifi && isValidN");
                //donothing internet service is ready
            } else if (this.allowFallback && isCurrentIpValid()) {
                //donothing
            } else {
                // try wifi reconnect!
                if (allowFallback) {
                    // This is the method parameter, true only on the first call, so at most one
                    // reconnect attempt follows.
                    RLog.i("SyncWifiTask", "try sync wifi again");
                    trySyncWifi(false, 30); // reconnect Wifi without fall back
                } else {
                    if (!isCurrentIpValid()) {//case 1, ip无效
                        RLog.i("SyncWifiTask", "sync wifi fail");
                        throw new WifiSyncException(ErrorInfo.ERROR_CONNECT_TIMEOUT);
                    } else {
                        RLog.i("SyncWifiTask", " && isCurrentIpValid");
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows WifiSyncException without declaring it, so it escapes doInBackground
            // unchecked.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Builds a network entry from scratch and never returns null. The allowed-set BitSets are
     * cleared first so that only the chosen cipher's bits are set. WEP keys are used raw when they
     * look like hex keys and quoted as ASCII otherwise. WPA quotes the passphrase and allows both
     * TKIP and CCMP.
     */
    private WifiConfiguration buildConfiguration(String SSID, String password, WifiCipher type) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // 指定对应的SSID
        wifiConfig.SSID = "\"" + SSID + "\"";
        if (type == WifiCipher.WIFICIPHER_NOPASS) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == WifiCipher.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(password)) {
                if (isWepKey(password)) {
                    wifiConfig.wepKeys[0] = password;
                } else {
                    wifiConfig.wepKeys[0] = "\"" + password + "\"";
                }
            }
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        if (type == WifiCipher.WIFICIPHER_WPA) {
            wifiConfig.preSharedKey = "\"" + password + "\"";
            // Makes Android probe for the SSID directly, so a network that does not broadcast its
            // name can still be joined.
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }

    /**
     * Returns the first saved network whose quoted SSID matches exactly. A null list from
     * getConfiguredNetworks is treated as no match.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration configuration : configuredNetworks) {
                if (!TextUtils.isEmpty(configuration.SSID) && configuration.SSID.equals("\"" + ssid + "\"")) {
                    return configuration;
                }
            }
        } else {
            RLog.i("SyncWifiTask","configurations is null");
        }
        return null;
    }

    private boolean isWifiIpChanged() {
        String currentIp = NetworkUtil.getWifiIpString();
        return !currentIp.equals("0.0.0.0") && !TextUtils.isEmpty(currentIp)
                && !initialWifiIp.equals(currentIp);
    }

    /**
     * Requires both a finished supplicant handshake and an exact match between NetworkUtil's
     * current Wi-Fi name and the ssid as given.
     */
    public boolean isConnectedToWifi(String ssid) {
        RLog.i("SyncWifiTask","now ssid:" + NetworkUtil.getWifiName(ScreenShare.getInstance().getContext()));
        return wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED && NetworkUtil.getWifiName(ScreenShare.getInstance().getContext()).equals(ssid);
    }

    /**
     * Checks only that some address is assigned; it does not check which network the address
     * belongs to.
     */
    private boolean isCurrentIpValid() {
        String currentIp = NetworkUtil.getWifiIpString();
        boolean isValid = !TextUtils.isEmpty(currentIp) && !currentIp.equals("0.0.0.0");
        return isValid;
    }

    private static boolean isWepKey(String key) {
        int len = key.length();
        // Only 10, 26 or 58 characters, all hex, count as a raw WEP key. A 10-character hex string
        // is used raw, while an 11-character string is quoted. The && operator skips the hex scan
        // for other lengths.
        boolean ret = (len == 10 || len == 26 || len == 58)
                && isHexString(key);
        return ret;
    }

    /**
     * Scans from the last character and stops at the first non-hex one. An empty string returns
     * true, but isWepKey never passes one.
     */
    private static boolean isHexString(String s) {
        boolean flag = true;
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (('0' <= c && c <= '9') || ('a' <= c && c <= 'f')
                    || ('A' <= c && c <= 'F'))
                continue;
            flag = false;
            break;
        }
        return flag;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same erased-cast rethrow as in SessionManager: the original throwable propagates
        // unchanged, and the method never returns.
        throw (T) thrown;
    }

}
