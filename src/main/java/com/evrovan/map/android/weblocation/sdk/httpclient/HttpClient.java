package com.evrovan.map.android.weblocation.sdk.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP for the web-location SDK (HttpURLConnection). The sync calls return 0 when the
 * exchange took place (whatever the status, see getResponseCode) and -1 when it failed.
 */
public class HttpClient {
    private static final int TIMEOUT = 15000;

    private String url;
    private final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
    private HttpClientProgressDelegate delegate;
    private int responseCode = -1;
    private Map<String, java.util.List<String>> responseHeaders;

    public void setURL(String url) {
        this.url = url;
    }

    public void setRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    public void setProgressDelegate(HttpClientProgressDelegate delegate) {
        this.delegate = delegate;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseHeaderValue(String name) {
        if (responseHeaders == null) {
            return null;
        }
        for (Map.Entry<String, java.util.List<String>> e : responseHeaders.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public int syncGetData(OutputStream response) {
        return exchange(null, response);
    }

    public int syncPostData(InputStream body, OutputStream response) {
        return exchange(body, response);
    }

    private int exchange(InputStream body, OutputStream response) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                copy(body, out, -1);
                out.close();
            }
            responseCode = conn.getResponseCode();
            responseHeaders = conn.getHeaderFields();
            InputStream in = responseCode / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                copy(in, response, conn.getContentLength());
                in.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buf = new byte[4096];
        long done = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (delegate != null) {
                delegate.onProgress(done, total);
            }
        }
    }
}
