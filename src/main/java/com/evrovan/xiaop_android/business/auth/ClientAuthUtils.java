/*
 * Opens the desktop and client authorization pages and remembers each pending request for a short
 * time, so it can be opened again if the page is missed. Two static pairs, a bean and the time it
 * was stored, hold that memory. A check method reopens the page while its window lasts. The pages
 * clear the memory when they open. The class also keeps one shared list of authorized client IPs.
 * A server request refreshes that list and then posts a change event for listeners.
 */
package com.evrovan.xiaop_android.business.auth;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.auth.activity.ClientAuthActivity;
import com.evrovan.xiaop_android.business.auth.activity.DesktopAuthActivity;
import com.evrovan.xiaop_android.business.auth.bean.AuthClientListBean;
import com.evrovan.xiaop_android.business.auth.bean.ClientAuthInfoBean;
import com.evrovan.xiaop_android.business.auth.event.AuthClientListChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.qrcode.bean.QrcodeActionObjectBean;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 桌面端登入工具类
 */

public final class ClientAuthUtils {
    private static final String TAG = "ClientAuthUtils";

    // 记住待进入的桌面端授权信息，只在3分钟之内有效
    private static QrcodeActionObjectBean memBean = null;
    /**
     * The time is read from `SystemClock.uptimeMillis`, which counts from boot and leaves out deep
     * sleep, so the 3-minute window does not run while the device sleeps.
     */
    private static long memTime = SystemClock.uptimeMillis();

    // 记住待进入的客户端授权信息，只在1分钟之内有效
    private static ClientAuthInfoBean memClientAuthInfo = null;
    private static long memClientAuthTime = SystemClock.uptimeMillis();

    /**
     * 启动 {@link DesktopAuthActivity} 授权页
     */
    public static void enterDesktopAuthPage(QrcodeActionObjectBean bean) {
        // A null bean is ignored, and nothing is stored or started.
        if (bean != null) {
            Intent intent = new Intent(AppEnvVars.appContext, DesktopAuthActivity.class);
            // 记住待授权信息
            setMemBean(bean);

            intent.putExtra(ClientAuthConstants.KEY_CODE, bean.code);
            intent.putExtra(ClientAuthConstants.KEY_APPID, bean.appid);
            intent.putExtra(ClientAuthConstants.KEY_MTP, bean.mtp);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Prefers the foreground activity as the launching context and falls back to the
            // application context when none is tracked.
            Context currentActivity = XiaopApp.getInstance().getCurrentActivity();
            (currentActivity == null ? AppEnvVars.appContext : currentActivity).startActivity(intent);
        }
    }

    /**
     * Passing null clears the pending request; both authorization pages do this when they open.
     * Every call resets `memTime`.
     */
    public static synchronized void setMemBean(QrcodeActionObjectBean bean) {
        memBean = bean;
        memTime = SystemClock.uptimeMillis();
        Log.d(TAG, "setMemBean bean=" + bean + ",memTime=" + memTime);
    }

    public static synchronized void checkMemBean() {
        long currentMemTime = SystemClock.uptimeMillis();
        long distance = currentMemTime - memTime;
        Log.d(TAG, "checkMemBean memBean=" + memBean + ",memTime=" + memTime + ",distance=" + distance);
        // The window is 3 * 60 * 1000 = 180000 ms. For example, stored at 1000 and checked at
        // 150000 gives a distance of 149000, so the page is reopened. Reopening calls `setMemBean`
        // again, which restarts the window.
        if (memBean != null && distance <= 3 * 60 * 1000) {
            enterDesktopAuthPage(memBean);
        }
    }

    /**
     * 弹出客户端授权登录页面
     */
    public static void enterClientAuthPage(ClientAuthInfoBean clientAuthInfo) {
        // A null argument does nothing, as in the desktop path.
        if (clientAuthInfo != null) {
            Intent intent = new Intent(AppEnvVars.appContext, ClientAuthActivity.class);
            setMemClientAuthInfo(clientAuthInfo);

            intent.putExtra(ClientAuthConstants.KEY_APPID, clientAuthInfo.app);
            intent.putExtra(ClientAuthConstants.KEY_APP_NAME, clientAuthInfo.name);
            intent.putExtra(ClientAuthConstants.KEY_CODE, clientAuthInfo.code);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Context currentActivity = XiaopApp.getInstance().getCurrentActivity();
            (currentActivity == null ? AppEnvVars.appContext : currentActivity).startActivity(intent);
        }
    }

    /**
     * Null clears the pending client request. Every call stamps a new `memClientAuthTime`.
     */
    public static synchronized void setMemClientAuthInfo(ClientAuthInfoBean clientAuthInfo) {
        memClientAuthInfo = clientAuthInfo;
        memClientAuthTime = SystemClock.uptimeMillis();
        Log.d(TAG, "setMemClientAuthInfo memClientAuthInfo=" + memClientAuthInfo + ",memClientAuthTime=" + memClientAuthTime);
    }

    public static synchronized void checkMemClientAuthInfo() {
        long currentTime = SystemClock.uptimeMillis();
        long distance = currentTime - memClientAuthTime;
        Log.d(TAG, "checkMemClientAuthInfo memClientAuthInfo=" + memClientAuthInfo + ",memClientAuthTime=" + memClientAuthTime + ",distance=" + distance);
        // The window here is 60000 ms, one third of the desktop window.
        if (memClientAuthInfo != null && distance <= 60 * 1000) {
            enterClientAuthPage(memClientAuthInfo);
        }
    }

    /**
     * There is one shared instance, which is filled in place by `updateAuthClientList` and shrunk
     * by the adapter's disconnect action.
     */
    public static final AuthClientListBean authClientList = new AuthClientListBean();

    /**
     * 向服务端请求更新已授权设备IP列表
     */
    public static void updateAuthClientList() {
        // The result is copied into the shared list before the event is posted, so listeners read
        // fresh data. Errors go to the exception reporter, and the list keeps its old content.
        XiaopServiceWrapper.getDefault().getAuthClientList()
                .compose(XiaopServiceWrapper.transform())
                .subscribe(authClientListBean -> {
                    authClientList.copy(authClientListBean);
                    // 事件发出
                    EventBus.getDefault().post(new AuthClientListChangeEvent());
                }, e -> SogouPlus.onException(e));
    }

    /**
     * The count is whatever the shared list holds now, so it is 0 before the first successful
     * update.
     */
    public static int getAuthClientNum() {
        return authClientList.getIPSize();
    }
}
