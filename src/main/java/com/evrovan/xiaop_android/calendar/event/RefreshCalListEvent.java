/*
 * Wraps a single Bundle reference in a public field set by the constructor.
 */
package com.evrovan.xiaop_android.calendar.event;

import android.os.Bundle;

public class RefreshCalListEvent {

    public Bundle bundle;

    public RefreshCalListEvent(Bundle bundle) {
        this.bundle = bundle;
    }

}
