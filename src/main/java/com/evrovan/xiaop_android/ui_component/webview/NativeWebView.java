/*
 * A WebView that the app configures and drives itself: the constructor installs a
 * NativeWebViewClient and an inner chrome client, applies settings, and wires long-press and
 * download handlers. Navigations from jumpToUrl and from the client's shouldOverrideUrlLoading
 * both pass through checkInterceptorList, so registered regex interceptors or an external hook can
 * claim a URL before the view loads it. Page, progress, title, error and download events go to the
 * WebViewStatusListener. File-chooser requests are kept in mUM, mUMA and mCM, passed to the
 * OpenFileCallBack and launched as activities on the host Activity. The extra headers map is sent
 * only with URLs loaded through jumpToUrl.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.webview.IWebviewLongClickListener;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.AbsJavascriptAPI;
import com.evrovan.xiaop_android.ui_component.webview.model.WebViewUrlMark;
import com.evrovan.xiaop_android.webview.activity.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeWebView extends WebView implements IWebView {
    private static final String TAG = "NativeWebView";
    /**
     * Single-Uri upload callback taken from the openFileChooser overloads; each such call replaces
     * it.
     */
    protected ValueCallback<Uri> mUM;
    /**
     * Multi-Uri callback from onShowFileChooser; a pending one is answered with null before it is
     * replaced.
     */
    protected ValueCallback<Uri[]> mUMA;
    /**
     * The "file:"-prefixed path of the last camera file made in onShowFileChooser; it keeps its
     * old value when no new file is created.
     */
    protected String mCM;


    protected WebViewStatusListener mListener;
    protected Activity context;
    protected BaseFragment mFragment;
    /**
     * True until checkInterceptorList sees a URL without the link path; interceptors receive it as
     * their first-load flag.
     */
    protected boolean isFirst = true;
    /**
     * Extra request headers for jumpToUrl, keyed by header name; addHeaders replaces the value for
     * an existing key.
     */
    protected HashMap<String, String> headers;
    /**
     * Interceptors keyed by their regex string; insertion order is the order in which they are
     * tried.
     */
    protected LinkedHashMap<String, WebviewUrlInterceptors> urlInterceptorsList;
    protected OpenFileCallBack callBack;
    protected IWebviewLongClickListener mLongClickListener;

    /**
     * These remember the last URL opened from a new-window request, so a repeated onPageStarted
     * for that same URL does not start a second fragment.
     */
    protected boolean isJump;
    protected String jumpUrl;


    /**
     * Reset with every URL from jumpToUrl and from the client's shouldOverrideUrlLoading.
     */
    protected final WebViewUrlMark urlMark = new WebViewUrlMark();

    /**
     * The three init steps are protected and run from this constructor, so a subclass override
     * runs before that subclass's own field initializers.
     */
    public NativeWebView(Activity context, BaseFragment fragment) {
        super(context);
        this.context = context;
        this.mFragment = fragment;
        headers = new HashMap<>();
        urlInterceptorsList = new LinkedHashMap<>();
        initWebClient();
        initWebViewSettings();
        initListener();
    }


    protected void initWebClient() {
        setWebViewClient(new NativeWebViewClient(this));
        // webChromeClient is an instance field initializer, so it already exists when the
        // constructor body reaches this call.
        setWebChromeClient(webChromeClient);
    }

    protected void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        // Multiple-window support is what makes window.open and target links reach onCreateWindow
        // below.
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes page loads come from the network rather than the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    protected void initListener() {
        this.setLongClickable(true);
        // Only image hits reach mLongClickListener, with the image URL from getExtra; returning
        // false leaves the event to WebView's own long-press handling.
        this.setOnLongClickListener(v -> {
            HitTestResult result = getHitTestResult();
            if (mLongClickListener != null &&  result != null && result.getType() == HitTestResult.IMAGE_TYPE) {
                final String imgurl = result.getExtra();
                mLongClickListener.onLongClick(imgurl);
            }
            return false;
        });

        // Nothing is downloaded here; the request details are only logged and passed on to the
        // status listener.
        this.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Log.d(TAG,
                    "download url=" + url + ",userAgent="
                            + userAgent + ",contentDisposition=" + contentDisposition + ",mimeType=" + mimeType + ",contentLength=" + contentLength);
            if (mListener != null) {
                mListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }

    public void onContentResume() {
        this.onResume();
    }

    public void onContentPause() {
        this.onPause();
    }

    /**
     * After destroy the view must not be used again.
     */
    public void onContentDestory() {
        this.destroy();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJsAPI(BaseJsAPI jsAPI, String nameSpace) { addJavascriptInterface(jsAPI, nameSpace); }

    @Override
    public void addInterceptor(WebviewUrlInterceptors interceptor) {
        // Removing first makes a replaced regex move to the end of the try order instead of
        // keeping its old slot.
        if (urlInterceptorsList.containsKey(interceptor.regexStr)) {
            urlInterceptorsList.remove(interceptor.regexStr);
        }
        urlInterceptorsList.put(interceptor.regexStr, interceptor);
    }

    @Override
    public LinkedHashMap<String, WebviewUrlInterceptors> getInterceptor() {
        // Returns the live map, so a caller's changes alter which interceptors are tried.
        return urlInterceptorsList;
    }


    public WebSettings getWebViewSetting() {
        return this.getSettings();
    }

    public void setStatusListener(WebViewStatusListener listener) {
        this.mListener = listener;
    }

    /**
     * An overload of View's setOnLongClickListener that only stores the image long-press listener
     * used by the handler from initListener.
     */
    public void setOnLongClickListener(IWebviewLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    @SuppressLint("JavascriptInterface")
    public void addJs(AbsJavascriptAPI object, String name) {
        // The API object gets a reference to this view before page script can reach it under name.
        object.setWebview(this);
        addJavascriptInterface(object, name);
    }
    /**
     * Loads only when no interceptor or the external hook claims the URL; urlMark is reset even
     * when the URL is claimed.
     */
    public void jumpToUrl(String url) {
        urlMark.reset(url);
        if (!checkInterceptorList(url)) {
            loadUrl(url, headers);
        }
    }

    public void refresh() { reload(); }
    /**
     * A javascript: URL runs the script but returns nothing; use the callback overload to get a
     * value.
     */
    public void executeJs(String func) {
        loadUrl("javascript:" + func);
    }

    @RequiresApi(api = 19)
    public void executeJs(String func, JSCallBack callback) {
        // evaluateJavascript hands the script's result to the callback as a JSON-encoded string.
        evaluateJavascript(func, value -> {
            callback.callBack(value);
        });
    }
    public int returnHistoryCount() {
        WebBackForwardList mWebBackForwardList = copyBackForwardList();
        return mWebBackForwardList.getSize();
    }
    public void gotoBack() {
        goBack();
    }
    public String getFirstUrl() {
        WebBackForwardList mWebBackForwardList = copyBackForwardList();
        // Returns the oldest history entry's URL, or "" when the history is empty.
        return mWebBackForwardList.getSize() > 0? mWebBackForwardList.getItemAtIndex(0).getUrl():"";
    }
    public String getCurrentUrl() {

        WebBackForwardList mWebBackForwardList = copyBackForwardList();
        // Returns null when there is no current history item.
        WebHistoryItem item = mWebBackForwardList == null? null : mWebBackForwardList.getCurrentItem();
        String url = item != null ? item.getUrl() : null;
        return url;
    }
    @Override
    public void setUserAgent(String ua) {
        this.getSettings().setUserAgentString(ua);
    }

    public String getUserAgent() {
        return this.getSettings().getUserAgentString();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setDebug(boolean debug) {
        Log.d(TAG,
                "setDebug debug=" + debug);
        this.setWebContentsDebuggingEnabled(debug);
    }

    public void addHeaders(String key, String value) {
        if (headers.containsKey(key)) {
            headers.remove(key);
        }
        headers.put(key, value);
    }


    public void setOpenFileCallBack(OpenFileCallBack callBack) {
        this.callBack = callBack;
    }

    WebChromeClient webChromeClient = new WebChromeClient() {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUM = uploadMsg;
            if (callBack != null) {
                callBack.onOpenFileChooser(mUM, null, null);
            }
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            context.startActivityForResult(Intent.createChooser(i, "File Chooser"), 9654);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUM = uploadMsg;
            if (callBack != null) {
                callBack.onOpenFileChooser(mUM, null, null);
            }
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // An empty or null accept type falls back to any type.
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            context.startActivityForResult(Intent.createChooser(i, "File Browser"), 9654);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUM = uploadMsg;
            if (callBack != null) {
                callBack.onOpenFileChooser(mUM, null, null);
            }
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            context.startActivityForResult(Intent.createChooser(i, "File Chooser"), 9654);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only one multi-file request is kept; the older one is answered with null, which
            // WebView treats as a cancel.
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
            }
            mUMA = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                File photoFile = null;
                // If the camera file cannot be created, the capture intent is set to null below
                // and the camera entry is left out of the chooser.
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                if (photoFile != null) {
                    mCM = "file:" + photoFile.getAbsolutePath();
                    // EXTRA_OUTPUT tells the camera app to write the full image into this file,
                    // whose path mCM now holds.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null &&
                    fileChooserParams.getAcceptTypes() != null &&
                    fileChooserParams.getAcceptTypes().length > 0) {
                contentSelectionIntent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                contentSelectionIntent.setType("*/*");
            }
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            // mCM is null here if no camera file has been created yet.
            if (callBack != null) {
                callBack.onOpenFileChooser(null, mUMA, mCM);
            }

            // Content selection is the main target and the camera intent, if any, is added as an
            // extra initial entry; returning true means mUMA must be answered later.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            context.startActivityForResult(chooserIntent, 9654);
            return true;
        }

        private File createImageFile() throws IOException {
            // createTempFile adds its own unique digits between this prefix and ".jpg", so two
            // files made in the same second do not collide.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "img_" + timeStamp + "_";
            File storageDir = FilePathUtils.getImageDir();
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            return imageFile;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mListener != null) {
                mListener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mListener != null) {
                mListener.onReceiveTitle(title);
            }
        }

        // Without a hit-test target, the new window's URL is caught by a temporary WebView and opened in a new fragment
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            // getExtra gives the link target of the touched element; when it is present, the else
            // branch opens it in WebViewActivity as a new task.
            HitTestResult result = webView.getHitTestResult();
            String data = result.getExtra();
            if (TextUtils.isEmpty(data)) {
                WebView newWebView = new WebView(webView.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // The throwaway view is only used to learn the URL: its first page start
                        // opens the fragment, then loading is stopped and the view destroyed.
                        if (!isJump || !jumpUrl.equals(url)) {
                            isJump = true;
                            jumpUrl = url;
                            mFragment.start(WebViewFragment.newInstance(url));
                        }
                        view.stopLoading();
                        view.destroy();
                    }
                });
                // Handing the new view to the transport and sending the message lets WebView load
                // the requested page into it, which triggers onPageStarted above.
                WebViewTransport transport = (WebViewTransport)message.obj;
                transport.setWebView(newWebView);
                message.sendToTarget();
            } else {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            return true;
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }
    };

    /**
     * Interceptors see isFirst as it was before this call. A first URL that contains the link path
     * leaves the flag true, so the next URL is still treated as first.
     */
    protected boolean checkInterceptorList(String url) {
        boolean isIntercept = checkInterceptorList(url, isFirst);
        if (isFirst && !url.contains("/moa/sylla/mapi/link")) {
            isFirst = false;
        }
        return isIntercept;
    }

    /**
     * Returns what the first interceptor whose regex matches returns from dealUrl. If none
     * matches, the static onWebView hook with the application context decides. An interceptor
     * whose regex fails to compile or whose handler throws is skipped, and the next one is tried.
     */
    private boolean checkInterceptorList(String url, boolean isFirst) {
        try {
            Iterator<Map.Entry<String, WebviewUrlInterceptors>> iter = urlInterceptorsList.entrySet().iterator();
            while (iter.hasNext()) {
                try {
                    Map.Entry<String, WebviewUrlInterceptors> entry = iter.next();
                    WebviewUrlInterceptors interceptor = entry.getValue();
                    // Patterns are compiled on every check, and find() matches anywhere in the
                    // URL; for example, regex "pay" matches any URL containing "pay".
                    Pattern pattern = Pattern.compile(interceptor.regexStr);
                    Matcher matcher = pattern.matcher(url);
                    // The first matching interceptor decides
                    if (matcher.find()) {
                        return interceptor.getCallBack().dealUrl(url, isFirst);
                    }
                } catch (Exception e) {
                }
            }
            if (SogouPlus.onWebView(AppEnvVars.appContext, url)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
