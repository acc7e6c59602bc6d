package com.evrovan.xiaop_android.business.main.event;

/**
 * The tab already shown was tapped again (once or twice in a row).
 */
public class TabRepeatClickEvent {

    public final int position;

    public final boolean isDoubleClick;

    public TabRepeatClickEvent(int position, boolean isDoubleClick) {
        this.position = position;
        this.isDoubleClick = isDoubleClick;
    }
}
