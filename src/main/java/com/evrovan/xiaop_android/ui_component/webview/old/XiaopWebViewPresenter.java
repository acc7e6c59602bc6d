/*
 * Drives page-level behavior for the wrapped web view. It keeps the progress bar, title and
 * current URL in step with loading callbacks, and it injects image tap handlers when a page
 * finishes. It also intercepts navigation: network URLs are reloaded through the wrapper's load.
 * URLs whose scheme ends in xiaop are dispatched by host in processXiaopUri to handlers for image
 * picking, date picking, activity sign-in, title setting, exit and work detail. Results reach the
 * host through the optional Callback, and setView must come before any loading callback, since
 * mWebView is used without a null check.
 */
package com.evrovan.xiaop_android.ui_component.webview.old;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.wellevio.hutils.LogUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.shake.SignCenterManager;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XiaopWebViewPresenter implements XiaopWebView.IPresenter {
    private Callback mCallback;
    private ProgressBar mProgressBar;
    private FragmentActivity mActivity;
    /**
     * Set by setView; protected so that subclasses overriding processXiaopUri can reach the view.
     */
    protected XiaopWebView.IViewWrapper mWebView;


    public XiaopWebViewPresenter(FragmentActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setView(XiaopWebView.IViewWrapper webView) {
        mWebView = webView;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void finishLoading() {
        hideProgress();
        // Runs on each page finish, because the handlers attach only to img elements that exist at
        // that moment.
        addImageClickListner();
        setCurrentUrl(mWebView.getUrl());
        setTitle(mWebView.getTitle());
    }

    @Override
    public void startLoading() {
        // The URL and title are reported at start as well as at finish, and then the bar is reset
        // to 0 and shown.
        setCurrentUrl(mWebView.getUrl());
        setTitle(mWebView.getTitle());
        resetProgress();
    }

    @Override
    public void onLoadingProgress(int newProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
        }
    }

    protected void dealImagePreview(Uri uri) {
        ArrayList<String> imageList = new ArrayList<String>();
        List<String> list = uri.getQueryParameters("url");
        for (String url : list) {
            String decodeUrl = URLDecoder.decode(url);
            String imgid = Uri.parse(decodeUrl).getQueryParameter("id");
            if (!TextUtils.isEmpty(imgid)) {
                imageList.add(imgid);
            }
        }

        String indexStr = uri.getQueryParameter("index");
        if (!TextUtils.isEmpty(indexStr) && Integer.parseInt(indexStr) < imageList.size()) {
        }
    }

    protected void dealDatePicker(Uri uri) {
        String functionName = "";
        String time = "";

        int year;
        int month;
        int day;

        String tmp;

        // With no date parameter, the dialog opens on today.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());

        year = mCalendar.get(Calendar.YEAR);
        month = mCalendar.get(Calendar.MONTH);
        day = mCalendar.get(Calendar.DAY_OF_MONTH);

        tmp = uri.getQueryParameter("callback");
        // Only a JavaScript identifier or dotted path such as app.onDate is kept, because the name
        // is spliced into script below; anything else leaves it empty.
        if (!TextUtils.isEmpty(tmp) && tmp.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            functionName = tmp;
        }

        tmp = uri.getQueryParameter("date");
        if (!TextUtils.isEmpty(tmp)) {
            time = tmp;
        }
        if (!TextUtils.isEmpty(time)) {
            // date is read as epoch milliseconds; a non-numeric value throws
            // NumberFormatException.
            mCalendar.setTimeInMillis(new Long(time));

            year = mCalendar.get(Calendar.YEAR);
            month = mCalendar.get(Calendar.MONTH);
            day = mCalendar.get(Calendar.DAY_OF_MONTH);
        }

        final String functionNameFinal = functionName;

        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                // The listener's month gets 1 added before TimeUtils.getTimeInMillis, and the
                // resulting milliseconds become the single argument of the page function.
                long timeInMillis = TimeUtils.getTimeInMillis(year, month + 1, day);
                mWebView.evaluateJavascript("javascript:" + functionNameFinal + "(" + timeInMillis + ")");
            }
        }, year, month, day);

        dialog.show(mActivity.getSupportFragmentManager(), "datePicker");
    }

    protected void openUserdeal(Uri uri) {
        String uid = uri.getQueryParameter("uid");
        if (!TextUtils.isEmpty(uid)) {
        }
    }

    protected void loadImage(Uri uri) {
        String callbackFunc = uri.getQueryParameter("callback");
        if (mCallback != null) {
            // Passes the whole URI string and the callback name, which is empty when absent.
            mCallback.onLoadImage(uri.toString(), callbackFunc == null ? "" : callbackFunc);
        }
    }

    protected void startServiceNoDetail(Uri uri) {
        uri.getQueryParameter("pubid");
        uri.getQueryParameter("pubname");
    }

    protected void dealActivitySign(Uri uri) {
        String code = uri.getQueryParameter("code");
        String flag = uri.getQueryParameter("flag");

        LogUtils.d("code=" + code);

        String b64code = "";
        try {
            // code is URL-decoded and then Base64-decoded; a missing code decodes to an empty
            // array and lands in the error toast branch, while invalid Base64 throws
            // IllegalArgumentException.
            b64code = URLDecoder.decode(code == null ? "" : code, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        byte[] tmp = Base64.decode(b64code, Base64.DEFAULT);
        // Only a 16-byte payload is accepted; for logging, the bytes are written as unsigned
        // values, each followed by a colon, so 0xFF logs as "255:".
        if (tmp != null && tmp.length == 16) {
            String ret = "";
            for (int i = 0; i < tmp.length; i++) {
                ret += (tmp[i] & 0xFF);
                ret += ":";
            }
            LogUtils.d("raw data = " + ret);
            // With flag on, the manager is initialised with the activity, given toast listeners
            // and then started with the raw bytes; off stops signing, and any other flag does
            // nothing after logging.
            if ("on".equals(flag)) {
                SignCenterManager.getInstance().init(mActivity);
                SignCenterManager.getInstance().setSignListener(new SignCenterManager.SignListener() {
                    @Override
                    public void notSupport(String msg) {
                        ToastUtils.toast(msg);
                    }

                    @Override
                    public void startSign() {
                        ToastUtils.toast("开始签到");
                    }

                    @Override
                    public void signErr() {
                        ToastUtils.toast("开始签到错误");
                    }
                });
                SignCenterManager.getInstance().startSign(tmp);
            } else if ("off".equals(flag)) {
                SignCenterManager.getInstance().stopSign();
            }
        } else {
            ToastUtils.toast("数据异常");
        }
    }

    protected void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    protected void setCurrentUrl(String url) {
        if (mCallback != null) {
            mCallback.onSetCurrentUrl(url);
        }
    }

    protected void setTitle(String title) {
        if (mCallback != null) {
            mCallback.onSetTitle(title);
        }
    }

    protected void resetProgress() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The injected script records every img src and routes a tap to window.imagelistner.onClick
     * with the full list and the tapped src. A touch held 500 ms is reported to onLongClick;
     * moving or lifting the finger first clears the timer. window.imagelistner must be registered
     * as a JavaScript interface for these calls to land.
     */
    protected void addImageClickListner() {
        mWebView.evaluateJavascript("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var images = new Array(); " +
                "var timeOutEvent = 0;" +
                "var longUrl;" +
                "for(var i=0;i<objs.length;i++){" +
                "images[i] = objs[i].src;" +
                "objs[i].onclick=function(){" +
                "window.imagelistner.onClick(images, this.src);" +
                "};" +

                "objs[i].addEventListener(\"touchstart\", function(e){" +
                "longUrl = e.target.src;" +
                "timeOutEvent = setTimeout(function(){" +
                "window.imagelistner.onLongClick(longUrl);" +
                "}, 500);" +
                "return false;" +
                "});" +
                "objs[i].addEventListener(\"touchmove\", function(e){" +
                "longUrl = e.target.src;" +
                "clearTimeout(timeOutEvent);" +
                "timeOutEvent = 0;" +
                "});" +
                "objs[i].addEventListener(\"touchend\", function(e){" +
                "longUrl = e.target.src;" +
                "clearTimeout(timeOutEvent);" +
                "if(timeOutEvent != 0){" +
                "}" +
                "return false;" +
                "});" +
                "}" +
                "})()");
    }

    @Override
    public void onReceivedTitle(String url, String title) {
        setCurrentUrl(url);
        setTitle(title);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // http and https URLs go through the wrapper's load, which applies the token rules, and
        // are reported as handled so the WebView does not navigate on its own.
        if (URLUtil.isNetworkUrl(url)) {
            mWebView.load(url);
            return true;
        }

        LogUtils.d("shouldOverrideUrlLoading=" + url);
        if (url != null) {
            setCurrentUrl(url);
            Uri uri = Uri.parse(url);

            // endsWith accepts any scheme that ends in xiaop, not only xiaop itself.
            if (uri.getScheme().endsWith("xiaop")) {
                return processXiaopUri(uri);
            }
        }

        return false;
    }

    /**
     * 可以被子类重载
     */
    protected boolean processXiaopUri(Uri uri) {
        switch (uri.getHost()) {
            case "show-user":
                openUserdeal(uri);
                break;
            case "image-picker":
                loadImage(uri);
                break;
            case "pic-preview":
                dealImagePreview(uri);
                break;
            case "pubno":
                startServiceNoDetail(uri);
                break;
            case "act-signup":
                dealActivitySign(uri);
                break;
            case "date-picker":
                dealDatePicker(uri);
                break;
            case "set-title":
                String title = uri.getQueryParameter("title");
                setTitle(title);
                break;
            case "exit":
                finish();
                break;
            case "myworkdetail":
                Pattern pattern = Pattern.compile
                        ("xiaop://myworkdetail\\?url=(.+)");
                Matcher matcher = pattern.matcher(uri.toString());
                if (matcher.find()) {
                    String workUrl = matcher.group(1);
                    try {
                        workUrl = URLDecoder.decode(workUrl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (mCallback != null) {
                        mCallback.jumpToNewTodo(workUrl);
                    }
                }
                break;
            default:
                LogUtils.e("===> " + uri.toString() + " NOT SUPPORTED.");
                break;
        }

        // Every xiaop URI counts as handled, including unsupported hosts, so the WebView never
        // tries to load one.
        return true;
    }

    private Map<String, String> parseUrlParam(String querystringParams) {
        Map<String, String> params = null;
        String[] arrStr = querystringParams.split("\\?");
        if (arrStr.length >= 2) {
            arrStr = arrStr[1].split("&");
            params = new HashMap<String, String>();

            for (String str : arrStr) {
                String[] temp = str.split("=");
                if (temp.length == 2) {
                    params.put(temp[0], temp[1]);
                }
            }
        }

        return params;
    }

    /**
     * 回调函数
     */
    public interface Callback {

        void jumpToNewTodo(String workDetailUrl);

        /**
         * 跳转到选择图片页面
         */
        void onLoadImage(String url, String callbackFunc);

        /**
         * 当前页面的url变化了。会被调用。
         */
        void onSetCurrentUrl(String url);

        /**
         * 当设置title的时候调用
         */
        void onSetTitle(String title);
    }
}
