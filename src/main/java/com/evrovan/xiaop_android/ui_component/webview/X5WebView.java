/*
 * Wraps the Tencent X5 WebView behind IWebView. The constructor installs a page client and a
 * chrome client, applies fixed settings, then hooks long-press and download listeners. jumpToUrl
 * runs each URL past the registered regex interceptors and then SogouPlus, and loads it with the
 * accumulated extra headers only if nothing claims it. The chrome client forwards progress, titles
 * and geolocation prompts to the status listener, and turns new-window requests into a fragment or
 * activity launch. It also starts file choosers whose results come back to the host activity under
 * request code 9654, with the pending callbacks kept in mUM, mUMA and mCM.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.webview.IWebviewLongClickListener;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.AbsJavascriptAPI;
import com.evrovan.xiaop_android.ui_component.webview.model.WebViewUrlMark;
import com.evrovan.xiaop_android.webview.activity.WebViewActivity;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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

public class X5WebView extends WebView implements IWebView {

    private static final String TAG = "X5WebView";
    /**
     * Reset to the target URL at the start of every jumpToUrl call.
     */
    protected final WebViewUrlMark urlMark = new WebViewUrlMark();
    /**
     * Extra request headers sent with each load made by jumpToUrl; addHeaders replaces any value
     * already stored under the same key.
     */
    protected HashMap<String, String> headers;
    /**
     * Passed to interceptor callbacks; it stays true until the first checked URL that lacks the
     * link path tested in checkInterceptorList.
     */
    private boolean isFirst = true;
    protected WebViewStatusListener mListener;
    private IWebviewLongClickListener mLongClickListener;
    private BaseFragment mFragment;
    private Activity context;
    private OpenFileCallBack callBack;
    /**
     * Pending callback from the single-URI openFileChooser overloads; the host activity must
     * answer it when the 9654 result arrives.
     */
    private ValueCallback<Uri> mUM;
    /**
     * Pending multi-URI callback from onShowFileChooser; it is answered with null before being
     * replaced, so a page is never left waiting on an abandoned chooser.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * "file:" path of the temp file the camera intent writes to, handed to OpenFileCallBack so the
     * activity can return the photo.
     */
    private String mCM;
    /**
     * Guards the temporary window in onCreateWindow so that only the first page start it sees
     * opens a fragment.
     */
    private boolean isJump;
    private String jumpUrl;

    /**
     * Keyed by regex string; insertion order is the order in which checkInterceptorList tries the
     * patterns.
     */
    private LinkedHashMap<String, WebviewUrlInterceptors> urlInterceptorsList;

    public X5WebView(Activity context, BaseFragment fragment) {
        super(context);
        this.context = context;
        this.mFragment = fragment;
        headers = new HashMap<>();
        urlInterceptorsList = new LinkedHashMap<>();
        // webChromeClient is assigned by its field initializer before this body runs, so
        // initWebClient sees it set; fields of a subclass are still unset while these overridable
        // methods run.
        initWebClient();
        initWebViewSettings();
        initListener();
    }

    protected void initWebClient() {
        setWebViewClient(new X5WebViewClient(this));
        setWebChromeClient(webChromeClient);
    }

    protected void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setSupportMultipleWindows(true);
    }

    protected void initListener() {
        setLongClickable(true);
        // Only long presses on images are reported, with the image URL taken from the hit-test
        // extra.
        setOnLongClickListener(v -> {
            WebView.HitTestResult result = getHitTestResult();
            if (mLongClickListener != null && result != null) {
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String imgurl = result.getExtra();
                    mLongClickListener.onLongClick(imgurl);
                }
            }
            // Returning false leaves the long press unconsumed, so default handling still runs.
            return false;
        });

        // The lambda arguments are, in order, URL, user agent, content disposition, MIME type and
        // content length, as the log line labels them.
        setDownloadListener((s, s1, s2, s3, l) -> {
            Log.d(TAG, "download url=" + s + ",userAgent=" + s1 + ",contentDisposition=" + s2 + ",mimeType=" + s3 + ",contentLength=" + l);
            if (mListener != null) {
                mListener.onDownloadStart(s, s1, s2, s3, l);
            }
        });
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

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

        // Decides by the hit-test extra. When empty, a throwaway WebView is handed back through
        // the transport to learn the URL the new window starts loading. That URL opens in a
        // WebViewFragment, after which the temporary view is stopped and destroyed. When an extra
        // exists, it opens directly in WebViewActivity.
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            WebView.HitTestResult result = webView.getHitTestResult();
            String data = result.getExtra();//当前点击的图片链接
            if (TextUtils.isEmpty(data)) {
                WebView targetWebView = new WebView(webView.getContext());
                isJump = false;
                jumpUrl = "";
                targetWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                        // Redirects can fire onPageStarted again; isJump makes only the first URL
                        // open a fragment.
                        if (!isJump) {
                            isJump = true;
                            jumpUrl = url;
                            mFragment.start(WebViewFragment.newInstance(url));
                            webView.stopLoading();
                            // The destroy is posted to the main looper instead of being called
                            // here, so the view is not destroyed inside its own callback.
                            new Handler(Looper.getMainLooper()).post(webView::destroy);
                        }
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
                transport.setWebView(targetWebView);
                message.sendToTarget();
            }else{
                Intent intent= new Intent(context, WebViewActivity.class);
                intent.putExtra("url",data);
                // NEW_TASK lets startActivity work from the stored context whatever its task
                // state.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {

            super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            if (mListener != null) {
                mListener.onGeolocationPermissionShowPrompt();
            }
        }

        // Each openFileChooser overload stores the callback in mUM, tells OpenFileCallBack, and
        // starts a GET_CONTENT picker for result code 9654.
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
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            context.startActivityForResult(Intent.createChooser(i, "File Browser"), 9654);
        }

        @Override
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

        // Offers a content picker plus, when a camera app resolves, a capture intent writing to a
        // new temp file. Returning true tells the engine that filePathCallback will be answered
        // later, through the 9654 activity result.
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
            }
            mUMA = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                } catch (IOException ex) {
                }
                // If the temp file could not be created, the camera option is dropped rather than
                // started without an output location.
                if (photoFile != null) {
                    mCM = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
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

            if (callBack != null) {
                callBack.onOpenFileChooser(null, mUMA, mCM);
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // The camera intent, if any, appears as an extra entry beside the content picker in
            // the system chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            context.startActivityForResult(chooserIntent, 9654);
            return true;
        }

        private File createImageFile() throws IOException {

            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The second-resolution timestamp plus the random suffix that createTempFile adds
            // keeps names distinct between quick repeated picks.
            String imageFileName = "img_" + timeStamp + "_";
            File storageDir = FilePathUtils.getImageDir();
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        }
    };

    @Override
    public void addJsAPI(BaseJsAPI jsAPI, String nameSpace) {
        addJavascriptInterface(jsAPI, nameSpace);
    }

    @Override
    public void addInterceptor(WebviewUrlInterceptors interceptor) {
        // put on an existing key would keep its old position, so the remove first moves a
        // re-registered regex to the end of the check order.
        if (urlInterceptorsList.containsKey(interceptor.getRegexStr())) {
            urlInterceptorsList.remove(interceptor.getRegexStr());
        }
        urlInterceptorsList.put(interceptor.getRegexStr(), interceptor);
    }

    @Override
    public LinkedHashMap<String, WebviewUrlInterceptors> getInterceptor() {
        // Returns the live map, so changes made by the caller change which interceptors later
        // checks use.
        return urlInterceptorsList;
    }

    public WebSettings getWebViewSetting() {
        return getSettings();
    }

    @Override
    public void setStatusListener(WebViewStatusListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnLongClickListener(IWebviewLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public void addJs(AbsJavascriptAPI object, String name) {
        object.setWebview(this);
        addJavascriptInterface(object, name);
    }

    @Override
    public void jumpToUrl(String url) {
        urlMark.reset(url);
        // Only jumpToUrl consults interceptors; executeJs and direct loadUrl calls bypass them.
        if (!checkInterceptorList(url)) {
            loadUrl(url, headers);
        }
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void executeJs(String func) {
        // Runs the script through a javascript: URL, which gives no result back; use the overload
        // with a callback for that.
        loadUrl("javascript:" + func);
    }

    @Override
    public void executeJs(String func, final JSCallBack callback) {
        // The callback receives the script result as a string and must not be null, since it is
        // called without a check.
        evaluateJavascript(func, s -> {
            callback.callBack(s);
        });
    }

    @Override
    public int returnHistoryCount() {
        WebBackForwardList mWebBackForwardList = copyBackForwardList();
        // copyBackForwardList returns a snapshot, so the size does not follow later navigation.
        return mWebBackForwardList.getSize();
    }

    @Override
    public void gotoBack() {
        goBack();
    }

    @Override
    public String getFirstUrl() {
        WebBackForwardList mWebBackForwardList = copyBackForwardList();
        // Returns an empty string when there is no history yet, rather than failing on index 0.
        return mWebBackForwardList.getSize() > 0 ? mWebBackForwardList.getItemAtIndex(0).getUrl() : "";
    }

    /**
     * 加载WebView中的链接
     */
    private void handleWebViewLinks(String url) {
        loadUrl(url);
    }

    @Override
    public String getCurrentUrl() {
        // Falls back to an empty string when there is no list or no current entry.
        String url = "";
        WebBackForwardList mWebBackForwardList = copyBackForwardList();
        if (mWebBackForwardList != null) {
            if (null != mWebBackForwardList.getCurrentItem()) {
                url = mWebBackForwardList.getCurrentItem().getUrl();
            }
        }
        return url;
    }

    @Override
    public void setUserAgent(String ua) {
        getWebViewSetting().setUserAgentString(ua);
    }

    @Override
    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setDebug(boolean debug) {
        Log.d(TAG, "setDebug debug=" + debug);
        // setWebContentsDebuggingEnabled is static, so the flag applies to every WebView of this
        // engine in the process.
        setWebContentsDebuggingEnabled(debug);
    }

    @Override
    public void addHeaders(String key, String value) {
        if (headers.containsKey(key)) {
            headers.remove(key);
        }
        headers.put(key, value);
    }

    @Override
    public void setOpenFileCallBack(OpenFileCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onContentResume() {
        this.onResume();
    }

    @Override
    public void onContentPause() {
        this.onPause();
    }

    @Override
    public void onContentDestory() {
        this.destroy();
    }

    protected boolean checkInterceptorList(String url) {
        // The value of isFirst before this call is the one passed in. For example, a first URL
        // containing "/moa/sylla/mapi/link" leaves it true, so the next URL is also checked as
        // first, and only after that does it turn false.
        boolean isIntercept = checkInterceptorList(url, isFirst);
        if (isFirst && !url.contains("/moa/sylla/mapi/link")) {
            isFirst = false;
        }
        return isIntercept;
    }

    /**
     * Tries patterns in map order and lets the first one found anywhere in the URL (find, not a
     * full match) decide through its callback. An entry that throws, such as an invalid regex or a
     * null callback, is skipped. If no pattern matches, SogouPlus decides, and any exception there
     * counts as not intercepted.
     */
    private boolean checkInterceptorList(String url, boolean isFirst) {
        try {
            Iterator<Map.Entry<String, WebviewUrlInterceptors>> iter = urlInterceptorsList.entrySet().iterator();
            while (iter.hasNext()) {
                try {
                    Map.Entry<String, WebviewUrlInterceptors> entry = iter.next();
                    WebviewUrlInterceptors interceptor = entry.getValue();
                    Pattern pattern = Pattern.compile(interceptor.getRegexStr());
                    Matcher matcher = pattern.matcher(url);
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
            return false;
        }
        return false;
    }

}
