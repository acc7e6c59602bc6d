package com.evrebex.maxhub.filesender.photo;

/**
 * 投放端：大屏对图片显示的应答
 */
public interface OnPhotoServiceListener {
    void onPhotoSuccess();

    void onPhotoFail();

    void onLoadProgress(int progress);

    void onOutOfRange(int rate);

    void onScale(double focusRatioX, double focusRatioY, double scale);

    void onExitPhotoByServer();
}
