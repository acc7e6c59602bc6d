/*
 * Holds the settings for clipping and compressing one video as public mutable fields, with
 * defaults of a 3 to 10 second clip, 10 thumbnails, 35 dp side padding and 50 dp thumbnail height.
 * The thumbnail strip widths come from the screen width, and initSavePath clears old temp media,
 * fills in the four file paths and returns this so calls can chain.
 */
package com.cjt2325.cameralibrary;

import android.net.Uri;

import com.cjt2325.cameralibrary.util.FileUtil;
import com.evrovan.util.ui.ViewUtils;

public class VideoEditConfig {

    //视频Uri
    public Uri videoUri;

    //原视频时长(ms)
    public int duration;
    //原视频宽度（px）
    public int videoWidth;
    //原视屏高度（px）
    public int videoHeight;

    //是否压缩
    public boolean isNeedCompress = true;

    //压缩宽度（px）
    public int compressWidth;
    //压缩高度（px）
    public int compressHeight;

    //剪辑时长（ms）
    public int clipDuration;
    //可剪辑视频的最小时长（ms）
    public int minClipTime = 3 * 1000;
    //可剪辑视频的最大时长（ms）
    public int maxClipTime = 10 * 1000;

    //缩略图总数
    public int thumbsTotalCount;
    //时间轴上最大展示缩略图数量
    public int maxThumbCount = 10;
    //时间轴recyclerView左右padding
    public int recycleViewPaddingLR = ViewUtils.dpToPxInt(35);

    //当前控件宽度
    public int getRecycleViewWidth() {
        // The screen width less the padding on both sides.
        return ViewUtils.getScreenWidth() - recycleViewPaddingLR * 2;
    }

    //单个缩略图宽度
    public int getThumbWidth() {
        // One thumbnail stands for one second of the longest clip: a 1080 px screen with, say, 105
        // px padding per side gives an 870 px strip, and 870 * 1000 / 10000 = 87 px, with integer
        // division truncating.
        return getRecycleViewWidth() * 1000 / maxClipTime;
    }

    //缩略图控件高度
    public int thumbHeight = ViewUtils.dpToPxInt(50);

    //压缩视频存放路径
    public String videoClipTempPath = null;
    //剪辑过后正式存放路径
    public String videoFinalSavePath = null;
    //视频缩略图存放路径
    public String videoThumbImgPath = null;

    //视频剪辑预览图存放路径
    public String videoEditTempImgPath = null;

    /**
     * Clears old temp media first, so call this before writing any files to these paths.
     */
    public VideoEditConfig initSavePath() {
        FileUtil.clearMediaTempFile();
        videoClipTempPath = FileUtil.getVideoEditTempPath();
        videoFinalSavePath = FileUtil.getVideoEditFinalPath();
        videoThumbImgPath = FileUtil.getVideoImgPath();
        videoEditTempImgPath = FileUtil.getVideoEditTempImgPath();
        return this;
    }

}
