package com.cjt2325.cameralibrary.util;

import com.wellevio.hutils.file.FilePathUtils;

import java.io.File;

/**
 * Paths of the video editor's media files, in a "video_edit" folder of the app's temporary dir:
 * the compressed copy, the final clip, its thumbnail and the edit overlay image.
 */
public final class FileUtil {

    private static final String DIR = "video_edit";

    private FileUtil() {
    }

    private static File dir() {
        File dir = new File(FilePathUtils.getTemporaryDir(), DIR);
        dir.mkdirs();
        return dir;
    }

    private static String path(String prefix, String suffix) {
        return new File(dir(), prefix + System.currentTimeMillis() + suffix).getAbsolutePath();
    }

    /** compressed copy of the source video */
    public static String getVideoEditTempPath() {
        return path("clip_temp_", ".mp4");
    }

    /** the finished clip */
    public static String getVideoEditFinalPath() {
        return path("clip_final_", ".mp4");
    }

    /** thumbnail of the finished clip */
    public static String getVideoImgPath() {
        return path("clip_thumb_", ".jpg");
    }

    /** overlay image (text and stickers) drawn on the clip */
    public static String getVideoEditTempImgPath() {
        return path("clip_overlay_", ".png");
    }

    /**
     * Deletes the files of earlier edits.
     */
    public static void clearMediaTempFile() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
