/*
 * Holds a mutable pair of values, a show flag and a long time, set through the constructor or the
 * setters, with no other logic.
 */
package com.evrovan.xiaop_android.utilities;

public class FloatViewStatesChange {
    private boolean isShow;
    private long mTime;

    public FloatViewStatesChange(boolean isShow, long time) {
        this.isShow = isShow;
        mTime = time;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }
}
