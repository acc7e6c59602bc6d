/*
 * Tracks screen-on, screen-off and unlock broadcasts for registered listeners, and toggles the
 * keep-screen-on window flag of an activity. The broadcast receiver is registered with the stored
 * context when the first listener is added and unregistered when the last one is removed, with
 * isStarted recording which state it is in; destroy() undoes the registration and drops the shared
 * instance. acquire() and release() pair through isWaked so only one wake or release task is
 * posted per state change, and the window work itself runs through TaskRunner.
 */
package com.evrovan.map.mobile.location.provider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.WindowManager;

import com.evrovan.map.mobile.common.task.TaskRunner;
import com.evrovan.map.mobile.location.inner.SafeIterateList;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

public class ScreenProvider {
    private static final String TAG = "sogou-map-screenprovider";
    private static ScreenProvider mInstance = null;
    private Context mContext = null;
    private boolean isStarted = false;
    private boolean mIsShouldReleaseScreen = true;

    private boolean isWaked = false;

    /**
     * There is one instance per process, and the context passed on later calls is ignored.
     * destroy() unregisters the receiver if it is registered and drops the reference.
     */
    public static synchronized ScreenProvider getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ScreenProvider(context);
        }
        return mInstance;
    }

    public static synchronized void destroy(){
        // The instance is cleared even when it was never started, so the next getInstance call
        // builds a new one around the context it is given.
        if (mInstance != null && mInstance.isStarted) {
            try {
                mInstance.mContext.unregisterReceiver(mInstance.mReceiver);
                mInstance.isStarted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mInstance = null;
    }

    private ScreenProvider(Context context) {
        mContext = context;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Sets FLAG_KEEP_SCREEN_ON on the activity's window; a null activity makes the task do
     * nothing.
     */
    private class ScreenWakeTask implements Runnable {
        private Activity mActivity;

        public ScreenWakeTask(Activity activity) {
            mActivity = activity;
        }

        public void run() {
            if (mActivity != null) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private class ScreenReleaseTask implements Runnable {
        private Activity mActivity;

        public ScreenReleaseTask(Activity activity) {
            mActivity = activity;
        }

        public void run() {
            if (mActivity != null) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void addListener(ScreenListener listener) {

        if (listener == null)
            return;

        // A listener already in the list is not added twice, so one removeListener call is enough
        // to take it out.
        if (mScreenListenerList.contains(listener))
            return;

        mScreenListenerList.add(listener);

        // isStarted is set only after registration succeeds; if registerReceiver throws, the
        // listener stays in the list and the next addListener call with a new listener tries to
        // register again.
        if (!isStarted) {
            try {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                mContext.registerReceiver(mReceiver, filter);
                isStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    public void removeListener(ScreenListener listener) {
        mScreenListenerList.remove(listener);
        // Unregisters once the list becomes empty; the flag stays true if unregistering throws, so
        // a later removal tries again.
        if (isStarted && mScreenListenerList.size() == 0 && mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
                isStarted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public synchronized void acquire(Activity activity) {
        try {
            // isWaked is set before the task runs, so a second acquire before any release posts
            // nothing.
            if (!isWaked) {
                isWaked = true;
                TaskRunner.execute(new ScreenWakeTask(activity));
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, e.toString());
        }
    }

    public synchronized void release(Activity activity) {
        LogUtils2.info("test","screen release.."+mIsShouldReleaseScreen);
        // When releasing is turned off the call returns before touching isWaked, so the screen
        // stays on and later acquire calls stay no-ops until a release gets through.
        if(!mIsShouldReleaseScreen) {
            return;
        }
        try {
            if (isWaked) {
                isWaked = false;
                TaskRunner.execute(new ScreenReleaseTask(activity));
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, e.toString());
        }
    }

    public void setShouldReleaseScreen(boolean isShouldReleaseScreen) {
        mIsShouldReleaseScreen = isShouldReleaseScreen;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            mScreenListenerList.iterate(new SafeIterateList.ISafeItorable<ScreenListener>() {

                @Override
                public void visit(ScreenListener listener) {
                    // Each broadcast is checked once per listener; an action other than the three
                    // registered ones calls nothing.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
                        listener.onScreenOff();
                    else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
                        listener.onScreenOn();
                    else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
                        listener.onScreenUnLock();
                }
            });
        }
    };
    SafeIterateList<ScreenListener> mScreenListenerList = new SafeIterateList<ScreenListener>();

    public interface ScreenListener {
        public void onScreenOff();

        public void onScreenOn();

        public void onScreenUnLock();
    }
}
