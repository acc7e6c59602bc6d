package com.evrovan.xiaop_android.business.mywork;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.xiaop_android.business.mywork.jsinterface.XiaopTodoAPI;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.MyWorkDetailBehavior;
import com.evrovan.xiaop_android.uba.model.MyWorkDetailOpBehavior;
import com.evrovan.xiaop_android.ui_component.webview.WebviewUrlInterceptors;
import com.evrovan.xiaop_android.vpn.DynamicCodeManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyWorkWebViewFragment extends WebViewFragment {

    /**
     * The URL travels in the arguments and is read back in onCreate. The API object is set
     * directly on the public field and must be non-null before the JavaScript interface is added
     * and pages finish loading.
     */
    public static MyWorkWebViewFragment newInstance(String url, XiaopTodoAPI xiaopTodoAPI) {
        MyWorkWebViewFragment fragment = new MyWorkWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        fragment.xiaopTodoAPI = xiaopTodoAPI;
        return fragment;
    }

    private String workUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        // Keeps the start URL so onPageFinished can tell the initial page load apart from later
        // navigations.
        workUrl = mArguments.getString("url");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressbar.setVisibility(View.GONE);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolbar.setNavigationOnClickListener(v -> {
            popTo(MyWorkWebViewFragment.class, true);
        });
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void setImmersionBar() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The specific myworkdetail interceptor is added before the catch-all xiaop interceptor,
        // and both return true, so no xiaop link is left to the web view.
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://myworkdetail", (url, isFirst) -> {
            // Group 1 takes everything after "url=" up to the end of the link, including any
            // further parameters, because ".+" is greedy and find() does not require the whole
            // string to match.
            Pattern p1 = Pattern.compile("xiaop://myworkdetail\\?url=(.+)");
            Matcher m1 = p1.matcher(url);
            if (m1.find()) {
                String urlInParam = m1.group(1);
                //urlDecode
                try {
                    // Percent-escapes such as %3A and %2F become ':' and '/', so the host can be
                    // parsed. UTF-8 is always available, so on any JVM the catch only leaves the
                    // raw parameter.
                    urlInParam = URLDecoder.decode(urlInParam, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String targetHost = Uri.parse(urlInParam).getHost();
                String currentUrl = mWebView.getCurrentUrl();
                // A link is followed only when both hosts are known and equal. A null host or a
                // different host is dropped silently, but the link is still consumed below.
                if (targetHost != null && currentUrl != null && TextUtils.equals(targetHost, Uri.parse(currentUrl).getHost())) {
                    mWebView.jumpToUrl(urlInParam);
                }
            }
            return true;
        }));
        // Consumes every remaining xiaop link so that none reaches the web view as a normal
        // navigation.
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://.+", (url, isFirst) -> true));
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns false, so this fragment never consumes a back press itself.
        return false;
    }

    /**
     * Shared with the sibling tab and the host fragment; both addJavascriptInterface and
     * onPageFinished dereference it.
     */
    public XiaopTodoAPI xiaopTodoAPI;

    @Override
    protected void addJavascriptInterface() {
        super.addJavascriptInterface();
        mWebView.addJs(xiaopTodoAPI, "xiaopTodoAPI");
    }

    @Override
    protected void initUserAgent() {
        StringBuilder ua = new StringBuilder();
        try {
            ua.append(mWebView.getUserAgent());
        } catch (Exception e) {
            ua.append(System.getProperty("http.agent"));
        }
        ua.append(" xiaob/todo");
        ua.append(" xiaod/");
        try {
            // Spaces become '+' so each token stays a single word. For example, a model "Pixel 3"
            // becomes "Pixel+3". If this throws, "xiaod/" is left empty.
            ua.append(Build.BRAND.replace(" ", "+")).append("/")
                    .append(Build.MODEL.replace(" ", "+"));
        } catch (Exception e) {
        }
        ua.append(" xiaop/").append("4.3.4");
        ua.append(" xiaoq/").append(DynamicCodeManager.getToken());

        userAgaent = ua.toString();
    }

    private MyWorkDetailBehavior detailBehavior;

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        // Runs on every finished page, not only the start URL, so the API hears about each
        // navigation.
        xiaopTodoAPI.xiaopTodoAPILoaded();
        // Only an exact string match with the start URL records a view. A redirect that changes
        // the URL leaves detailBehavior null, and clicks then go unreported.
        if (TextUtils.equals(url, workUrl)) {
            detailBehavior = new MyWorkDetailBehavior(url);
            UbaReport.getInstance().addUserBehavior(detailBehavior);
        }
    }

    public void notifyButtonClick(String opName) {
        if (!TextUtils.isEmpty(opName) && detailBehavior != null) {
            // The reported duration is the current time minus the behavior's timeMillis. Nothing
            // is reported for an empty operation name or before the start page has loaded.
            UbaReport.getInstance().addUserBehavior(new MyWorkDetailOpBehavior(detailBehavior.workUrl, opName, System.currentTimeMillis() - detailBehavior.timeMillis));
        }
    }

    public void refresh() {
        mWebView.refresh();
    }

    public void excuteJS(String js) {
        mWebView.executeJs(js);
    }

    public void jumpToUrl(String url) {
        mWebView.jumpToUrl(url);
    }
}
