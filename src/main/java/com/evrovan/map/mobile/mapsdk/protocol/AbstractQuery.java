package com.evrovan.map.mobile.mapsdk.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;

/**
 * Base of the online queries: query(params) checks the parameters, appends their query string to
 * the service URL and hands the full URL to doQuery. The subclasses fetch through httpClient /
 * httpUtils (one HTTP helper under two names).
 */
public abstract class AbstractQuery {

    /**
     * A reply that could not be read.
     */
    public static class ParseException extends Exception {
        private static final long serialVersionUID = 1L;

        public ParseException(String message) {
            super(message);
        }
    }

    private String url;

    protected final QueryHttp httpClient = new QueryHttp();
    protected final QueryHttp httpUtils = httpClient;

    public AbstractQuery(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object query(AbstractQueryParams params) throws HttpException, ParseException {
        if (params != null && !params.checkParamsValid()) {
            throw new IllegalArgumentException("invalid query params");
        }
        String full = url;
        if (params != null && full != null) {
            full = full + params.getQueryParams();
        }
        return doQuery(params, full);
    }

    /**
     * Queries that don't fetch themselves hand the URL on to parseResponse.
     */
    protected Object doQuery(AbstractQueryParams params, String url) throws HttpException, ParseException {
        return parseResponse(params, url);
    }

    protected Object parseResponse(AbstractQueryParams params, String response) throws HttpException, ParseException {
        throw new ParseException("no reply parser");
    }

    /**
     * HTTP for the queries (HttpURLConnection); a failed request or a non-2xx reply is an
     * HttpException.
     */
    public static class QueryHttp {
        private static final int TIMEOUT = 15000;
        private String contentType;

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String httpGet(String url) throws HttpException {
            return new String(httpGetBytes(url), Charset.forName("UTF-8"));
        }

        /**
         * Body of the reply and the value of one of its headers (null when absent).
         */
        public String[] httpGet(String url, String header) throws HttpException {
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(conn, body, null);
                return new String[] {new String(body.toByteArray(), Charset.forName("UTF-8")), conn.getHeaderField(header)};
            } catch (IOException e) {
                throw new HttpException(e.getMessage(), e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Writes the body of the reply to out, telling listener the progress.
         */
        public void httpGet(String url, OutputStream out, com.evrovan.map.mobile.mapsdk.http.DownloadListener listener)
                throws HttpException {
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                copy(conn, out, listener);
            } catch (IOException e) {
                throw new HttpException(e.getMessage(), e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private HttpURLConnection open(String url) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return conn;
        }

        /**
         * Writes the body of the reply to out, telling listener (if any) the progress.
         */
        private static void copy(HttpURLConnection conn, OutputStream out,
                                 com.evrovan.map.mobile.mapsdk.http.DownloadListener listener)
                throws IOException, HttpException {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException("HTTP " + code + " for " + conn.getURL());
            }
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
            in.close();
        }

        public InputStream httpGetInputStream(String url) throws HttpException {
            return new java.io.ByteArrayInputStream(httpGetBytes(url));
        }

        public String httpPost(String url, HttpEntity entity) throws HttpException {
            return new String(httpPostBytes(url, entity), Charset.forName("UTF-8"));
        }

        public byte[] httpPostBytes(String url, HttpEntity entity) throws HttpException {
            return request(url, entity);
        }

        private byte[] httpGetBytes(String url) throws HttpException {
            return request(url, null);
        }

        private byte[] request(String url, HttpEntity entity) throws HttpException {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (entity != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    if (contentType != null) {
                        conn.setRequestProperty("Content-Type", contentType);
                    }
                    OutputStream out = conn.getOutputStream();
                    entity.writeTo(out);
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new HttpException("HTTP " + code + " for " + url);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new HttpException(e.getMessage(), e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
