/*
 * Callback that receives a new vertical position y.
 */
package com.evrovan.xiaop_android.calendar.interf;

public interface ITopChangeListener {
    void onTopChange(float y);
}
