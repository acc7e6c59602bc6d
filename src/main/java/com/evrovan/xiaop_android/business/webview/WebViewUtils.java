/*
 * Static helpers for the app's web views. They build the user agent with device and token parts,
 * classify URLs as company pages or download targets by host and path, and clear cookies and web
 * data for both the X5 engine and the system WebView. They also create the web view for the engine
 * stored in preferences. init starts the engines and records readiness in static fields, and
 * getWebViewType reads them. Until the chosen engine is ready, getWebView returns the system
 * WebView.
 */
package com.evrovan.xiaop_android.business.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.awp.webkit.AwpEnvironment;
import com.awp.webkit.AwpVersion;
import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.util.basic.Runs;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.ui_component.webview.IWebView;
import com.evrovan.xiaop_android.ui_component.webview.NativeWebView;
import com.evrovan.xiaop_android.ui_component.webview.SogouWebView;
import com.evrovan.xiaop_android.ui_component.webview.X5WebView;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.vpn.DynamicCodeManager;
import com.tencent.smtt.sdk.CacheManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebStorage;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WebViewUtils {
    private static final String TAG = "WebViewUtils";
    /**
     * Matched as substrings of the lowercased authority by isExcludeDownloadUrl.
     */
    private static final String[] DOWNLOAD_EXCLUDE_AUTHORITY_PARTS = {"payment.example", "yeepay.com"};
    /**
     * Matched as substrings of the lowercased path by isIncludeDownloadUrl.
     */
    private static final String[] DOWNLOAD_INCLUDE_PATH_PARTS = {"moa/sylla/mapi/file", "sylla/api/fileservice/file"};

    /**
     * Repeating AWP check started by init when AWP setup fails; reset to null once AWP reports
     * enabled.
     */
    private static ScheduledFuture awpCheckSchedule;

    public static String getUserAgent(IWebView webView) {
        return getUserAgent(webView, null);
    }

    /**
     * A non-null webView's own UA wins and customeUA is ignored. Without a webView, a null or
     * empty customeUA falls back to the http.agent property. That property is also used when
     * webView.getUserAgent() throws.
     */
    public static String getUserAgent(IWebView webView, String customeUA) {
        StringBuilder ua = new StringBuilder();
        try {
            if (webView != null) {
                customeUA = webView.getUserAgent();
            } else if (TextUtils.isEmpty(customeUA)) {
                // 系统默认
                customeUA = System.getProperty("http.agent");
            }
            ua.append(customeUA);
        } catch (Exception e) {
            // 系统默认
            ua.append(System.getProperty("http.agent"));
        }
        // xiaod/BRAND/MODEL xiaop/4.3.4 xiaoq/token
        ua.append(" ").append("xiaod/");
        try {
            // Spaces become '+' so each value stays one token, e.g. "Note 8 Pro" becomes
            // "Note+8+Pro". A null value throws and is swallowed, leaving the part partly written,
            // such as "xiaod/" alone.
            ua.append(Build.BRAND.replace(" ", "+")).append("/").append(Build.MODEL.replace(" ", "+"));
        } catch (Exception e) {
        }
        ua.append(" ").append("xiaop/").append("4.3.4");
        ua.append(" ").append("xiaoq/").append(DynamicCodeManager.getToken());

        return ua.toString();
    }

    /**
     * Whether url is one of the company's own pages, which get the token ("xiaoq/" in the user
     * agent): its host is the server URL setting's host or of the same domain (puboa.corp.example
     * beside oa.corp.example); an address given by number must match exactly.
     */
    public static boolean isCompanyUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        String serverHost = Uri.parse(Configs.getBaseUrl()).getHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(serverHost)) {
            return false;
        }
        host = host.toLowerCase();
        serverHost = serverHost.toLowerCase();
        String domain = serverHost.indexOf('.') < serverHost.lastIndexOf('.')
                && !Character.isDigit(serverHost.charAt(serverHost.length() - 1))
                ? serverHost.substring(serverHost.indexOf('.') + 1) : serverHost;
        // The leading dot keeps "xcorp.example" from matching "corp.example".
        return host.equals(serverHost) || host.equals(domain) || host.endsWith("." + domain);
    }

    public static boolean isExcludeDownloadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String authority = uri.getAuthority();
                for (String part : DOWNLOAD_EXCLUDE_AUTHORITY_PARTS) {
                    if (authority.toLowerCase().contains(part)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
            return false;
        }
        return true;
    }

    public static boolean isIncludeDownloadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                for (String part : DOWNLOAD_INCLUDE_PATH_PARTS) {
                    if (path.toLowerCase().contains(part)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * X5 is always started, whatever type is stored, and AWP only for stored type 3; 2 is used
     * when nothing is stored. X5 readiness arrives later through the callbacks.
     */
    public static void init() {
        // 类型: 2 为 X5, 3 为 AWP
        int webViewType = XiaopSharedPreferencesHelper.getWebViewType(2);
        Log.d(TAG, "init webViewType=" + webViewType);
        if (webViewType == 3) {
            boolean awpInitResult = AwpEnvironment.init(AppEnvVars.appContext, false);
            Log.d(TAG, "init awpInitResult=" + awpInitResult
                    + ",buildVersion=" + AwpVersion.getAwpBuildVersion()
                    + ",sdkVersion=" + AwpVersion.getAwpVersion()
                    + ",coreVersion=" + AwpVersion.getAwpCoreVersion());
            // 初始化未成功时,定时检查AWP是否可用,可用后停止检查
            awpCheckSchedule = awpInitResult ? null : AppEnvVars.SCHEDULED_EXECUTOR.scheduleAtFixedRate(() -> {
                boolean awpEnabled = isAwpEnabled();
                Log.d(TAG, "init isAwpEnabled=" + awpEnabled);
                // cancel(false) does not interrupt a check already running; the null guard and the
                // reset keep the cancel to one call.
                if (awpEnabled && awpCheckSchedule != null) {
                    awpCheckSchedule.cancel(false);
                    awpCheckSchedule = null;
                }
            }, 0, 10, TimeUnit.SECONDS);
        }

        QbSdk.initX5Environment(AppEnvVars.appContext, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                // Only after this fires does getWebViewType honour a stored type 2.
                isX5Inited = true;
                Log.d(TAG, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(final boolean isSuccess) {
                isX5ViewInitSuccess = isSuccess;
                Log.d(TAG, "onViewInitFinished result=" + isSuccess);
            }
        });
    }

    /**
     * Set from init's X5 callbacks; both stay false until those fire.
     */
    public static boolean isX5Inited = false;
    public static boolean isX5ViewInitSuccess = false;

    /**
     * Cookies are cleared first, then both engines' web storage, the X5 cache directory and two
     * WebView databases. These five steps share one block, so a throw from one skips the steps
     * after it.
     */
    public static void clearBrowseCache() {
        // 清理cookie
        clearCookies();

        // 清理webview相关内容
        Runs.runWithoutException(() -> {
            WebStorage.getInstance().deleteAllData();
            android.webkit.WebStorage.getInstance().deleteAllData();
            FileUtils.deleteFile(CacheManager.getCacheFileBaseDir());
            AppEnvVars.appContext.deleteDatabase("webview.db");
            AppEnvVars.appContext.deleteDatabase("webviewCache.db");
        });
    }

    public static void clearCookies() {
        // 清理cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Runs.runWithoutException(() -> {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            });
            Runs.runWithoutException(() -> {
                android.webkit.CookieManager.getInstance().removeAllCookies(null);
                android.webkit.CookieManager.getInstance().flush();
            });
        } else {
            Runs.runWithoutException(() -> {
                CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(AppEnvVars.appContext);
                mCookieSyncManager.startSync();
                CookieManager mCookieManager = CookieManager.getInstance();
                mCookieManager.removeAllCookie();
                mCookieManager.removeSessionCookie();
                mCookieSyncManager.stopSync();
                mCookieSyncManager.sync();
            });
            Runs.runWithoutException(() -> {
                android.webkit.CookieSyncManager mCookieSyncManager = android.webkit.CookieSyncManager.createInstance(AppEnvVars.appContext);
                mCookieSyncManager.startSync();
                android.webkit.CookieManager mCookieManager = android.webkit.CookieManager.getInstance();
                mCookieManager.removeAllCookie();
                mCookieManager.removeSessionCookie();
                mCookieSyncManager.stopSync();
                mCookieSyncManager.sync();
            });
        }
    }

    /**
     * Type 2 gives X5WebView, 3 gives SogouWebView and any other value gives NativeWebView; the
     * result is not attached to a parent.
     */
    public static IWebView getWebView(Activity context, BaseFragment fragment) {
        IWebView webView;
        int webViewType = getWebViewType();
        if (webViewType == 2) {
            webView = new X5WebView(context, fragment);
        } else if (webViewType == 3) {
            webView = new SogouWebView(context, fragment);
        } else {
            webView = new NativeWebView(context, fragment);
        }
        return webView;
    }

    /**
     * A View implementation fills the parent and is added to it, so parent must be non-null then.
     * A non-View implementation is returned unattached.
     */
    public static IWebView getWebView(Activity context, ViewGroup parent, BaseFragment fragment) {
        IWebView webView = getWebView(context, fragment);
        View internalWebView = webView instanceof View ? (View) webView : null;
        if (internalWebView != null) {
            internalWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(internalWebView);
        }
        return webView;
    }

    public static boolean isAwpEnabled() {
        return AwpEnvironment.getInstance().getAwpEnabled();
    }

    /**
     * Stored 2 stays 2 only once isX5Inited is true, and stored 3 stays 3 only while AWP is
     * enabled; every other case gives 1. Example: stored 3 with AWP still failing gives 1, a
     * NativeWebView.
     */
    private static int getWebViewType() {
        // 1 为系统 WebView,所选内核不可用时退回
        int webViewType = XiaopSharedPreferencesHelper.getWebViewType(2);
        int type;
        if (webViewType == 2) {
            type = isX5Inited ? 2 : 1;
        } else {
            type = webViewType == 3
                    && isAwpEnabled() ? 3 : 1;
        }
        return type;
    }
}
