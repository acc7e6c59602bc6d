/*
 * Abstract keyguard control whose factory always builds a Keyguard5 and calls initActivity on the
 * given activity before returning it, so callers get an already-applied wrapper.
 */
package com.evrovan.xiaop_android.keyguard;

import android.app.Activity;

public abstract class KeyguardWrapper {

    public static KeyguardWrapper getKeyguardManager(Activity activity) {
        KeyguardWrapper keyguardWrapper;
        keyguardWrapper = new Keyguard5();
        keyguardWrapper.initActivity(activity);
        return keyguardWrapper;
    }

    public abstract void initActivity(Activity activity);

    public abstract void lock();

    public abstract void unlock();
}
