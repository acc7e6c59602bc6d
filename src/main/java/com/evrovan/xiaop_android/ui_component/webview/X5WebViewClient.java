/*
 * Acts as the page client for an X5WebView, forwarding load start, finish and error events to that
 * view's mListener and logging each callback. On each navigation it resets the view's urlMark,
 * hides and destroys any attached secondary web view, and lets the view's interceptor list decide
 * whether the load is taken over. Two private helpers can fetch a URL directly, through the shared
 * OkHttp client or through HttpURLConnection, and wrap the result as a WebResourceResponse. The
 * three shouldInterceptRequest overrides return the superclass result unchanged.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.NetUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class X5WebViewClient extends WebViewClient {
    private static final String TAG = "X5WebViewClient";
    /**
     * Owning view, dereferenced in every callback without a null check, so it must be non-null; it
     * supplies urlMark, the interceptor list, the user agent and mListener.
     */
    X5WebView x5WebView;
    /**
     * Optional second web view, null when the one-argument constructor is used; hidden and
     * destroyed whenever a navigation reaches shouldOverrideUrlLoading.
     */
    WebView newWebView;

    public X5WebViewClient(X5WebView webView) {
        this(webView, null);
    }

    public X5WebViewClient(X5WebView webView, WebView newWebView) {
        this.x5WebView = webView;
        this.newWebView = newWebView;
    }


    /**
     * Returning true means the load is consumed here and the web view does not navigate; the
     * result comes entirely from checkInterceptorList, after urlMark has been reset to the new
     * URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading url="+ url);
        x5WebView.urlMark.reset(url);
        if (newWebView != null) {
            newWebView.setVisibility(View.GONE);
            newWebView.destroy();
        }
        return x5WebView.checkInterceptorList(url);
    }


    /**
     * Legacy string overload: no local handling, the superclass response is passed through.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse response =  super.shouldInterceptRequest(webView, url);
        return response;
    }


    /**
     * Runs the request synchronously with execute(), so it blocks the calling thread until the
     * server answers. Any exception yields null, which lets the web view load the URL itself.
     * Non-2xx status codes are passed through as they are.
     */
    private WebResourceResponse handleRequestByOKHttp(String url) {
        WebResourceResponse webResourceResponse = null;
        try {
            String userAgent = x5WebView.getUserAgent();
            final Request.Builder builder = new Request.Builder().url(url).header("user-agent", userAgent);
            final Request request = builder.build();
            Response response = XiaopServiceWrapper.defaultWrapper().getHttpClient().newCall(request).execute();

            String contentType = response.header("content-type");
            String contentEncoding = response.header("content-encoding");
            int start;
            Log.d(TAG, "handleRequestByOKHttp url="+url+",contentType="+contentType+",encoding="+contentEncoding);
            // Split "type; charset=xxx" into the bare type and, if missing, the encoding
            if (!TextUtils.isEmpty(contentType)) {
                // Example: "text/html; charset=UTF-8" with no content-encoding header gives mime
                // "text/html" and encoding "UTF-8"; a parameter is used only if it splits into
                // exactly two parts around '=' and its name is "charset" in any case.
                String splits[]  = contentType.split(";");
                if (splits != null && splits.length != 0) {
                    contentType = splits[0].trim();
                    // A content-encoding header, when present, is kept as the encoding, and the
                    // charset parameter is then ignored.
                    if (TextUtils.isEmpty(contentEncoding)) {
                        for (start = 1; start < splits.length; start++) {
                            String param = splits[start];
                            String attrs[] = param.split("=");
                            if (attrs != null && attrs.length == 2 && attrs[0].trim().toLowerCase().equals("charset")) {
                                contentEncoding = attrs[1].trim();
                                break;
                            }
                        }
                    }
                }
            }
            Log.d(TAG, "handleRequestByOKHttp url="+url+",newContentType="+contentType+",newEncoding="+contentEncoding);
            // The body stream is handed to the web view for reading and is not closed in this
            // method.
            webResourceResponse = new WebResourceResponse(contentType, contentEncoding, response.body().byteStream());
            int code = response.code();
            String message = response.message();
            Log.d(TAG, "handleRequestByOKHttp code="+code+",message="+message);
            webResourceResponse.setStatusCodeAndReasonPhrase(code, message);
            Headers headers = response.headers();
            int size = (headers == null? 0: headers.size());
            if (size != 0) {
                // Header names are map keys, so a repeated header keeps only its last value.
                Map<String, String> heads = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    heads.put(headers.name(i), headers.value(i));
                }
                webResourceResponse.setResponseHeaders(heads);
            }
        } catch (Exception e){
            e.printStackTrace();
            webResourceResponse = null;
        }
        return webResourceResponse;
    }


    /**
     * Same parsing as the OkHttp helper, but it also adds the NetUtils headers, and it returns
     * null for any status outside 2xx so the web view fetches the page itself.
     */
    private WebResourceResponse handleRequestByHttp(String url) {
        WebResourceResponse webResourceResponse = null;
        try {
            String userAgent = x5WebView.getUserAgent();
            URL requestUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
            if (!TextUtils.isEmpty(userAgent)) {
                urlConnection.setRequestProperty("user-agent", userAgent);
            }
            // Request properties must be set before connect(); setting them afterwards throws
            // IllegalStateException.
            NetUtils.addXiaopHeaders(urlConnection).connect();
            String contentType = urlConnection.getContentType();
            String encoding = urlConnection.getContentEncoding();
            int start;
            Log.d(TAG, "handleRequestByHttp url="+url+",contentType="+contentType+",encoding="+encoding);
            // Split "type; charset=xxx" into the bare type and, if missing, the encoding
            if (!TextUtils.isEmpty(contentType)) {
                String splits[]  = contentType.split(";");
                if (splits != null && splits.length != 0) {
                    contentType = splits[0].trim();
                    if (TextUtils.isEmpty(encoding)) {
                        for (start = 1; start < splits.length; start++) {
                            String param = splits[start];
                            String attrs[] = param.split("=");
                            if (attrs != null && attrs.length == 2 && attrs[0].trim().toLowerCase().equals("charset")) {
                                encoding = attrs[1].trim();
                                break;
                            }
                        }
                    }
                }
            }
            Log.d(TAG, "handleRequestByHttp url="+url+",newContentType="+contentType+",newEncoding="+encoding);
            // For error statuses getInputStream throws an IOException, which the catch below turns
            // into a null result.
            webResourceResponse = new WebResourceResponse(contentType, encoding, urlConnection.getInputStream());
            int code = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();
            Log.d(TAG, "handleRequestByHttp code="+code+",message="+message);
            if (code >= 200 && code < 300) {
                webResourceResponse.setStatusCodeAndReasonPhrase(code, message);
                Map<String, String> heads = new HashMap<>();
                // getHeaderField returns only one value per name, so multi-valued headers collapse
                // to a single entry.
                Set<String> keys = urlConnection.getHeaderFields().keySet();
                for (String key : keys) {
                    String val = urlConnection.getHeaderField(key);
                    heads.put(key, val);
                }
                webResourceResponse.setResponseHeaders(heads);
            } else {
                webResourceResponse = null;
            }
        } catch (Exception e){
            e.printStackTrace();
            webResourceResponse = null;
        }
        return webResourceResponse;
    }


    /**
     * Passes the superclass response through unchanged.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebResourceResponse response = super.shouldInterceptRequest(webView, request);
        return response;
    }

    /**
     * Bundle variant: also returns the superclass result unchanged.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request, Bundle bundle) {
        WebResourceResponse response = super.shouldInterceptRequest(webView, request, bundle);

        return response;
    }

    /**
     * Only logs; the superclass is not called.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        Log.d(TAG, "doUpdateVisitedHistory url="+ url);
    }

    /**
     * The superclass handles the error first; the listener is then told only that an SSL error
     * happened, with no handler or error details.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Log.d(TAG, "onReceivedSslError handler="+ sslErrorHandler+",error="+sslError);
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        if (x5WebView.mListener != null) {
            x5WebView.mListener.onSSLError();
        }
    }

    /**
     * Forwards the finished URL to the listener if one is set.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        Log.d(TAG, "onPageFinished url="+ url);
        super.onPageFinished(webView, url);
        if (x5WebView.mListener != null) {
            x5WebView.mListener.onPageFinished(url);
        }
    }

    /**
     * Forwards the start URL to the listener if one is set; the favicon is not passed on.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted url="+ url);
        super.onPageStarted(webView, url, favicon);
        if (x5WebView.mListener != null) {
            x5WebView.mListener.onPageStarted(url);
        }
    }

    /**
     * The listener is told only that an error happened; code, description and URL are only logged.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Log.d(TAG, "onReceivedError failingUrl="+failingUrl+",errorCode="+errorCode+",description="+description);
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (x5WebView.mListener != null) {
            x5WebView.mListener.onReceivedError();
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Both the request and the response may be null, so each is checked before it is used in
        // the log.
        Log.d(TAG, "onReceivedHttpError url="+ (webResourceRequest==null?null:webResourceRequest.getUrl())
                + ",webResourceResponse="+webResourceResponse);
        if (webResourceResponse != null) {
            Log.d(TAG, "onReceivedHttpError mimeType="+webResourceResponse.getMimeType()+",statusCode="
                            +webResourceResponse.getStatusCode()+",reasonPhrase="+webResourceResponse.getReasonPhrase()
                            + ",heads="+webResourceResponse.getResponseHeaders()
            );
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        if (x5WebView.mListener != null) {
            x5WebView.mListener.onReceivedHttpError();
        }
    }
}
