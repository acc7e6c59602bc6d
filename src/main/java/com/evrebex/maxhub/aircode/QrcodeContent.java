/*
 * Holds the fields of one QR code: the upper-layer AP's IP, the lower-layer AP's static IP and
 * port, its SSID and password, and the protocol version. Values come in through plain setters or
 * the chained Builder, which writes straight into a single instance. AirCodeManager reads the
 * getters to build a QR string.
 */
package com.evrebex.maxhub.aircode;

/**
 * 二维码所对应的字段
 */
public class QrcodeContent {

    // 第一层AP的IP地址
    private String mApIp;
    // 第二层AP连接第一层AP的静态IP
    private String mLocalIp;
    // 第二层AP所开放的端口
    private int mPort;
    // 第二层AP的SSID名
    private String mSSID;
    // 第二层AP的密码
    private String mPassword;
    // 二维码协议的版本号
    private String mVersion;

    /**
     * 获取第一层AP的IP地址
     * @return 第一层AP的IP地址
     */
    public String getApIp() {
        return mApIp;
    }

    /**
     * 获取第二层AP连接第一层AP的静态IP
     * @return 第二层AP连接第一层AP的静态IP
     */
    public String getLocalIp() {
        return mLocalIp;
    }

    /**
     * 获取第二层AP所开放的端口
     * @return 第二层AP所开放的端口
     */
    public int getPort() {
        return mPort;
    }

    /**
     * 获取第二层AP的SSID名
     * @return 第二层AP的SSID名
     */
    public String getSSID() {
        return mSSID;
    }

    /**
     * 获取第二层AP的密码
     * @return 第二层AP的密码
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * 获取二维码协议的版本号
     * @return 二维码协议的版本号
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * @param apIp 第一层AP的IP地址
     */
    public void setApIp(String apIp) {
        this.mApIp = apIp;
    }

    /**
     * @param localIp 第二层AP连接第一层AP的静态IP
     */
    public void setLocalIp(String localIp) {
        this.mLocalIp = localIp;
    }

    /**
     * @param port 第二层AP所开放的端口
     */
    public void setPort(int port) {
        // Any int is stored; the 0 to 65535 range check exists only in AirCodeManager's
        // six-argument generateQrcodeContent, not in the overload that takes a QrcodeContent.
        this.mPort = port;
    }

    /**
     * @param SSID 第二层AP的SSID名
     */
    public void setSSID(String SSID) {
        this.mSSID = SSID;
    }

    /**
     * @param password 第二层AP的密码
     */
    public void setPassword(String password) {
        this.mPassword = password;
    }

    /**
     * @param version 二维码协议的版本号
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        return mApIp + "/" + mLocalIp + "/" + mPort + "/" + mSSID + "/" + mPassword + "/" + mVersion;
    }

    /**
     * Every setter changes the one QrcodeContent made in the constructor, and create returns that
     * same object rather than a copy, so setters called after create still change the object
     * already returned.
     */
    public static class Builder {
        QrcodeContent mQrcodeContent;

        public Builder () {
            mQrcodeContent = new QrcodeContent();
        }

        public Builder setApIp(String apIp) {
            mQrcodeContent.setApIp(apIp);
            return this;
        }

        public Builder setLocalIp(String localIp) {
            mQrcodeContent.setLocalIp(localIp);
            return this;
        }

        public Builder setPort(int port) {
            mQrcodeContent.setPort(port);
            return this;
        }

        public Builder setSSID(String SSID) {
            mQrcodeContent.setSSID(SSID);
            return this;
        }

        /**
         * Stores into the password field; the name differs from QrcodeContent.setPassword, but the
         * two write the same value.
         */
        public Builder setSSIDPassword(String password) {
            mQrcodeContent.setPassword(password);
            return this;
        }

        public Builder setVersion(String version) {
            mQrcodeContent.setVersion(version);
            return this;
        }

        public QrcodeContent create () {
            return mQrcodeContent;
        }

    }
}
