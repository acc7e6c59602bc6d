/*
 * Declares one hook, onBackPressed, which takes no arguments and returns nothing.
 */
package com.evrovan.xiaop_android.media.listener;

public interface IPlayerCallBack {
    void onBackPressed();
}
