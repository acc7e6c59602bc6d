package com.evrovan.map.mobile.locate;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.nio.charset.Charset;

/**
 * HTTP for the location engine, installed through LocationClient.setHttpProvider. request is the
 * form the engine calls; it goes through doGet/doPost and gives the body of a 2xx reply, else null.
 */
public interface IHttpProvider {
    IHttpResponse doPost(String address, HttpEntity entity);

    IHttpResponse doGet(String address);

    default byte[] request(String url, String method, String data, int timeout) {
        return request(url, method, data, timeout, null);
    }

    default byte[] request(String url, String method, String data, int timeout, byte[] binaryData) {
        IHttpResponse r;
        if ("POST".equalsIgnoreCase(method)) {
            byte[] body = binaryData != null ? binaryData : data == null ? new byte[0] : data.getBytes(Charset.forName("UTF-8"));
            r = doPost(url, new ByteArrayEntity(body));
        } else {
            r = doGet(url);
        }
        return r == null || r.getResponseCode() / 100 != 2 ? null : r.getBody();
    }
}
