package com.evrovan.map.mobile.location;

import com.evrovan.map.mobile.locate.IHttpResponse;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP for the location engine's requests (HttpURLConnection).
 */
public class LocationHttpHelper {
    private static final int TIMEOUT = 15000;

    public IHttpResponse httpPostBytesForLoc(String url, HttpEntity entity, Map<String, String> headers)
            throws HttpException, AbstractQuery.ParseException {
        return request(url, entity, headers);
    }

    public IHttpResponse httpGetForLoc(String url) throws HttpException, AbstractQuery.ParseException {
        return request(url, null, null);
    }

    private IHttpResponse request(String url, HttpEntity entity, Map<String, String> headers) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (entity != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            return new IHttpResponse(code, bytes.toByteArray());
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
