/*
 * Sends HTTP requests, first through an encrypted gateway and then directly when the gateway gives
 * no body. sendRequest checks connectivity, adds a network-type query parameter, can swap the host
 * for an IP through HttpDns, and builds the URL with appendQuery before trying requestEncrypted.
 * requestEncrypted encrypts the path, query and payload, posts them as a form to the server's /q
 * endpoint, and passes the decrypted reply on only when it parses as a JSON object.
 * requestAndParse and requestPostAndParse sit on top of sendRequest and turn the response bytes
 * into a typed object.
 */
package com.evrovan.plus.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.encrypt.EncryptWall;
import com.evrovan.plus.util.DeviceHelper;
import com.evrovan.plus.util.JsonUtils;
import com.evrovan.plus.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class HttpClient2 {
    /**
     * Used only to reach the connectivity service and to read the network type.
     */
    private Context context;

    public HttpClient2(Context ctx) {
        this.context = ctx;
    }

    public static String appendQuery(String url, Map<String, String> query) {
        if (query == null || query.isEmpty()) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        int queryStartPos = url.indexOf("?");
        if (queryStartPos == -1) {
            builder.append("?");
        } else if (queryStartPos != url.length() - 1 && !url.endsWith("&")) {
            builder.append("&");
        }

        for (Map.Entry<String, String> entry : query.entrySet()) {
            String value = entry.getValue();

            if (value != null) {
                builder.append(entry.getKey()).append("=");
                try {
                    // If encoding throws, the raw value is appended instead; URLEncoder turns
                    // spaces into "+".
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.append(value).append("&");
            }
        }
        // Each pair ends with "&", so the last character is dropped to remove the trailing one.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Reads in 1024-byte chunks until end of stream; closing the stream is left to the caller.
     */
    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        byte[] data = outstream.toByteArray();
        return data;
    }

    /**
     * Close errors are logged rather than thrown, so this can run inside finally blocks.
     */
    private void closeStream(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("HttpClient", "error close stream", e);
        }
    }

    /**
     * Returns null if any encryption, key or iv step gives an empty result or an outer exception
     * occurs; (200, bytes) for an OK reply that decrypts to a JSON object; (200, null) for an OK
     * reply that does not; and (-1, null) for any other status or a connection error. sendRequest
     * treats both null and a null body as a reason to send directly.
     */
    public Pair<Integer, byte[]> requestEncrypted(String urlStr, byte[] body, String method) {
        URL url = null;
        String uri = null;
        String query = null;
        try {
            int pos = urlStr.indexOf("?");
            if (pos > 0) {
                uri = urlStr.substring(0, pos);
                query = urlStr.substring(pos + 1);
            } else {
                uri = urlStr;
            }
        } catch (Exception e) {
        }

        try {
            LogUtils.d("HttpClient", "doWithEncryptWall u=" + uri + ",g=" + query + ",p=" + body);
            // encrypted form body: u = path, g = query, p = payload, k = key, v = iv
            StringBuilder postData = new StringBuilder();
            HttpURLConnection conn = null;
            byte[] data;
            int responseCode = -1;
            // The path is required; an empty encryption result aborts with null.
            String u = EncryptWall.encryptWithZipKV(uri);
            if (TextUtils.isEmpty(u)) {
                LogUtils.e("HttpClient", "doWithEncryptWall u fail");
                return null;
            }
            postData.append("u=" + u);

            if (!TextUtils.isEmpty(query)) {
                String queryString = EncryptWall.encryptWithZipKV(query);
                if (TextUtils.isEmpty(queryString)) {
                    LogUtils.e("HttpClient", "doWithEncryptWall g fail");
                    return null;
                }
                postData.append("&").append("g=" + queryString);
            }

            if (body != null && body.length > 0) {
                String b = EncryptWall.encryptWithZipKV(body);
                if (TextUtils.isEmpty(b)) {
                    LogUtils.e("HttpClient", "doWithEncryptWall p fail");
                    return null;
                }
                postData.append("&").append("p=" + b);
            }

            // Key and iv are fetched after the fields are encrypted and sent alongside them as k
            // and v.
            String k = EncryptWall.getEncryptKey();
            if (TextUtils.isEmpty(k)) {
                LogUtils.e("HttpClient", "doWithEncryptWall key fail");
                return null;
            }
            postData.append("&").append("k=" + k);

            String iv = EncryptWall.getEncryptIv();
            if (TextUtils.isEmpty(iv)) {
                LogUtils.e("HttpClient", "doWithEncryptWall iv fail");
                return null;
            }
            postData.append("&").append("v=" + iv);

            try {
                // The gateway is always the server base URL plus "/q", whatever host the original
                // url named.
                url = new URL(SogouPlus.serverUrl + "/q");
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // This call replaces the one above, so the gateway request is always POST; the
                // caller's method appears only in logs.
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.addRequestProperty("Accept-Encoding", "identity");
                String enData = postData.toString();
                LogUtils.d("HttpClient", "doWithEncryptWall body=" + body);
                DataOutputStream responseStream = new DataOutputStream(conn.getOutputStream());
                // The form string goes out as UTF-8, and the stream is closed before the response
                // code is read.
                responseStream.write(enData.getBytes("UTF-8"));
                responseStream.flush();
                responseStream.close();

                responseCode = conn.getResponseCode();
                LogUtils.d("HttpClient", "response code: " + responseCode + " for " + urlStr);

                // Only a 200 reply is read; any other status falls through to the (-1, null)
                // result at the end.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream response = conn.getInputStream();
                    try {
                        data = readAll(response);
                    } finally {
                        closeStream(response);
                    }

                    // A non-JSON or array reply makes the JSONObject constructor throw, and the
                    // result becomes null.
                    String decrypt = EncryptWall.decrypt(data);
                    LogUtils.d("HttpClient", "http " + method + " response decrypt=" + decrypt + ",url=" + urlStr);

                    // only a valid JSON response is passed on
                    if (!TextUtils.isEmpty(decrypt)) {
                        try {
                            new JSONObject(decrypt);
                        } catch (Exception e) {
                            e.printStackTrace();
                            decrypt = null;
                        }
                    } else {
                        decrypt = null;
                    }

                    // getBytes uses the platform default charset.
                    byte[] b = decrypt == null ? null : decrypt.getBytes();
                    return new Pair<>(responseCode, b);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally{
                // Runs even after the return inside the try, so the connection is disconnected on
                // every path.
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new Pair<>(-1, null);
    }

    /**
     * Returns null whenever sendRequest gives no bytes; otherwise the bytes are decoded with the
     * default charset and handed to JsonUtils with the given type.
     */
    public <T> T requestAndParse(String url, Map<String, String> query, byte[] payload, Type type, String method, boolean resolve) {
        byte[] data = sendRequest(url, query, payload, method, resolve);

        if (data == null) {
            return null;
        }

        return JsonUtils.fromJson(new String(data), type);
    }

    public <T> T requestPostAndParse(String url, Map<String, String> query, byte[] payload, Type type, boolean resolve) {
        return requestAndParse(url, query, payload, type, "POST", resolve);
    }

    /**
     * True when the active network is connected or connecting; an exception while asking counts as
     * available, so requests are still attempted.
     */
    public boolean isNetworkAvailable() {
        boolean networkAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnectedOrConnecting()) {
                networkAvailable = true;
            }
        } catch (Exception e) {
            networkAvailable = true;
            LogUtils.e("HttpClient", "error getActiveNetworkInfo", e);
        }
        return networkAvailable;
    }

    /**
     * Returns the body of a 200 reply from either the gateway or the direct request, or null for
     * no network, a non-200 status or any exception inside the try.
     */
    public byte[] sendRequest(String url, Map<String, String> query, byte[] payload, String method, boolean resolve) {
        byte[] data = null;
        if (!isNetworkAvailable()) {
            LogUtils.e("HttpClient", "network not ok");
            return null;
        }

        if (query == null) {
            query = new HashMap<>();
        }
        // The caller's map is changed in place; a null map is replaced by a new HashMap first.
        query.put("network", DeviceHelper.getNetworkType(context));

        String u = url;
        String host = null;
        // With resolve set, the url's host may become an IP and host keeps the domain for the Host
        // header and certificate check below.
        if (resolve) {
            String[] result = HttpDns.resolveUrl(url);
            u = result[0];
            host = result[1];
        }

        String fullUrl = appendQuery(u, query);

        HostnameVerifier verifier = null;
        HttpURLConnection conn = null;
        try {
            int responseCode = -1;
            boolean doRequest = true;

            // try the encrypted gateway first; a direct request follows if it yields nothing
            if (SogouPlus.configs == null ? true : SogouPlus.configs.isEnabled()) {
                Pair<Integer, byte[]> resCode = requestEncrypted(fullUrl, payload, method);
                // A null result or a null body leaves doRequest true, so the direct request
                // follows.
                if (resCode != null) {
                    if (resCode.second == null) {
                        doRequest = true;
                    } else {
                        doRequest = false;
                        data = resCode.second;
                    }
                }
            }

            if (doRequest) {
                URL urlObj = new URL(fullUrl);
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setRequestProperty("Content-Type", "application/json");
                conn.addRequestProperty("Accept-Encoding", "identity");

                // Only when HttpDns swapped the host on an HTTPS url: the Host header carries the
                // domain, and the verifier checks the certificate against that domain rather than
                // the IP in the url.
                if (host != null && fullUrl.startsWith("https://")) {
                    conn.setRequestProperty("Host", host);

                    final String hostRef = host;
                    verifier = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            HostnameVerifier hodiff = HttpsURLConnection.getDefaultHostnameVerifier();
                            return hodiff.verify(hostRef, session);
                        }
                    };
                } else {
                    verifier = null;
                }

                if (verifier != null) {
                    ((HttpsURLConnection) conn).setHostnameVerifier(verifier);
                }

                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                conn.setUseCaches(false);

                // The keep-alive property is only changed on API levels below 8.
                if (Build.VERSION.SDK_INT < 8) {
                    System.setProperty("http.keepAlive", "false");
                }

                // Output is enabled and written only when a payload is given; otherwise nothing is
                // sent in the body.
                if (payload != null) {
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(payload);
                    out.flush();
                    out.close();
                }

                responseCode = conn.getResponseCode();

                // Only a 200 reply fills data; the finally block disconnects again on every path.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream response = conn.getInputStream();
                    try {
                        data = readAll(response);
                    } finally {
                        closeStream(response);
                    }
                    conn.disconnect();
                    LogUtils.d("HttpClient", "http " + method + " response for " + fullUrl + ":\n" + new String(data));
                } else {
                    LogUtils.d("HttpClient", "response code: " + responseCode + " for " + fullUrl);
                }
            }
        } catch (SSLHandshakeException e) {
            // Handshake failures are logged the same way as other errors and leave data null.
            LogUtils.e("HttpClient", "failed sending message", e);
            data = null;
        } catch (Exception e) {
            LogUtils.e("HttpClient", "failed sending message", e);
            data = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }
}
