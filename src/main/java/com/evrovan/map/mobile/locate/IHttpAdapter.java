package com.evrovan.map.mobile.locate;

import java.nio.charset.Charset;

/**
 * Request-shaped HTTP handed to the network locator (LocHelper), which asks in get/post form.
 */
public interface IHttpAdapter extends com.evrovan.map.loc.IHttpProvider {
    byte[] request(String url, String method, String data, int timeout);

    byte[] request(String url, String method, String data, int timeout, byte[] binaryData);

    @Override
    default String get(String url, int connTimeout, int soTimeout) {
        byte[] b = request(url, "GET", null, connTimeout + soTimeout);
        return b == null ? null : new String(b, Charset.forName("UTF-8"));
    }

    @Override
    default String post(String url, String data, int connTimeout, int soTimeout) {
        byte[] b = request(url, "POST", data, connTimeout + soTimeout);
        return b == null ? null : new String(b, Charset.forName("UTF-8"));
    }
}
