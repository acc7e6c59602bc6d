package com.evrovan.xiaop_android.business.tv.event;

import android.content.Intent;

/**
 * The answer to the screen-recording request (request code 7428), handed on from the activity.
 */
public class RecordRequestResultEvent {

    private final int resultCode;
    private final Intent data;

    public RecordRequestResultEvent(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
