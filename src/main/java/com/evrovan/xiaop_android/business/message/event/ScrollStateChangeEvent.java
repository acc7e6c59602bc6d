/*
 * Carries whether list scrolling is forbidden; the no-argument constructor leaves it false, so
 * scrolling stays allowed.
 */
package com.evrovan.xiaop_android.business.message.event;

public class ScrollStateChangeEvent {

    public ScrollStateChangeEvent() {
    }

    public ScrollStateChangeEvent(boolean isForbidListScroll) {
        this.isForbidListScroll = isForbidListScroll;
    }

    public boolean isForbidListScroll = false;
}
