package com.evrovan.eid.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * 媒体库（ContentProvider）查询工具：由 Uri 换取本地文件路径、大小、修改时间。
 */
public final class MediaStoreUtils {

    private MediaStoreUtils() {
    }

    /**
     * 由 Uri 获取文件绝对路径（兼容 4.4 以上的 document uri），无法获取时返回 null
     */
    public static String getPathByUri4kitkat(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 查询 _data 列（文件路径），无法获取时返回 null
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] value = new String[1];
        query(context, uri, MediaStore.MediaColumns.DATA, selection, selectionArgs, cursor -> value[0] = cursor.getString(0));
        return value[0];
    }

    /**
     * 查询文件大小，无法获取时返回 -1
     */
    public static long getSizeColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        long[] value = {-1};
        query(context, uri, OpenableColumns.SIZE, selection, selectionArgs, cursor -> value[0] = cursor.getLong(0));
        return value[0];
    }

    /**
     * 查询文件修改时间（毫秒），无法获取时返回 0
     */
    public static long getTimeColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        long[] value = {0};
        query(context, uri, MediaStore.MediaColumns.DATE_MODIFIED, selection, selectionArgs,
                cursor -> value[0] = cursor.getLong(0) * 1000L); // 媒体库中以秒为单位
        return value[0];
    }

    private interface Reader {
        void read(Cursor cursor);
    }

    private static void query(Context context, Uri uri, String column, String selection, String[] selectionArgs, Reader reader) {
        if (context == null || uri == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                reader.read(cursor);
            }
        } catch (Exception e) {
            // 该 provider 没有此列或无权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
