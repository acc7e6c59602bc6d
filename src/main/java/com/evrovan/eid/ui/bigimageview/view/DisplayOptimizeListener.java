/*
 * Sets zoom limits on a SubsamplingScaleImageView once its image is ready, and passes preview and
 * full-image load errors on to the owning BigImageView. When the display flag is on, onReady
 * compares the image's height/width ratio with the view's and chooses to fit either the width or
 * the height at first. From that starting scale it derives the maximum scale and the double-tap
 * scale. The flag defaults to false, so setOptimizeDisplay(true) must be called before the view
 * reports onReady, or the view keeps its own scale settings.
 */
package com.evrovan.eid.ui.bigimageview.view;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * 优化显示效果
 */
public class DisplayOptimizeListener implements SubsamplingScaleImageView.OnImageEventListener {

    // 双击放大及最大缩放相对初始缩放的倍数
    private static final int LONG_IMAGE_SIZE_RATIO = 2;

    private final SubsamplingScaleImageView mImageView;
    private int mInitScaleType;
    /**
     * May be null; both error callbacks check it before forwarding.
     */
    private final BigImageView bigImageView;

    public DisplayOptimizeListener(BigImageView bigImageView, SubsamplingScaleImageView imageView) {
        this.bigImageView = bigImageView;
        this.mImageView = imageView;
    }

    @Override
    public void onReady() {
        if (optimizeDisplay) {
            float minScale;
            float maxScale;
            float initScale;
            //view的宽高
            int w = mImageView.getWidth();
            int h = mImageView.getHeight();
            int srcWidth = mImageView.getSWidth();
            int srcHeight = mImageView.getSHeight();
            // Both ratios are height over width; zero sizes give infinity or NaN from these float
            // divisions rather than an exception.
            float screenRatio = h / (float) w;
            float imageRatio = srcHeight / (float) srcWidth;
            // 高宽比超过 2.17 的图按长图处理
            if (imageRatio <= screenRatio || imageRatio > 2.17F) {
                //基于宽初始化长图 或是 宽图
                initScale = w / (float) srcWidth;
                // Example: view 1080x1920, image 1000x5000 (ratio 5 > 2.17): initScale 1.08,
                // scaled height 5400 ≥ 1920, so maxScale = 2.16.
                float bottomL = initScale * srcHeight;
                if (bottomL >= h) {
                    maxScale = initScale * LONG_IMAGE_SIZE_RATIO;
                } else {
                    // 取【铺满高度的比例】和【初始比例 ×2】的大者
                    maxScale = h / (float) srcHeight;
                    if (maxScale < initScale * LONG_IMAGE_SIZE_RATIO) {
                        maxScale = initScale * LONG_IMAGE_SIZE_RATIO;
                    }
                }
            } else {
                //基于高初始化宽图
                initScale = h / (float) srcHeight;
                // Only images a little taller than the view, with a ratio above screenRatio and up
                // to 2.17, reach here. Example: view 1080x1920, image 1000x2000: initScale 0.96,
                // scaled width 960 < 1080, fit-width 1.08 is below 1.92, so maxScale = 1.92.
                float rightL = initScale * srcWidth;
                if (rightL >= w) {
                    maxScale = initScale * LONG_IMAGE_SIZE_RATIO;
                } else {
                    maxScale = w / (float) srcWidth;
                    if (maxScale < initScale * LONG_IMAGE_SIZE_RATIO) {
                        maxScale = initScale * LONG_IMAGE_SIZE_RATIO;
                    }
                }
            }
            // The starting fit is also the lower zoom limit; SCALE_TYPE_CUSTOM makes the view use
            // this minScale.
            minScale = initScale;
            mImageView.setMinScale(minScale);
            mImageView.setMaxScale(maxScale);
            mImageView.setQuickScaleEnabled(false);
            mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            mImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
            mImageView.setDoubleTapZoomDuration(100);
            // 赋值给双击时的放大倍数
            mImageView.setDoubleTapZoomScale(maxScale);
            // Double-tap goes straight to maxScale; the start position is centred on source point
            // (0,0), the image's top-left corner.
            mImageView.setScaleAndCenter(initScale, new PointF(0, 0));
        }

    }

    @Override
    public void onImageLoaded() {

    }

    @Override
    public void onPreviewLoadError(Exception e) {
        if (bigImageView != null) {
            bigImageView.onImageError(e);
        }
    }

    @Override
    public void onImageLoadError(Exception e) {
        if (bigImageView != null) {
            bigImageView.onImageError(e);
        }
    }

    @Override
    public void onTileLoadError(Exception e) {

    }

    @Override
    public void onPreviewReleased() {

    }

    public void setInitScaleType(int scaleType) {
        this.mInitScaleType = scaleType;
    }

    public void setOptimizeDisplay(boolean optimizeDisplay) {
        this.optimizeDisplay = optimizeDisplay;
    }

    private boolean optimizeDisplay;


}
