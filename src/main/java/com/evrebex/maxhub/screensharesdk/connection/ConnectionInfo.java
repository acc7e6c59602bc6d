/*
 * Holds the network details needed to reach a screen-share server: SSID, password, access-point
 * IP, local IP, port, protocol version and connection type. An instance is filled either through
 * its setters or in one step from a decoded QR code by transformQrcodeContent. SessionManager
 * keeps the instance passed to blockToConnectToServer, and WifiSyncTask reads its SSID and
 * password to join the network. mType is marked transient, so it is left out of any serialized
 * form, and it defaults to QR_CODE.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.evrebex.maxhub.aircode.QrcodeContent;

public class ConnectionInfo {
    private static final String TAG = "ConnectionInfo";

    private String mSSID;

    private String mPassword;

    private String mAp;

    private String mIp;

    private String mVersion;

    private int mPort;

    /**
     * Transient, so serialization skips it. Every new instance starts as QR_CODE even before
     * transformQrcodeContent sets it explicitly.
     */
    private transient ConnectType mType = ConnectType.QR_CODE;

    public String getSsid() {
        return mSSID;
    }

    public void setSsid(String ssid) {
        mSSID = ssid;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * The "ApIp" accessors read and write mAp, and the "LocalIp" accessors read and write mIp.
     */
    public String getApIp() {
        return mAp;
    }

    public void setApIp(String ip) {
        mAp = ip;
    }

    public String getLocalIp() {
        return mIp;
    }

    public void setLocalIp(String ip) {
        mIp = ip;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public ConnectType getType() {
        return mType;
    }

    public void setType(ConnectType type) {
        mType = type;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Never returns null. A null content yields an instance with null strings, port 0 and the
     * default QR_CODE type, so callers must check the fields rather than the reference.
     */
    public static ConnectionInfo transformQrcodeContent(QrcodeContent content) {
        ConnectionInfo conInfo = new ConnectionInfo();
        if (content != null) {
            conInfo.setApIp(content.getApIp());
            conInfo.setLocalIp(content.getLocalIp());
            conInfo.setPort(content.getPort());
            conInfo.setSsid(content.getSSID());
            conInfo.setPassword(content.getPassword());
            conInfo.setType(ConnectType.QR_CODE);
            conInfo.setVersion(content.getVersion());
        }
        return conInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces "mAp:<ap>;mIp:<ip>;ssid:<ssid>;password:<pw>;mPort:<port>;version:<v>". Null
        // fields print as "null", and mType is not included.
        sb.append("mAp:" + mAp).append(";").append("mIp:" + mIp).append(";").append("ssid:" + mSSID).append(";").append("password:" + mPassword).append(";").append("mPort:" + mPort).append(";").append("version:" + mVersion);
        return sb.toString();
    }
}
