/*
 * Reads basic media metadata from a file path or a content Uri using Android's
 * MediaMetadataRetriever: duration, size, rotation, bitrate, tag text and MIME type. The path and
 * Uri entry points create a retriever, pass it to getMediaInfo(retriever) to fill a MediaDescInfo,
 * and release it in a finally block. Any failure while creating or opening the source leaves the
 * retriever null, and then the result is null too.
 */
package com.evrovan.eid.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.evrovan.eid.media.model.MediaDescInfo;
import com.evrovan.util.basic.Ints;

/**
 * @function 音频／视频媒体基础信息解析
 */
public class MediaDataRetrieverUtils {
    private static final String TAG = "MediaDataRetrieverUtils";

    /**
     * 创建MediaMetadataRetriever对象
     *
     * @param mediaFile 本地媒体文件名
     * @return MediaMetadataRetriever对象
     */
    public static MediaMetadataRetriever createRetriever(String mediaFile) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // setDataSource throws for a path it cannot open. Catching Throwable covers errors as
            // well as exceptions, and either way the method returns null instead of propagating.
            retriever.setDataSource(mediaFile);
        } catch (Throwable e) {
            retriever = null;
        }
        return retriever;
    }

    /**
     * 创建MediaMetadataRetriever对象
     *
     * @param context   上下文环境
     * @param mediaFile 媒体Uri
     * @return MediaMetadataRetriever对象
     */
    public static MediaMetadataRetriever createRetriever(Context context, Uri mediaFile) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // Same as the path version, but the context is used to resolve the Uri, so content
            // Uris work too.
            retriever.setDataSource(context, mediaFile);
        } catch (Throwable e) {
            retriever = null;
        }
        return retriever;
    }

    /**
     * 获取音频/视频媒体基础信息
     *
     * @param mediaFile 媒体对象
     * @return 基础信息
     */
    public static MediaDescInfo getMediaInfo(String mediaFile) {
        MediaMetadataRetriever retriever = createRetriever(mediaFile);
        try {
            // The finally block runs only after every field has been extracted, so the retriever
            // is released whether extraction returns or throws.
            return getMediaInfo(retriever);
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * Accepts null and swallows anything release throws, so the finally blocks that call it cannot
     * replace the returned value or an exception already in flight.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * 获取音频/视频媒体基础信息
     *
     * @param context   上下文环境
     * @param mediaFile 媒体Uri
     * @return 基础信息
     */
    public static MediaDescInfo getMediaInfo(Context context, Uri mediaFile) {
        MediaMetadataRetriever retriever = createRetriever(context, mediaFile);
        try {
            return getMediaInfo(retriever);
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * 获取音频/视频媒体基础信息
     *
     * @param retriever 使用MediaMetadataRetriever
     * @return 基础信息
     */
    public static MediaDescInfo getMediaInfo(MediaMetadataRetriever retriever) {
        // A null retriever gives a null result rather than an object full of zeros, so callers can
        // tell an unopenable source from empty metadata.
        MediaDescInfo info = null;
        if (retriever != null) {
            info = new MediaDescInfo();
            // extractMetadata returns a decimal string, or null when the key is absent; for
            // example, duration "12345" means milliseconds. Each value is parsed in base 10, with
            // 0 passed as the fallback.
            info.duration = Ints.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 10, 0);
            info.width = Ints.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 10, 0);
            info.height = Ints.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 10, 0);
            // The remaining keys are stored as raw strings and may be null. Rotation is in
            // degrees, for example "90", and bitrate is in bits per second.
            info.orientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            info.albumTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
            info.genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            info.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            info.date= retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            info.year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            info.mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        }
        return info;
    }
}
