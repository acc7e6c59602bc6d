/*
 * Classifies URI strings by their scheme prefix and resolves file and content URIs to a local path
 * or a size. File URIs are read from their own path part, while content URIs are looked up through
 * the media store helper. Any other scheme, or an empty string, yields null for the path and zero
 * for the size.
 */
package com.evrovan.util.uri;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.media.MediaStoreUtils;

public final class UriUtils {
    private static final String TAG = UriUtils.class.getSimpleName();
    /**
     * 判断Uri是否是文件绝对路径
     * */
    public static boolean isFileUri(String uriStr) {
        return TextUtils.isEmpty(uriStr) ? false : uriStr.startsWith("file://");
    }

    public static boolean isFileUri(Uri uri){
        return uri == null ? false : uri.toString().startsWith("file://");
    }

    /**
     * 判断Uri是否是从ContentProvider返回的路径
     * */
    public static boolean isContentUri(String uriStr) {
        return TextUtils.isEmpty(uriStr) ? false : uriStr.startsWith("content://");
    }

    public static boolean isContentUri(Uri uri){
        return uri == null ? false : uri.toString().startsWith("content://");
    }

    /**
     * 判断Uri是否是Http Uri
     * */
    public static boolean isHttpUri(String uriStr) {
        return TextUtils.isEmpty(uriStr) ? false : uriStr.startsWith("http://") || uriStr.startsWith("https://");
    }

    /**
     * 判断Uri是否为Android内部URI
     */
    public static boolean isAndroidResUri(String uriStr) {
        return TextUtils.isEmpty(uriStr) ? false : (uriStr.startsWith("res://") || uriStr.startsWith("android" +
                ".resource://")) ;
    }

    /**
     * 获取Uri在本地的路径
     * */
    public static String getUriLocalPath(@NonNull Context context, String uriStr){
        String path = null;
        if(isFileUri(uriStr)) {
            path = Uri.parse(uriStr).getPath();
        } else if (isContentUri(uriStr)){
            path = MediaStoreUtils.getDataColumn(context, Uri.parse(uriStr), null, null);
        }

        // Stays null for http, resource or empty input.
        return path;
    }

    public static boolean isUriLocalExist(@NonNull Context context, String uriStr){
        // Whatever getUriLocalPath resolves, including null for unsupported schemes, goes straight
        // to the file check.
        return FileUtils.isFileExist(getUriLocalPath(context, uriStr), true);
    }

    /**
     * 获取文件大小
     * */
    public static long getUriFileSize(@NonNull Context context, String uriStr){
        // Stays 0 for any scheme other than file and content.
        long size = 0;
        if(isFileUri(uriStr)) {
            size = FileUtils.getFileSize(Uri.parse(uriStr).getPath());
        } else if (isContentUri(uriStr)){
            size = MediaStoreUtils.getSizeColumn(context, Uri.parse(uriStr), null, null);
        }
        return size;
    }
}
