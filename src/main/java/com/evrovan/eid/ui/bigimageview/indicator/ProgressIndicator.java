package com.evrovan.eid.ui.bigimageview.indicator;

import android.view.View;

import com.evrovan.eid.ui.bigimageview.view.BigImageView;

/**
 * 进度指示器。
 *
 * @see BigImageView
 *
 */
public interface ProgressIndicator {

    /**
     * 获取progress显示view。
     * @param parent parent
     * @return view
     */
    View getView(BigImageView parent);

    /**
     * 展示图片下载进度
     * @param progress progress
     */
    void onProgress(int progress);

    /**
     * 开始显示图片。
     */
    void onStart();

    /**
     * 完成显示图片。
     */
    void onFinish();
}
