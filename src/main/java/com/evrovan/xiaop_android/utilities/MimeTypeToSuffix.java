package com.evrovan.xiaop_android.utilities;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File suffixes and HTTP content types, both ways.
 */
public final class MimeTypeToSuffix {

    private static final Map<String, String> SUFFIX_TO_TYPE = new HashMap<>();
    private static final Map<String, String> TYPE_TO_SUFFIX = new HashMap<>();

    static {
        String[][] pairs = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
                {"mov", "video/quicktime"}, {"avi", "video/x-msvideo"}, {"mp3", "audio/mpeg"}, {"amr", "audio/amr"},
                {"wav", "audio/x-wav"}, {"spx", "audio/ogg"}, {"txt", "text/plain"}, {"html", "text/html"},
                {"htm", "text/html"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"},
                {"apk", "application/vnd.android.package-archive"},
        };
        for (String[] p : pairs) {
            SUFFIX_TO_TYPE.put(p[0], p[1]);
            if (!TYPE_TO_SUFFIX.containsKey(p[1])) {
                TYPE_TO_SUFFIX.put(p[1], p[0]);
            }
        }
    }

    private MimeTypeToSuffix() {
    }

    /** The content type of a suffix ("application/octet-stream" when unknown). */
    public static String getHttpContentTypeBySuffix(String suffix) {
        String type = suffix == null ? null : SUFFIX_TO_TYPE.get(suffix.toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }

    /** The suffix of a content type (parameters ignored), null when unknown. */
    public static String getSuffixByHttpContentType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        String type = contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
        return TYPE_TO_SUFFIX.get(type);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("video/");
    }
}
