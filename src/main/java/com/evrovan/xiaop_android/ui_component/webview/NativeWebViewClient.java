/*
 * Receives WebView navigation and page events for one NativeWebView and routes them back into it.
 * URL overrides reset the view's urlMark and go through its checkInterceptorList, so a true result
 * there stops WebView from loading the URL. Page start, page finish and error callbacks are passed
 * to the view's WebViewStatusListener when one is set. Two helpers can fetch a URL themselves,
 * through the shared OkHttp client or HttpURLConnection, and wrap the reply as a
 * WebResourceResponse with MIME type, charset, status and headers. Both shouldInterceptRequest
 * overrides return WebViewClient's default.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.NetUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NativeWebViewClient extends WebViewClient {
    private static final String TAG = "NativeWebViewClient";
    /**
     * The view's urlMark, mListener and checkInterceptorList are read through this reference using
     * their protected or package access.
     */
    NativeWebView nativeWebView;
    WebView newWebView;

    public NativeWebViewClient(NativeWebView nativeWebView) {
        this.nativeWebView = nativeWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG,
                "shouldOverrideUrlLoading url=" + url);

        nativeWebView.urlMark.reset(url);

        if (newWebView != null) {
            newWebView.setVisibility(View.GONE);
            newWebView.destroy();
        }
        // Returning true makes WebView skip the load and leaves the URL to whichever handler
        // claimed it.
        return nativeWebView.checkInterceptorList(url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // WebViewClient's default is null, so WebView fetches the resource itself.
        WebResourceResponse resourceResponse = super.shouldInterceptRequest(view, url);
        return resourceResponse;
    }

    /**
     * execute() runs the request synchronously, so this must not be called on the main thread. The
     * request itself sets only the user-agent header.
     */
    private WebResourceResponse handleRequestByOKHttp(String url) {
        WebResourceResponse response = null;
        try {
            String ua = nativeWebView.getUserAgent();
            OkHttpClient client = XiaopServiceWrapper.defaultWrapper().getHttpClient();
            final Request request = new Request.Builder()
                .url(url)
                .header("user-agent", ua)
                .build();
            final Response httpResponse = client.newCall(request).execute();
            String contentType = httpResponse.header("content-type");
            String encoding = httpResponse.header("content-encoding");
            Log.d(TAG,
                    "handleRequestByOKHttp url=" + url + ",contentType=" + contentType + ",encoding=" + encoding);
            // Split "type; charset=..." into the MIME type and, if missing, the encoding
            if (!TextUtils.isEmpty(contentType)) {
                String[] splits = contentType.split(";");
                if (splits != null && splits.length != 0) {
                    // For example, "text/html; charset=UTF-8" gives MIME type text/html and, when
                    // there is no content-encoding header, encoding UTF-8; a parameter without
                    // exactly one "=" is skipped.
                    contentType = splits[0].trim();

                    if (TextUtils.isEmpty(encoding)) {
                        for (int i = 1; i < splits.length; i++) {
                            String[] keyValues = splits[i].split("=");
                            if (keyValues != null && keyValues.length == 2) {
                                if (keyValues[0].trim().toLowerCase().equals("charset")) {
                                    encoding = keyValues[1].trim();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            Log.d(TAG,
                    "handleRequestByOKHttp url=" + url + ",newContentType=" + contentType + ",newEncoding=" + encoding);
            // The body stream is handed to WebView unread, so the response is not closed here.
            response = new WebResourceResponse(
                    contentType,
                    encoding,
                    httpResponse.body().byteStream());
            // Status and headers can be set only on API 21 and above; for a repeated header name,
            // the later value wins in the map.
            if (Build.VERSION.SDK_INT >= 21) {
                int code = httpResponse.code();
                String message = httpResponse.message();
                Log.d(TAG,
                        "handleRequestByOKHttp code=" + code + ",message=" + message);
                response.setStatusCodeAndReasonPhrase(code, message);
                Headers headers = httpResponse.headers();
                int size = headers == null ? 0 : headers.size();
                if (size != 0) {
                    Map<String, String> headMap = new HashMap<>();
                    for (int i = 0; i < size; i++) {
                        headMap.put(headers.name(i), headers.value(i));
                    }
                    response.setResponseHeaders(headMap);
                }
            }
        } catch (Exception e) {
            // Any failure yields null, including a missing body, which throws on byteStream().
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * Sets the user agent when one is configured, plus whatever NetUtils.addXiaopHeaders adds,
     * then connects; the content-type parsing matches the OkHttp helper.
     */
    private WebResourceResponse handleRequestByHttp(String url) {
        WebResourceResponse webResourceResponse = null;
        try {
            String ua = nativeWebView.getUserAgent();
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            if (!TextUtils.isEmpty(ua)) {
                urlConnection.setRequestProperty("user-agent", ua);
            }
            NetUtils.addXiaopHeaders(urlConnection).connect();

            String contentType = urlConnection.getContentType();
            String encoding = urlConnection.getContentEncoding();
            Log.d(TAG,
                    "handleRequestByHttp url=" + url + ",contentType=" + contentType + ",encoding=" + encoding);
            if (!TextUtils.isEmpty(contentType)) {
                String[] splits = contentType.split(";");
                if (splits != null && splits.length != 0) {
                    contentType = splits[0].trim();

                    if (TextUtils.isEmpty(encoding)) {
                        for (int i = 1; i < splits.length; i++) {
                            String[] keyValues = splits[i].split("=");
                            if (keyValues != null && keyValues.length == 2) {
                                if (keyValues[0].trim().toLowerCase().equals("charset")) {
                                    encoding = keyValues[1].trim();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            Log.d(TAG,
                    "handleRequestByHttp url=" + url + ",newContentType=" + contentType + ",newEncoding=" + encoding);
            webResourceResponse = new WebResourceResponse(
                    contentType,
                    encoding,
                    urlConnection.getInputStream());
            int code = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();
            Log.d(TAG,
                    "handleRequestByHttp code=" + code + ",message=" + message);
            if (Build.VERSION.SDK_INT >= 21) {
                webResourceResponse.setStatusCodeAndReasonPhrase(code, message);
                Map<String, String> headMap = new HashMap<>();
                for (String name : urlConnection.getHeaderFields().keySet()) {
                    // getHeaderField returns only the last value for a repeated header name.
                    String value = urlConnection.getHeaderField(name);
                    headMap.put(name, value);
                }
                webResourceResponse.setResponseHeaders(headMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            webResourceResponse = null;
        }
        return webResourceResponse;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // WebViewClient's default is null, so every request is loaded by WebView itself.
        WebResourceResponse resourceResponse = super.shouldInterceptRequest(view, request);
        return resourceResponse;
    }


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Only logs; history handling is left unchanged.
        Log.d(TAG,
                "doUpdateVisitedHistory url=" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(TAG,
                "onPageFinished url=" + url);
        // The listener hears of the finished page after WebViewClient's own handling.
        super.onPageFinished(view, url);
        if (nativeWebView.mListener != null) {
            nativeWebView.mListener.onPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG,
                "onPageStarted url=" + url);
        super.onPageStarted(view, url, favicon);
        if (nativeWebView.mListener != null) {
            nativeWebView.mListener.onPageStarted(url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.d(TAG, "onLoadResource url=" + url);
        super.onLoadResource(view, url);
    }

    /**
     * This callback also fires for failed subresources, so the listener is notified, without
     * details, even when the main page loaded.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d(TAG,
                    "onReceivedError url=" + (request == null ? null : request.getUrl()) + ",error=" + error);
        }
        super.onReceivedError(view, request, error);

        if (nativeWebView.mListener != null) {
            nativeWebView.mListener.onReceivedError();
        }
    }

    /**
     * WebView calls this for HTTP status codes of 400 and above, including those of subresources.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d(TAG,
                    "onReceivedHttpError url=" + (request == null ? null : request.getUrl()) + ",errorResponse="
                            + errorResponse);
        }
        super.onReceivedHttpError(view, request, errorResponse);

        if (nativeWebView.mListener != null) {
            nativeWebView.mListener.onReceivedHttpError();
        }
    }
}
