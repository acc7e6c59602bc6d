/*
 * Picks an encoding resolution that the hardware H.264 encoder can handle. queryEncoderLimits
 * scans the codec list for the first codec whose name marks it as an AVC or H264 encoder and
 * stores its maximum width and height and its alignments in static fields. fitResolution combines
 * these limits with the current screen size: it caps the requested video size at the encoder
 * maximum, shrinks the screen size to fit inside that box while keeping the screen's aspect ratio,
 * and rounds both sides down to the alignment. queryEncoderLimits must run first; until then, or
 * when no encoder reports capabilities, maxWidth and maxHeight stay at -1 and the alignment falls
 * back to 16.
 */
package com.evrebex.maxhub.screensharesdk.common.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;

import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;

public class VideoEncoderLimits {
    /**
     * 编码支持的最大宽度、高度
     */
    private static int maxWidth = -1;
    private static int maxHeight = -1;
    private static int widthAlignment;
    private static int heightAlignment;


    /**
     * 调整合适的编码分辨率
     *
     * @param videoWidth
     * @param videoHeight
     * @return
     */
    public static Resolution fitResolution(int videoWidth, int videoHeight) {
        //h264视频，分辨率均为双数
        if (videoWidth % 2 != 0) {
            // Odd sizes are made even by dropping one pixel, for example 1279 becomes 1278.
            videoWidth--;
        }
        if (videoHeight % 2 != 0) {
            videoHeight--;
        }
        int width = SystemUtil.getRecentScreenWidth();
        int height = SystemUtil.getRecentScreenHeight();
        // The aspect ratio comes from the screen, not from the requested video size.
        double ratio = width * 1.0d / height;

        // Each side is capped separately at the encoder maximum.
        int scaleWidth = videoWidth < maxWidth ? videoWidth : maxWidth;
        int scaleHeight = videoHeight < maxHeight ? videoHeight : maxHeight;

        // 硬编不支持
        if (maxWidth < 0 || maxHeight < 0) {
            // With no encoder limits, the requested size is used as the box and 16 becomes the
            // alignment.
            scaleWidth = videoWidth;
            scaleHeight = videoHeight;
            widthAlignment = 16;
            heightAlignment = 16;
        }
        // 参数异常，取默认值
        if (videoWidth <= 0 || videoHeight <= 0) {
            // A zero or negative request falls back to the encoder maximum as the box.
            scaleWidth = maxWidth;
            scaleHeight = maxHeight;
        }

        // Example: a 1920x1080 screen with a 1280x720 box and alignment 16. Both sides are too
        // large, so the width becomes 1280 and the height becomes 1280/1.777… = 720, which is
        // already a multiple of 16, giving 1280x720.
        if (height > scaleHeight || width > scaleWidth) {
            //长或宽超出支持的长宽
            if (width > scaleWidth && height <= scaleHeight) {
                //长大于，宽小于
                width = scaleWidth;
                height = (int) (scaleWidth / ratio);
                height = height - height % heightAlignment;
            }

            if (height > scaleHeight && width <= scaleWidth) {
                //长小于，宽大于
                height = scaleHeight;
                width = (int) (scaleHeight * ratio);
                width = width - width % widthAlignment;
            }

            if (height > scaleHeight && width > scaleWidth) {
                width = scaleWidth;
                //同时大于
                height = (int) (width / ratio);
                height = height - height % heightAlignment;
                // If the screen is relatively taller than the box, fitting by width still leaves
                // the height too large, so the size is fitted again by height.
                if (height > scaleHeight) {
                    height = scaleHeight;
                    width = (int) (height * ratio);
                    width = width - width % widthAlignment;
                }
            }

            width -= width % widthAlignment;
            height -= height % heightAlignment;
        } else {
            // If the screen already fits, the result is the screen size rounded down, not the
            // requested video size.
            width -= width % widthAlignment;
            height -= height % heightAlignment;
        }
        return new Resolution(width, height);
    }

    /**
     * 查询硬编码器支持的编码分辨率（Android 5.0）
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void queryEncoderLimits() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // Lower-casing in both helpers makes the name match case-insensitive.
            if (isAvcEncoder(codecInfo.getName())
                    || isH264Encoder(codecInfo.getName())) {
                MediaCodecInfo.VideoCapabilities encoderCapabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
                        .getVideoCapabilities();
                if (encoderCapabilities != null) {
                    Range<Integer> encodeWidthRange = encoderCapabilities.getSupportedWidths();
                    Range<Integer> encodeHeightRange = encoderCapabilities.getSupportedHeights();
                    maxWidth = encodeWidthRange.getUpper();
                    maxHeight = encodeHeightRange.getUpper();
                    widthAlignment = encoderCapabilities.getWidthAlignment();
                    heightAlignment = encoderCapabilities.getHeightAlignment();
                }
                // The loop stops at the first matching encoder, even when it reports no video
                // capabilities, so later encoders are never checked.
                break;
            }
        }
    }

    /**
     * 是否为编码器
     *
     * @param name
     * @return
     */
    private static boolean isAvcEncoder(String name) {
        name = name.toLowerCase();
        return name.contains("avc") && name.contains("encoder");
    }

    public static boolean isH264Encoder(String name) {
        name = name.toLowerCase();
        return name.contains("h264") && name.contains("encoder");
    }
}
