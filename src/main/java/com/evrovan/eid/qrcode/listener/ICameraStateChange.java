/*
 * Reports camera open/close and preview start/stop transitions to a listener.
 */
package com.evrovan.eid.qrcode.listener;

public interface ICameraStateChange {

    void onCameraStateChange(boolean isOpen);

    void onCameraPreviewStateChange(boolean isStart);
}
