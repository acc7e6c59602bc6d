package com.evrovan.eid.qrcode;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * @description: 扫码相机的计算工具
 */
public final class QRCodeUtils {

    private QRCodeUtils() {
    }

    /**
     * 两指间距（双指缩放）
     */
    public static float calculateFingerSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 把触摸点 (x, y) 周围 width*height（乘以 coefficient）的区域换算到相机对焦/测光坐标系（-1000 ~ 1000）
     *
     * @param previewWidth  预览宽（与 x 同一方向）
     * @param previewHeight 预览高（与 y 同一方向）
     */
    public static Rect calculateFocusMeteringArea(float coefficient, float x, float y, int width, int height,
                                                  int previewWidth, int previewHeight) {
        int areaWidth = (int) (width * coefficient);
        int areaHeight = (int) (height * coefficient);
        int centerX = (int) (x / previewWidth * 2000 - 1000);
        int centerY = (int) (y / previewHeight * 2000 - 1000);
        int halfW = areaWidth * 1000 / Math.max(1, previewWidth);
        int halfH = areaHeight * 1000 / Math.max(1, previewHeight);
        return new Rect(clamp(centerX - halfW), clamp(centerY - halfH), clamp(centerX + halfW), clamp(centerY + halfH));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
