/*
 * Hosts the call overlay views in static fields, so other code can ask whether the service is
 * ready and whether each view is showing without holding a reference to the service. The views are
 * created only once overlay permission is granted. Creation is tried on create, on each state
 * intent and after a permission prompt. A state intent carries a type and a show flag, which are
 * routed to FloatView, NewFloatView or both. Any other start command, including a null intent, may
 * trigger a single overlay permission prompt per process. The service is not bindable, and
 * instance is set after the first creation attempt and cleared on destroy.
 */
package com.evrovan.xiaop_android.business.voip.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.voip.widget.NewFloatView;

public class FloatService extends Service {
    private static final String TAG = "FloatService";

    /**
     * Set at the end of onCreate and cleared in onDestroy; isReady only reports whether it is
     * non-null.
     */
    private static FloatService instance;
    /**
     * Static, so each view is built at most once by checkAndCreateFloatView and is reused across
     * start commands.
     */
    private static FloatView floatView;
    private static NewFloatView newFloatView;
    /**
     * Uptime of the last check that found overlay permission granted. It starts at 0, so until it
     * is first set the five-minute gap is measured from boot.
     */
    private static long timeMillis;
    /**
     * Counts permission prompts; being static, it allows one prompt per process.
     */
    private static int noteTimes = 0;

    public FloatService() {

    }

    public static boolean isReady() {
        return instance != null;
    }

    public static boolean isFloatViewShow() {
        return floatView != null && floatView.isShowing();
    }

    public static boolean isNewFloatViewShow() {
        return newFloatView != null && newFloatView.isShowing();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views are created before instance is set, so isReady turns true only after the creation
        // attempt has run.
        checkAndCreateFloatView();
        instance = this;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        String action = intent == null ? null : intent.getAction();
        if ("xiaop.intent.action.float.view.state".equalsIgnoreCase(action)) {
            int type = intent.getIntExtra("xiaop.intent.extra.float.type", 0);
            boolean isShow = intent.getBooleanExtra("xiaop.intent.extra.float.show", false);
            Log.d(TAG, "onFloatViewStateChange type=" + type + ",isShow=" + isShow + ",floatView=" + floatView + ",newFlowView=" +newFloatView);
            // Retried here so the views appear even if permission was granted after onCreate.
            checkAndCreateFloatView();
            // Type 1 targets only floatView, 2 only newFloatView and -1 both; 0, the default when
            // the extra is missing, reaches neither.
            if((type == 1 || type == -1) && floatView!= null) {
                floatView.updateState(isShow);
            }
            if((type == 2|| type == -1) && newFloatView!= null) {
                newFloatView.updateState(isShow);
            }
        } else {
            checkAndReqPermission();
        }
        return result;
    }

    /**
     * 检查并触发一次权限请求
     */
    private void checkAndReqPermission() {
        try {
            // Prompts only when all of these hold: the app is in the foreground with a current
            // activity, floatView does not exist, no prompt has been made yet, and at least 300000
            // ms of uptime have passed since timeMillis. For example, timeMillis 1,000,000 allows
            // a prompt from uptime 1,300,000.
            if (!AppEnvVars.isBackground && AppEnvVars.getCurrentActivity() != null
                    && floatView == null && noteTimes < 1 && SystemClock.uptimeMillis() - timeMillis >= 5 * 60 * 1000) {
                ++noteTimes;
                // The callback retries view creation, so a grant made from the prompt builds the
                // views without needing another start command.
                AndPermissionUtils.requestOverlayPermission(FloatService.this, v -> {
                    checkAndCreateFloatView();
                });
            }
        } catch (Exception e) {
            // Errors are reported instead of thrown, so onStartCommand still returns its result.
            SogouPlus.onException(e);
        }
    }

    /**
     * 有悬浮窗权限时创建浮窗
     */
    private synchronized void checkAndCreateFloatView() {
        try {
            if (AndPermissionUtils.canDrawOverlays()) {
                // Refreshed on every successful check, which also moves the next allowed prompt
                // time forward.
                timeMillis = SystemClock.uptimeMillis();
                if (floatView == null) {
                    floatView = new FloatView(FloatService.this);
                }
                if (newFloatView == null) {
                    newFloatView = new NewFloatView(FloatService.this);
                }
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
