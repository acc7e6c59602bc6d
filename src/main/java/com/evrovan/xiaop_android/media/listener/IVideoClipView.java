/*
 * Declares one teardown hook, onDestroy, for video clip view implementers.
 */
package com.evrovan.xiaop_android.media.listener;

public interface IVideoClipView {
    void onDestroy();
}
