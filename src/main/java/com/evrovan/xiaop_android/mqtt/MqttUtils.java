package com.evrovan.xiaop_android.mqtt;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * MQTT helpers.
 */
public class MqttUtils {

    /**
     * TLS context for an "ssl" broker address: the platform's key and trust managers, so the
     * broker's certificate is checked against the system's trusted authorities.
     */
    public static SSLContext getXiaoPSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        return sslContext;
    }
}
