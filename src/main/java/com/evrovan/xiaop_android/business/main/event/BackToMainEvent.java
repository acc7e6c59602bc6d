package com.evrovan.xiaop_android.business.main.event;

/**
 * Back to the main screen: pops everything above MainFragment; a tab index (0..3) also switches
 * to that tab.
 */
public class BackToMainEvent {

    public static final int NO_TAB = -100;

    public final int tab;

    public BackToMainEvent() {
        this(NO_TAB);
    }

    public BackToMainEvent(int tab) {
        this.tab = tab;
    }
}
