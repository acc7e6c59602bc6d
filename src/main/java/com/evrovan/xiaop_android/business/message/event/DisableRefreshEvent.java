/*
 * Carries one public boolean, isEnable, which the only constructor sets.
 */
package com.evrovan.xiaop_android.business.message.event;

public class DisableRefreshEvent {
    public DisableRefreshEvent(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean isEnable = false;
}
