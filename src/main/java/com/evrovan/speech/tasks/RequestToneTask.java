/*
 * Fetches a speaker list from an HTTP endpoint on whatever thread runs the task and reports the
 * outcome to a callback as a code and a text. run uses the plain-connection path getData1, while
 * getData performs the same request with a trust store holding only a bundled CA. Code 0 comes
 * with the response body, and -1 comes with an error text, a status description or null. The
 * endpoint URL is a static field shared by all instances, so setting it through the constructor or
 * setToneUrl affects every later request.
 */
package com.evrovan.speech.tasks;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.speech.mv_library.R;
import com.evrovan.speech.sogocommon.utils.LogUtil;
import com.evrovan.speech.utils.AppUtil;
import com.evrovan.speech.utils.CommonUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.conscrypt.Conscrypt;

public class RequestToneTask implements Runnable {
    public static final String TAG = RequestToneTask.class.getSimpleName();
    // Prefer Conscrypt as the security provider
    static {
        try {
            // Position 1 makes Conscrypt the preferred provider; a failure is only printed, and
            // the class still loads.
            Security.insertProviderAt(Conscrypt.newProvider("GmsCore_OpenSSL"), 1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    private RequestToneCallback callback;
    /**
     * Because this is static, a value set by any instance or by setToneUrl replaces the default
     * for every instance in the process.
     */
    private static String TONE = "https://api.tone-service.example/input/vctts/v1/speakers";

    public RequestToneTask(@NonNull RequestToneCallback callback) {
        this.callback = callback;
    }

    public RequestToneTask(@NonNull RequestToneCallback callback, String tone) {
        this.callback = callback;
        // A null or empty tone keeps the URL currently set instead of replacing it.
        if (!TextUtils.isEmpty(tone)) {
            RequestToneTask.TONE = tone;
        }
    }

    @Override
    public void run() {
        getData1();
    }

    /**
     * Trust comes only from the raw resource speech_ca, so a server whose chain does not lead to
     * that certificate fails the handshake and ends in the catch, which reports -1.
     */
    private void getData() {

        InputStream caInput = null;
        HttpsURLConnection conn = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            caInput = new BufferedInputStream(AppUtil.getInstance().
                    getAppContext().
                    getResources().
                    openRawResource(R.raw.speech_ca));
            Certificate certificate = certificateFactory.generateCertificate(caInput);

            // Trust only the bundled CA certificate
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null parameters initializes an empty store before the single CA entry
            // is added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            // Asks for the provider named "AndroidOpenSSL"; if it is not registered, getInstance
            // throws and the callback gets -1 with the exception message.
            SSLContext sslContext = SSLContext.getInstance("TLS", "AndroidOpenSSL");

            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            URL url = new URL(TONE);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());

            conn.setDoInput(true);
            // getResponseCode performs the handshake and the request; HTTP 200 with a non-empty
            // body yields code 0.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String res = CommonUtil.inStream2String(conn.getInputStream());
                if (!TextUtils.isEmpty(res)) {
                    if (callback != null) {
                        callback.callback(0, res);
                    }
                } else {
                    callback.callback(-1, null);
                }
            } else if (callback != null) {
                callback.callback(-1, "response code " + conn.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.callback(-1, e.getMessage());
            }
            LogUtil.i(TAG, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uses the connection type the URL scheme opens, with the platform's default trust. Any
     * exception, including a malformed URL, reports -1 with the exception message, and the finally
     * block disconnects in every case.
     */
    private void getData1() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(TONE);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // A non-200 response is reported as -1.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                String res = CommonUtil.inStream2String(conn.getInputStream());
                LogUtil.i(TAG, "getData1 res: " + res);
                if (!TextUtils.isEmpty(res)) {
                    if (callback != null) {
                        callback.callback(0, res);
                    }
                } else {
                    // A 200 response with an empty body reports -1 with a null result.
                    callback.callback(-1, null);
                }
            } else if (callback != null) {
                callback.callback(-1, "response code " + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.callback(-1, e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Unlike the constructor, this accepts null or empty; a later run then fails in new URL and
     * reports -1.
     */
    public static void setToneUrl(String toneUrl) {
        RequestToneTask.TONE = toneUrl;
    }

    /**
     * errorCode is 0 with the body as result on success and -1 otherwise, and it is called on the
     * thread running the task.
     */
    public interface RequestToneCallback {
        void callback(int errorCode, String result);
    }
}
