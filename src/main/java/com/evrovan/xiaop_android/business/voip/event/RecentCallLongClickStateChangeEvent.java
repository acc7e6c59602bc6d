/*
 * Event pairing a recent-call entry with a flag for whether a long press on it is down.
 */
package com.evrovan.xiaop_android.business.voip.event;

import com.evrovan.xiaop_android.business.voip.model.bean.RecentCallBean;

public class RecentCallLongClickStateChangeEvent {
    public RecentCallBean recentCallBean;
    public boolean isLongClickDown;

    /**
     * The no-arg constructor leaves the bean null and the flag false until the fields are
     * assigned.
     */
    public RecentCallLongClickStateChangeEvent() {
    }

    public RecentCallLongClickStateChangeEvent(RecentCallBean recentCallBean, boolean isLongClickDown) {
        this.recentCallBean = recentCallBean;
        this.isLongClickDown = isLongClickDown;
    }
}
