/*
 * Holds settings and derived sizes for the video clipping screen: clip limits in milliseconds,
 * thumbnail counts and sizes, the source URI and output paths. getThumbWidth scales the strip
 * width so that maxClipTime fills it. initSavePath clears old temporary media files and then
 * assigns fresh paths, returning this.
 */
package com.evrovan.xiaop_android.media.model;

import android.net.Uri;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.media.MediaUtils;

/**
 * 视频裁切配置
 */

public class VideoClipConfig {
    public boolean isLoopPlay = true;
    public boolean isNeedCompress = true;

    public int compressWidth;
    public int compressHeight;

    public int duration;//视频时长

    /**
     * Clip limits are in milliseconds: 3000 minimum and 10000 maximum.
     */
    public int minClipTime = 3 * 1000;
    public int maxClipTime = 10 * 1000;
    public int clipDuration;//裁切后的时长
    public int maxThumbCount = 10;//最大显示缩略图个数
    public int thumbsTotalCount;

    public int videoWidth;
    public int videoHeight;

    public int recycleViewPaddingLR = ViewUtils.dpToPxInt(35);
    public int thumbHeight = ViewUtils.dpToPxInt(50);
    public Uri videoUri;
    public String videoClipTempPath = null;//编辑后的临时文件路径
    public String videoFinalSavePath = null;//编辑后的最终文件路径
    public String videoThumbImgPath = null;//视频截图保存路径

    /**
     * Screen width minus the left and right padding.
     */
    public int getRecycleViewWidth() {
        return ViewUtils.getScreenWidth() - 2 * recycleViewPaddingLR;
    }

    //每秒视频对应的缩略图宽度
    public int getThumbWidth() {
        // With a 1000px strip and maxClipTime 10000, each second gets 1000 * 1000 / 10000 = 100px;
        // multiplying before dividing keeps integer precision.
        return getRecycleViewWidth() * 1000 / maxClipTime;
    }

    public VideoClipConfig initSavePath() {
        // Temporary files are cleared before the new paths are fetched, so the cleanup does not
        // remove the files this config will write.
        MediaUtils.clearMediaTempFile();
        videoClipTempPath = MediaUtils.getVideoClipTempPath();
        videoFinalSavePath = MediaUtils.getVideoClipFinalPath();
        videoThumbImgPath = MediaUtils.getVideoFirstFramePath();
        return this;
    }
}
