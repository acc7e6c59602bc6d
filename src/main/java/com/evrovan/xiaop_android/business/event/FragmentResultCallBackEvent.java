/*
 * Holds a request code, a result code and a Bundle so a fragment result can travel as an event;
 * all three are set in the constructor and can be replaced through the setters.
 */
package com.evrovan.xiaop_android.business.event;

import android.os.Bundle;

public class FragmentResultCallBackEvent {
    private int mRequestCode;
    private int mResultCode;
    /**
     * Kept by reference as passed and may be null, so later changes to the Bundle show through
     * getmData.
     */
    private Bundle mData;

    public FragmentResultCallBackEvent(int requestCode, int resultCode, Bundle mData) {
        this.mRequestCode = requestCode;
        this.mResultCode = resultCode;
        this.mData = mData;
    }

    public int getmRequestCode() {
        return mRequestCode;
    }

    public void setmRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    public int getmResultCode() {
        return mResultCode;
    }

    public void setmResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    public Bundle getmData() {
        return mData;
    }

    public void setmData(Bundle mData) {
        this.mData = mData;
    }
}
