package com.evrovan.xiaop_android.business.voip;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Turns the screen off while the phone is held to the ear during a call, through the framework's
 * proximity wake lock. The director decides whether tracking should hold the lock and hears when
 * it is taken or given back.
 */
public class CallProximityManager {
    private static final String TAG = "CallProximityManager";
    // PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK
    private static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;

    public interface ProximityDirector {
        boolean shouldActivateProximity();

        void onProximityTrackingChanged(boolean acquired);
    }

    private final ProximityDirector director;
    private PowerManager.WakeLock proximityWakeLock;

    public CallProximityManager(Context context, ProximityDirector director) {
        this.director = director;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isWakeLockLevelSupported(PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            proximityWakeLock = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            proximityWakeLock.setReferenceCounted(false);
        }
    }

    public void startTracking() {
        if (proximityWakeLock != null && director.shouldActivateProximity() && !proximityWakeLock.isHeld()) {
            proximityWakeLock.acquire();
            Log.d(TAG, "proximity wake lock acquired");
            director.onProximityTrackingChanged(true);
        }
    }

    public void stopTracking() {
        release(0);
    }

    /**
     * @param flags PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY or 0
     */
    public void release(int flags) {
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release(flags);
            Log.d(TAG, "proximity wake lock released");
            director.onProximityTrackingChanged(false);
        }
    }
}
