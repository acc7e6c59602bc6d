/*
 * Keyguard variant that only lets the activity's window appear over the lock screen; lock and
 * unlock do nothing here.
 */
package com.evrovan.xiaop_android.keyguard;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class Keyguard5 extends KeyguardWrapper {


    @Override
    public void initActivity(Activity activity) {
        Window window = activity.getWindow();
        // Passing the same value as flag and mask sets just this bit and leaves the window's other
        // flags unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams
                .FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
