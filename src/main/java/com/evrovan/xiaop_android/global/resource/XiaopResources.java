package com.evrovan.xiaop_android.global.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;

/**
 * 资源管理器
 */
public final class XiaopResources {

    private static final String LOG_TAG = "XiaopResources";

    public static final int getFileDrawable(String fileName) {
        // Stays 0 only on the empty-name path, because every non-empty name gets a real resource
        // id.
        int drawable = 0;
        if (TextUtils.isEmpty(fileName)) {
            Log.e(LOG_TAG, "getFileDrawable illegal fileName=" + fileName);
        } else {
            // get files types according to its type
            String str = FileUtils.getFileSuffix(fileName);
            // The checks form an else-if chain, so if a suffix satisfies several checks, the
            // earliest branch decides the icon.
            if (FileUtils.isDoc(str)) {
                drawable = R.drawable.file_type_word;
            } else if (FileUtils.isPpt(str)) {
                drawable = R.drawable.file_type_ppt;
            } else if (FileUtils.isExcel(str)) {
                drawable = R.drawable.file_type_xls;
            } else if (FileUtils.isTxt(str)) {
                drawable = R.drawable.file_type_txt;
            } else if (FileUtils.isPdf(str)) {
                drawable = R.drawable.file_type_pdf;
            } else if (FileUtils.isImage(str)) {
                drawable = R.drawable.file_type_image;
            } else if (FileUtils.isMusic(str)) {
                drawable = R.drawable.file_type_music;
            } else if (FileUtils.isVideo(str)) {
                drawable = R.drawable.file_type_video;
            } else if (FileUtils.isCompressPackage(str)) {
                drawable = R.drawable.file_type_zip;
            } else if (FileUtils.isApk(str)) {
                drawable = R.drawable.file_type_apk;
            } else if (FileUtils.isHtml(str)) {
                drawable = R.drawable.file_type_html;
            } else if (FileUtils.isPsFile(str)) {
                drawable = R.drawable.file_type_ps;
            } else if (FileUtils.isDmgFile(str)) {
                drawable = R.drawable.file_type_dmg;
            } else if (FileUtils.isKeyFile(str)) {//mac keynote文件
                drawable = R.drawable.file_type_key;
            } else if (FileUtils.isNumbersFile(str)) {//mac numbers文件
                drawable = R.drawable.file_type_numbers;
            } else if (FileUtils.isPagesFile(str)) {//mac pages文件
                drawable = R.drawable.file_type_pages;
            } else {
                // Catch-all for suffixes no check recognises, including names with no suffix at
                // all.
                drawable = R.drawable.file_type_unknow;
            }
        }
        return drawable;
    }

    public static final String getFileDrawable(Context ctx, String fileName) {
        // The empty string is the failure result for both a null context and an empty file name.
        String drawableId = "";
        if (ctx == null) {
            Log.e(LOG_TAG, "getFileDrawable context null");
        } else {
            int drawable = getFileDrawable(fileName);
            // Reached only when fileName is null or empty, since every other name maps to a
            // nonzero id.
            if (drawable == 0) {
                return drawableId;
            } else {
                StringBuilder bulider = new StringBuilder();
                bulider.append("res://")
                        .append(AndroidUtils.getPackageName())
                        .append("/").append(drawable);
                drawableId = bulider.toString();
            }
        }
        return drawableId;
    }

}
