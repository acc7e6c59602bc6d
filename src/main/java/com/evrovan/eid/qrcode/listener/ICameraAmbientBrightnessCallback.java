package com.evrovan.eid.qrcode.listener;

/**
 * <pre>
 *  描述：
 *      环境亮度变化监听器.
 * </pre>
 */
public interface ICameraAmbientBrightnessCallback {

    /**
     * Called with true when the surroundings are judged bright, false when dark.
     */
    void onBrightnessChanged(boolean isBright);
}
