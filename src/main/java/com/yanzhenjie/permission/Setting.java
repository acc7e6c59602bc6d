package com.yanzhenjie.permission;

/**
 * The app's system settings page.
 */
public interface Setting {

    /**
     * Called when the user comes back from the settings page.
     */
    interface Action {
        void onAction();
    }
}
