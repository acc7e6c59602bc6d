package com.evrovan.plus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evrovan.plus.device.UuidHelper;
import com.evrovan.plus.model.InvalidAppException;
import com.evrovan.plus.model.InvalidFormatException;
import com.evrovan.plus.network.HttpClient2;
import com.evrovan.plus.network.HttpDns;
import com.evrovan.plus.util.LogUtils;
import com.evrovan.plus.util.PreferenceHelper;
import com.evrovan.plus.util.TaskExecutor;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 统计与异常收集 SDK 的入口：init 之后上报异常、自定义事件、会话与页面，以及 H5 页面经 URL 发来的事件
 */
public class SogouPlus {
    private static final String TAG = "SogouPlus";

    /** From this API level on, the device id comes from OAID (MSA SDK) first. */
    public static final int UUID_VERSION = Build.VERSION_CODES.Q;

    /** H5 pages report events by loading sogouplus://event?id=...&key=value */
    private static final String WEB_SCHEME = "sogouplus";

    /**
     * Address of the analytics server (encrypted gateway at /q, HTTP DNS at /, collector at /collect).
     * A setting: the vendor's server can't be reached from here, so it points at loopback unless the
     * "sogouplus.server" property says otherwise.
     */
    public static volatile String serverUrl = System.getProperty("sogouplus.server", "http://127.0.0.1:18765");

    public static volatile Configs configs;

    private static Context context;
    private static String sessionId;
    private static long lastPauseTime;
    private static long resumeTime;
    private static boolean crashHandlerInstalled;

    public static synchronized void init(Context ctx, Configs c) {
        if (ctx == null || c == null) {
            return;
        }
        if (TextUtils.isEmpty(c.getAppId())) {
            throw new InvalidAppException("SogouPlus appId is empty");
        }
        context = ctx.getApplicationContext();
        configs = c;
        if (!isWork()) {
            return;
        }
        if (c.isCollectException() && !crashHandlerInstalled) {
            crashHandlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // the process is going down: report on this thread before handing on
                    try {
                        post(exceptionReport(e, true));
                    } catch (Throwable ignore) {
                    }
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
        final long delay = c.getInitDelay();
        TaskExecutor.execute(new TaskExecutor.SafeTask() {
            @Override
            public void doWork() {
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignore) {
                    }
                }
                HttpDns.init(context);
                UuidHelper.getInstance().init(context);
            }
        });
    }

    public static boolean isWork() {
        Configs c = configs;
        return c != null && c.isWork() && context != null;
    }

    public static void setUserId(Context ctx, String userId) {
        if (TextUtils.isEmpty(userId)) {
            PreferenceHelper.removeUserId(ctx);
        } else {
            PreferenceHelper.setUserId(ctx, userId);
        }
    }

    public static void onException(Throwable throwable) {
        if (throwable == null || !isWork()) {
            return;
        }
        LogUtils.e(TAG, "onException", throwable);
        final JSONObject report = exceptionReport(throwable, false);
        TaskExecutor.execute(new TaskExecutor.SafeTask() {
            @Override
            public void doWork() {
                post(report);
            }
        });
    }

    public static void onEvent(Context ctx, final String eventId, Map<String, String> attrs) {
        if (!isWork()) {
            return;
        }
        final Map<String, String> copy = attrs == null ? new HashMap<String, String>() : new HashMap<>(attrs);
        TaskExecutor.execute(new TaskExecutor.SafeTask() {
            @Override
            public void doWork() {
                if (TextUtils.isEmpty(eventId)) {
                    onException(new InvalidFormatException("event id is empty"));
                    return;
                }
                JSONObject report = report("event");
                try {
                    report.put("id", eventId);
                    report.put("attrs", new JSONObject(copy));
                } catch (Exception e) {
                    throw new InvalidFormatException(e.getMessage());
                }
                post(report);
            }
        });
    }

    /**
     * A resume after more than sessionTimeout seconds in the background starts a new session.
     */
    public static void onResume(Activity activity) {
        if (!isWork()) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean newSession;
        synchronized (SogouPlus.class) {
            newSession = sessionId == null || now - lastPauseTime > configs.getSessionTimeout() * 1000L;
            if (newSession) {
                sessionId = UUID.randomUUID().toString();
            }
            resumeTime = now;
        }
        if (newSession) {
            send(report("session"));
        }
        if (configs.isCollectActivity() && activity != null) {
            JSONObject page = report("page");
            put(page, "page", activity.getClass().getName());
            put(page, "action", "resume");
            send(page);
        }
    }

    public static void onPause(Activity activity) {
        if (!isWork()) {
            return;
        }
        long now = System.currentTimeMillis();
        long stay;
        synchronized (SogouPlus.class) {
            lastPauseTime = now;
            stay = now - resumeTime;
        }
        if (configs.isCollectActivity() && activity != null) {
            JSONObject page = report("page");
            put(page, "page", activity.getClass().getName());
            put(page, "action", "pause");
            put(page, "duration", stay);
            send(page);
        }
    }

    /**
     * Returns true when the url is an event sent by an H5 page (sogouplus://event?id=...), which is
     * then reported and must not be loaded.
     */
    public static boolean onWebView(Context ctx, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(WEB_SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("event".equals(uri.getHost())) {
            Map<String, String> attrs = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                if (!"id".equals(key)) {
                    attrs.put(key, uri.getQueryParameter(key));
                }
            }
            onEvent(ctx, uri.getQueryParameter("id"), attrs);
        }
        return true;
    }

    private static JSONObject exceptionReport(Throwable throwable, boolean crash) {
        JSONObject report = report(crash ? "crash" : "exception");
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        put(report, "name", throwable.getClass().getName());
        put(report, "message", String.valueOf(throwable.getMessage()));
        put(report, "stack", sw.toString());
        put(report, "thread", Thread.currentThread().getName());
        return report;
    }

    private static JSONObject report(String type) {
        JSONObject o = new JSONObject();
        put(o, "type", type);
        put(o, "ts", System.currentTimeMillis());
        put(o, "session", sessionId);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception ignore) {
        }
    }

    private static void send(final JSONObject report) {
        TaskExecutor.execute(new TaskExecutor.SafeTask() {
            @Override
            public void doWork() {
                post(report);
            }
        });
    }

    /**
     * Sends one report to the collector; the app id, channel, user and device id go in the query.
     */
    private static void post(JSONObject report) {
        Configs c = configs;
        Map<String, String> query = new HashMap<>();
        query.put("appid", c.getAppId());
        query.put("channel", c.getChannel());
        query.put("uid", PreferenceHelper.getUserId(context));
        query.put("uuid", UuidHelper.getInstance().isInited() ? UuidHelper.getInstance().getUuid() : "");
        String url = serverUrl;
        if (c.isUseHttps() && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        byte[] body = report.toString().getBytes();
        new HttpClient2(context).sendRequest(url + "/collect", query, body, "POST", true);
    }
}
